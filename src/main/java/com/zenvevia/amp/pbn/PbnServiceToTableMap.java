/*
 * Maps PBN feed names to table names. The static PBN_TABLES is filled once at class load, and each
 * instance copies it into the inherited tables map, replacing any entry with the same feed name.
 */
package com.zenvevia.amp.pbn;

import com.zenvevia.amp.lib.ServiceToTableMap;

import java.util.HashMap;
import java.util.Map;

/** Adds the PBN feeds, whose tables live in the pbn_main database. */
public class PbnServiceToTableMap extends ServiceToTableMap {
	/**
	 * PbnContentSyncer checks table names against these values to send rows to pbn_main.
	 */
	public static final Map<String, String> PBN_TABLES = new HashMap<String, String>();
	static {
		PBN_TABLES.put("game", "Challenge");
		PBN_TABLES.put("geocache", "Geocache");
		PBN_TABLES.put("objective", "Objective");
		PBN_TABLES.put("objectivemet", "ObjectiveMet");
		PBN_TABLES.put("challengestatus", "ChallengeStatus");
	}

	public PbnServiceToTableMap() {
		tables.putAll(PBN_TABLES);
	}
}
