package com.zenvevia.amp.lib.subscriptions;

import com.zenvevia.amp.lib.item.Item;

/** A topic item: required, auto-subscribed or optional by its extra properties; checked when subscribed. */
public class Topic extends Item {
	/** The item whose children are the topics. */
	public static int ROOT_ID = 0;
	private boolean checked;

	public Topic(Item item) {
		super(item.getId(), item.getParentId(), item.getName(), item.getItemType(), item.getContent(), item.getImageUrl());
		setItemExtraProps(item.getItemExtraProps());
	}

	public boolean isRequired() {
		return "true".equalsIgnoreCase(getItemExtraProperty("required"));
	}

	public boolean isAutoSubscribe() {
		return "true".equalsIgnoreCase(getItemExtraProperty("autosubscribe"));
	}

	public boolean isOptional() {
		return !isRequired() && !isAutoSubscribe();
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public String print() {
		return getId() + " " + getName() + (isRequired() ? " required" : isAutoSubscribe() ? " autosubscribe" : " optional")
				+ (checked ? " checked" : "");
	}
}
