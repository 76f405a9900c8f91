/*
 * Fragment with two buttons that open a map's legend item and user-guide item, whose ids come from
 * per-map settings read in init. init has to run before a tap for the buttons to do anything,
 * since an id of 0 means no item. The widget starts hidden once its view exists, and callers
 * toggle it with show and hide.
 */
package com.zenvevia.amp.pbn.explore;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvevia.amp.lib.Factory;
import com.zenvevia.amp.lib.SettingsManager;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.pbn.lib.R;

public class MapLegendWidget extends Fragment {
	
	private final String TAG = getClass().getSimpleName();
	private static final String LEGEND_ID_SETTING     = "legendid";
	private static final String USER_GUIDE_ID_SETTING = "userguideid";
	
	
	private int legendItemId;
	private int userGuideItemId;
	
	
	/**
	 * Reads both ids from this map's settings; a missing setting gives 0.
	 */
	public void init(int mapId) {
		legendItemId     =  SettingsManager.getIntegerSetting(mapId, LEGEND_ID_SETTING, 0);
		userGuideItemId  =  SettingsManager.getIntegerSetting(mapId, USER_GUIDE_ID_SETTING, 0);
	}
	
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
    	super.onCreateView(inflater, container, savedInstanceState);
    	// The fragment manager adds the returned layout to the container itself.
    	return inflater.inflate(R.layout.map_legend_widget, container, false);
    }
    
    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
       	super.onViewCreated(v, savedInstanceState);
       	
       	View legendButton    = v.findViewById(R.id.btn_legend);
       	View userGuideButton = v.findViewById(R.id.btn_user_guide);
    	
       	legendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(legendItemId != 0) {
					Item i = ItemManager.getItemForId(legendItemId);
					// Opens the item only if it was found and has a positive id; navigation is
					// given map id 0 rather than the map passed to init.
					if(i != null && i.getId() > 0) {
						Factory.getNavigationManager().handleItemClickAndLoadActivity(getActivity(), 0, i);
					}
				}
				
			}
		});
       	
       	userGuideButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(userGuideItemId != 0) {
					Item i = ItemManager.getItemForId(userGuideItemId);
					if(i != null && i.getId() > 0) {
						Factory.getNavigationManager().handleItemClickAndLoadActivity(getActivity(), 0, i);
					}
				}
			}
		});
       	// Hidden from the start, so show has to be called before the widget appears.
       	hide();
    }
    
    /**
     * getView returns null before the view is created or after it is destroyed, so hide and show
     * do nothing then.
     */
    public void hide() {
    	View v = getView();
    	if(v != null) {
        	v.setVisibility(View.GONE);
    	}
    }

    public void show() {
    	View v = getView();
    	if(v != null) {
        	v.setVisibility(View.VISIBLE);
    	}
    }
    
}
