/*
 * Holds one item row's fixed fields and a replaceable map of extra properties; lookups lower-case
 * the asked name, so keys must be stored lower-case to be found.
 */
package com.zenvevia.amp.lib.item;

import java.util.HashMap;
import java.util.Map;

/** A row of the Item table with its extra properties (names lower-case). */
public class Item {
	private final int id;
	private final int parentId;
	private final String name;
	private final String itemType;
	private final String content;
	private final String imageUrl;
	/**
	 * Starts empty, so an item built without properties answers null for every lookup;
	 * setItemExtraProps may replace it, even with null.
	 */
	private Map<String, String> itemExtraProps = new HashMap<String, String>();

	public Item(int id, int parentId, String name, String itemType, String content, String imageUrl) {
		this.id = id;
		this.parentId = parentId;
		this.name = name;
		this.itemType = itemType;
		this.content = content;
		this.imageUrl = imageUrl;
	}

	public int getId() {
		return id;
	}

	public int getParentId() {
		return parentId;
	}

	public String getName() {
		return name;
	}

	public String getItemType() {
		return itemType;
	}

	public String getContent() {
		return content;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	/** The extra property (name matched case-insensitively), or null. */
	public String getItemExtraProperty(String propertyName) {
		// A null map or null name gives null instead of an exception; asking for "Color" looks up
		// the key "color".
		return itemExtraProps == null || propertyName == null ? null : itemExtraProps.get(propertyName.toLowerCase());
	}

	public Map<String, String> getItemExtraProps() {
		return itemExtraProps;
	}

	public void setItemExtraProps(Map<String, String> itemExtraProps) {
		this.itemExtraProps = itemExtraProps;
	}

	@Override
	public String toString() {
		return name;
	}
}
