/*
 * Decides which activity and extras each menu item or shortcut opens in the PBN app, refining the
 * intents built by the shared navigation manager. Most methods first take the base class's intent
 * and then only swap its target class or add extras, so extras set by the base class are kept.
 * Item lookups go through ItemManager, and map settings are read from the main database inside
 * lock/unlock pairs. Whether the Google Maps class can be loaded, tested with Class.forName,
 * chooses between the Google and Kindle versions of each map screen.
 */
package com.zenvevia.amp.pbn;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.debug.MyLog;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.locations.LocationInfoManager;
import com.zenvevia.amp.lib.menu.MenuActivity;
import com.zenvevia.amp.lib.nav.NavigationManagerImpl;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;
import com.zenvevia.amp.lib.sn.ProfilePostModActivity;
import com.zenvevia.amp.pbn.explore.ExploreByRegionMenuActivity;
import com.zenvevia.amp.pbn.explore.ExploreLocationsListActivity;
import com.zenvevia.amp.pbn.explore.ExploreParksMapActivity;
import com.zenvevia.amp.pbn.explore.ExploreParksMenuActivity;
import com.zenvevia.amp.pbn.explore.KindleExploreParksMapActivity;
import com.zenvevia.amp.pbn.fw.HuntingTimesActivity;
import com.zenvevia.amp.pbn.lib.R;
import com.zenvevia.amp.pbn.map.cached.DefaultCachedMapsActivity;
import com.zenvevia.amp.pbn.map.gps_map.PbnGoogleMapActivity;
import com.zenvevia.amp.pbn.map.gps_map.PbnKindleMapActivity;
import com.zenvevia.amp.pbn.map.gps_map.geocache.GeocacheMenuActivity;
import com.zenvevia.amp.pbn.menu.PbnRotatingImageMenuActivity;

import java.util.HashMap;
import java.util.Map;

public class PbnNavigationManagerImpl extends NavigationManagerImpl {
	
	private static final String TAG = "PbnNavigationManagerImpl";
	public static final String EXPLORE_MENU_ITEM_IEP = "explore";
	public static final String ITEM_NAME_PARKS_BY_ACTIVITY = "by activity";
	public static final String ITEM_NAME_BY_PARK_LIST = "by parks";
	public static final String ITEM_NAME_BY_PARK_NAME = "name";
	public static final String ITEM_NAME_PARKS_TOP_TEN_NATIONAL = "top 10 national parks";
	public static final String ITEM_NAME_PARKS_BY_REGION = "by region";
	public static final String ITEM_NAME_PARKS_BY_STATE = "by state";
	
	
	@Override
	public Intent getIntentForItem(Item item) {
		Log.d(TAG, "PBN NAV MANAGER");
		Intent intent = super.getIntentForItem(item);

		String exploreIep = item.getItemExtraProperty(EXPLORE_MENU_ITEM_IEP);
		// The explore property is parsed with Boolean.valueOf, so only a case-insensitive "true"
		// counts. A missing property or any other text means false.
		boolean isExploreMenuItem = exploreIep != null ? Boolean.valueOf(exploreIep).booleanValue() : false;
		// Looked up for every item but used only in the by-state branch below, which checks it for
		// null.
		Item parentItem = ItemManager.getItemForId(item.getParentId());
		
		if (isExploreMenuItem) {

			// Matching is by substring on the lower-cased name, and the first match wins, so order
			// matters. An explore item called "Parks by Name" contains "name" and keeps the base
			// intent. "Browse by Region" fails the first three tests and goes to
			// ExploreByRegionMenuActivity.
			String itemName = item.getName().toLowerCase();
			// these items keep the intent built by the base class
			if (itemName.contains(ITEM_NAME_PARKS_BY_ACTIVITY)) {			
				

			} else if (itemName.contains(ITEM_NAME_BY_PARK_LIST)) {
				
			
			} else if (itemName.contains(ITEM_NAME_BY_PARK_NAME)) {
				
			
			} else if (item.getItemType().equalsIgnoreCase("nearestlocationfinder")) {

				// This branch tests the item type and comes after the name checks. A
				// nearest-location-finder item whose name contains "by activity" therefore keeps
				// the base intent instead of opening this map.
				intent.setClass(LibraryApplication.context, this.getExploreMapClass());
				intent.putExtra("LayoutId", R.layout.explore_gps_map); 
				
			} else if (itemName.toLowerCase().contains(ITEM_NAME_PARKS_BY_REGION)) {
				intent.setClass(LibraryApplication.context, ExploreByRegionMenuActivity.class);
			} else if (itemName.toLowerCase().contains(ITEM_NAME_PARKS_BY_STATE)) {
				
				intent.setClass(LibraryApplication.context, MenuActivity.class);
			} else {
				
				// Any other explore item opens a list of locations.
				intent.setClass(LibraryApplication.context, ExploreLocationsListActivity.class);
			}
			
		} else if (item.getName().toLowerCase().contains(ITEM_NAME_PARKS_TOP_TEN_NATIONAL)) {
			
			intent.setClass(LibraryApplication.context, ExploreLocationsListActivity.class);
			
		} else if (parentItem!= null && parentItem.getName() != null && parentItem.getName().toLowerCase().contains(ITEM_NAME_PARKS_BY_STATE)) {
			
			// Any item whose parent's name contains "by state" opens a location list, whatever its
			// own name.
			intent.setClass(LibraryApplication.context, ExploreLocationsListActivity.class);
		} else {
			
			// Reads the menutype extra set on the base intent. A case-insensitive "rotatingimage"
			// swaps in the PBN rotating-image menu; any other value, or none, keeps the base
			// class's target.
			String menuType = intent.getStringExtra("menutype");
			if (menuType != null && menuType.equalsIgnoreCase("rotatingimage")) {
				
				intent.setClass(LibraryApplication.context, PbnRotatingImageMenuActivity.class);
			}

		}
		

		return intent;
	}

	@Override
	public Intent getIntentForGpsMapButton(int rootId) {
	    int id = LocationInfoManager.getAdvancedMapId();
	    Intent intent = getIntentForItem(ItemManager.getItemForId(id));
	    MyLog.d(TAG,"root id:" + rootId);
	    // Maps the calling menu's root id to a location id. A value of zero or less means no
	    // specific park and takes the else branch.
	    int locId = LocationInfoManager.getLocationIdForId(rootId);
	    MyLog.d(TAG,"location id: " + locId);
	    intent.putExtra("parkId", locId);
	    
	    if (locId > 0) {
            DatabaseService db = DatabaseManager.getMainDatabase();
            try {
                // The lock is paired with an unlock in finally, so the database is released even
                // when Double.parseDouble throws NumberFormatException on a malformed setting.
                db.lock();

    	        String latString = db.getItemExtraProperty(locId, "latsetting");
    	        String lonString = db.getItemExtraProperty(locId, "lonsetting");
    	        MyLog.d(TAG, "setting center:" + latString + "," + lonString);
    	        String spanString = db.getItemExtraProperty(locId, "spansetting");
    	        String radiusString = db.getItemExtraProperty(locId, "radiussetting");
    	        // The centre is set only when both coordinates exist; a lone latitude or longitude
    	        // is ignored.
    	        if( latString != null && lonString != null) {
    	            intent.putExtra("centerLat", Double.parseDouble(latString));
    	            intent.putExtra("centerLon", Double.parseDouble(lonString));
    	        }
    	        if( spanString != null) {
                    // One span value fills the latitude range, longitude range and span extras
                    // alike. For example, a stored "0.05" gives 0.05 for all three.
                    intent.putExtra("latitudeRange", Double.parseDouble(spanString));
                    intent.putExtra("longitudeRange", Double.parseDouble(spanString));
                    intent.putExtra("span", Double.parseDouble(spanString));
    	        }
    	        if( radiusString != null) {
                    intent.putExtra("radius", Double.parseDouble(radiusString));
    	        }
                intent.putExtra("mapId", id);                
            } finally {
                db.unlock();
            }
	    }
	    else
	    {
		// A fresh intent replaces the first one, so this path carries no parkId. The flags bring
		// an existing map activity to the front rather than stacking a new one.
		intent = getIntentForItem(ItemManager.getItemForId(id));
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
	    }
	    return intent;
	    
	}
	
    @Override
    public Intent setGpsMapClass(Intent intent) {

		try {
			int id = LocationInfoManager.getAdvancedMapId();
			Item item = ItemManager.getItemForId(id);
			
			Map<String, String> iep;
			// Properties cached on the item are reused. When none are cached, they are read from
			// the database once and stored on the item for later calls.
			if (item.getItemExtraProps() == null || item.getItemExtraProps().size() == 0) {
				
				iep = getItemExtraProperties(intent, item.getId());
				item.setItemExtraProps(iep);
			} else {
				iep = item.getItemExtraProps();
			}
			
			for (String key : iep.keySet()) {
				
				// Every property is copied into the intent as a string extra before the class
				// probe, so the extras are present whichever map activity is chosen.
				intent.putExtra(key, iep.get(key));
			}

    		Class.forName("com.google.android.maps.MapActivity");
			intent = intent.setClass(LibraryApplication.context, PbnGoogleMapActivity.class);
			
		} catch (ClassNotFoundException e) {
			
			intent = intent.setClass(LibraryApplication.context, PbnKindleMapActivity.class); 
		}

    	return intent;
    }
	
	private Map<String, String> getItemExtraProperties(Intent intent, int advancedMapId) {

		DatabaseService db = DatabaseManager.getMainDatabase();
		Map<String, String> iep = new HashMap<String, String>();
		try {
			
			db.lock();
			// The empty map made above is only an initial value; the database result replaces it.
			iep = db.getItemExtraProperties(advancedMapId, intent);
			
		} finally {
			
			db.unlock();
		}
		return iep;
	}
	
	@Override
	public Intent getCachedMapsIntent(){
 		return new Intent(LibraryApplication.context, DefaultCachedMapsActivity.class);
	}
	
	@Override
	public Intent setupCustomContentPointer(Intent i, String p) {
		
		// Pointer names are compared ignoring case. p must not be null, since calling
		// equalsIgnoreCase on it would throw NullPointerException. Unknown names fall through to
		// the base class.
		if(p.equalsIgnoreCase("PrxSplashScreen")) {
			
			i.setClass(LibraryApplication.context, GeocacheMenuActivity.class);
			i.putExtra("Name", "Pocket Ranger Exchange");
		} else if (p.equalsIgnoreCase("FindAParkExplore")) {
			i.setClass(LibraryApplication.context, ExploreParksMenuActivity.class);
			i.putExtra("Name", "Explore Parks");
		} else if(p.equalsIgnoreCase("huntingcalculator"))
		{
			i.setClass(LibraryApplication.context, HuntingTimesActivity.class);
			i.putExtra("Name", "Hunting Times");
		}
		else {
			i = super.setupCustomContentPointer(i, p);
		}
		
		return i;
		
		
	}
	
	@Override
	protected void setNearestLocationFinderClass(Intent i){
		
	    // Boolean.parseBoolean returns false for a missing extra, so intents without an explore
	    // flag open the ordinary map.
	    boolean isExplore = Boolean.parseBoolean(i.getStringExtra("explore"));
	    
	    if(isExplore){
	    	
	    	i.setClass(LibraryApplication.context, getExploreMapClass());
	    	i.putExtra("LayoutId", R.layout.explore_gps_map);
	    	
	    } else {	    	
	    	i.setClass(LibraryApplication.context, this.getMapClass());
	    }
	}
	
	/**
	 * Returns the Google-based explore map when the Google Maps class loads, otherwise the Kindle
	 * version.
	 */
	protected Class<? extends Activity> getExploreMapClass(){
		
    	try {
    		Class.forName("com.google.android.maps.MapActivity");
    		return ExploreParksMapActivity.class;
		} catch (ClassNotFoundException e) {
			return KindleExploreParksMapActivity.class;
		} 
	}
	
	public static Intent getProfileIntent() {
		Intent i = new Intent();
		// SINGLE_TOP reuses the profile activity if it is already at the top of the task instead
		// of starting another copy.
		i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		i.setClass(LibraryApplication.context, ProfilePostModActivity.class);
		return i;
	}
}
