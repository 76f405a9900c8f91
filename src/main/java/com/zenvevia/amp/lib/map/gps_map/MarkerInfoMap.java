package com.zenvevia.amp.lib.map.gps_map;

import com.zenvevia.amp.lib.map.gps_map.model.MapMarker;

import java.util.HashMap;
import java.util.Map;

/**
 * What each marker on a map stands for, handed to the marker click and drag listeners.
 */
public class MarkerInfoMap {

	public static class MarkerInfo {
		public final int itemId;
		public final String title;
		public final String snippet;

		public MarkerInfo(int itemId, String title, String snippet) {
			this.itemId = itemId;
			this.title = title;
			this.snippet = snippet;
		}
	}

	private final Map<MapMarker, MarkerInfo> infos = new HashMap<MapMarker, MarkerInfo>();

	public void put(MapMarker marker, MarkerInfo info) {
		infos.put(marker, info);
	}

	/** Null when the marker was added without info. */
	public MarkerInfo get(MapMarker marker) {
		return infos.get(marker);
	}

	public void remove(MapMarker marker) {
		infos.remove(marker);
	}

	public void clear() {
		infos.clear();
	}
}
