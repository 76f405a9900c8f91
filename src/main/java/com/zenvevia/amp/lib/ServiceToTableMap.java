package com.zenvevia.amp.lib;

import java.util.HashMap;
import java.util.Map;

/** Which table a synced service's rows go to (service names match in any case). */
public class ServiceToTableMap {
	protected final Map<String, String> tables = new HashMap<String, String>();

	public ServiceToTableMap() {
		tables.put("item", "Item");
		tables.put("itemsubitem", "ItemSubItem");
		tables.put("itemextraproperties", "ItemExtraProperties");
		tables.put("location", "Location");
		tables.put("keywords", "Keywords");
		tables.put("itemkeywords", "ItemKeywords");
		tables.put("beaconmessage", "BeaconMessage");
	}

	public String getTable(String serviceName) {
		return tables.get(serviceName.toLowerCase());
	}
}
