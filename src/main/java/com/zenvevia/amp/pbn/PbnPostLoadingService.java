/*
 * Turns a service name into a sync request. The challenge and geocache names, matched ignoring
 * case, are queued with a URL template and a fixed type name; all other names go to the base class
 * unchanged.
 */
package com.zenvevia.amp.pbn;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.PostLoadingService;
import com.zenvevia.amp.pbn.lib.R;
import com.zenvevia.amp.pbn.map.gps_map.geocache.GeoLocationUserService;

public class PbnPostLoadingService extends PostLoadingService {
	
	@Override
	public void addServiceToSync(String serviceName, String objectGuid) {
	    
		// The user service, host and app id are fetched on every call, even when the name falls
		// through to the base class.
		GeoLocationUserService userService = GeoLocationUserService.getInstance();
	    String ocnHost = LibraryApplication.context.getString(R.string.ocn_host);
	    String appId = PBNApplication.getPrxGuid();
	    
	    if (serviceName.equalsIgnoreCase("objectivemet")) { 
	        
	        this.addServiceToSync(userService.getCompletedObjectivesUrl(), "objectivemet", 0);
	        
	    } else if (serviceName.equalsIgnoreCase("challengestatus")) {
	        
	        this.addServiceToSync(userService.getChallengeStatusUrl(), "challengestatus", 0);
	    
	    } else if (serviceName.equalsIgnoreCase("game")) {
	        
	            // The URL concatenates the host string and the app GUID, followed by a query for
	            // the first page of up to 128 records ($top=128, $skip=0). The %d is passed on
	            // unfilled.
	            this.addServiceToSync(ocnHost + appId + "/challenges/%d/?$top=128&$skip=0", "Game", 0);
	    
	    } else if (serviceName.equalsIgnoreCase("geocache")) {
	            
	        this.addServiceToSync(ocnHost + appId + "/geolocations/%d/?$top=128&$skip=0", "Geocache", 0);
	                
	    } else if (serviceName.equalsIgnoreCase("objective")) {
	            
	            this.addServiceToSync(ocnHost + appId + "/challenges/objectives/%d/?$top=128&$skip=0", "Objective", 0);
	        
	    } else {
	        super.addServiceToSync(serviceName, objectGuid);
	    }
	}
}
