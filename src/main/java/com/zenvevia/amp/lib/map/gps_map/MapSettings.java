package com.zenvevia.amp.lib.map.gps_map;

import android.os.Bundle;

/**
 * Settings of one map screen, read from its arguments: "mapId" (or "ItemId"), "Name", and the
 * zoom limits "MinZoom"/"MaxZoom" (0 when unset).
 */
public class MapSettings {

	private Bundle arguments = new Bundle();
	private int mapId;
	private String name;
	private int minZoom;
	private int maxZoom;

	public void init(Bundle arguments) {
		this.arguments = arguments != null ? arguments : new Bundle();
		mapId = this.arguments.getInt("mapId", this.arguments.getInt("ItemId", 0));
		name = this.arguments.getString("Name");
		minZoom = this.arguments.getInt("MinZoom", 0);
		maxZoom = this.arguments.getInt("MaxZoom", 0);
	}

	public Bundle getArguments() {
		return arguments;
	}

	public int getMapId() {
		return mapId;
	}

	public String getName() {
		return name;
	}

	public int getMinZoom() {
		return minZoom;
	}

	public void setMinZoom(int minZoom) {
		this.minZoom = minZoom;
	}

	public int getMaxZoom() {
		return maxZoom;
	}

	public void setMaxZoom(int maxZoom) {
		this.maxZoom = maxZoom;
	}
}
