package com.zenvevia.amp.lib.map.gps_map;

import android.os.Bundle;
import android.util.Log;

import com.actionbarsherlock.view.MenuItem;
import com.zenvevia.amp.lib.base.AmpFragmentActivity;

/**
 * Implementation of the google maps for AMP
 */
public class GoogleMapActivity extends AmpFragmentActivity {


	private boolean isChallenge;
	private static final String TAG = "GoogleMapActivity";
	
	@Override 
	public void onCreate(Bundle savedInstanceState) {
		
		// The base activity receives GoogleMapFragment's class name as the content it hosts.
		super.onCreate(savedInstanceState, GoogleMapFragment.class.getName());
        isChallenge = getIntent().getBooleanExtra("isChallenge", false);
        Log.d(TAG,"loaded mapFragmant");
	}
	
	/**
	 * In challenge mode any menu item, including home, finishes the activity; the base handling
	 * still runs afterwards and its result is returned.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		if(isChallenge) {//when activity is being used as for a challenge, default behavior should be to finish the activity like quit on top of the view.
			finish();
		}	

		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Logs the item id for ad reporting.
	 * @param _itemId
	 */
	protected void updateDFP(final int _itemId) {
		Log.d("GoogleMapActivity-updateDFP():", "_itemId="+_itemId);
	}

}
