/*
 * Reads the topic items under Topic.ROOT_ID and stores per-topic flags in the user database's
 * TopicState table, one row per topic id and kind (subscribed, rss or events). Setting a flag
 * deletes any existing rows and then inserts one when on, so set leaves at most one row for the
 * pair. Reading returns the ids of one kind in ascending order. Both run under the database lock.
 */
package com.zenvevia.amp.lib.subscriptions;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;

import java.util.ArrayList;
import java.util.List;

/** Topics and the user's choices about them (user database, table TopicState). */
public class TopicUtils {
	private static final String SUBSCRIBED = "subscribed", RSS = "rss", EVENTS = "events";

	/** The children of the topics root, Topic.ROOT_ID. */
	public static List<Item> getTopics() {
		return ItemManager.getChildren(Topic.ROOT_ID);
	}

	public static List<Item> getRequiredAndAutoSubscribed() {
		List<Item> list = new ArrayList<Item>();
		// Keeps topics marked required or autosubscribe; a Topic wrapper is built only to read
		// those properties.
		for (Item item : getTopics())
			if (!new Topic(item).isOptional())
				list.add(item);
		return list;
	}

	public static List<Integer> getSubscribed() {
		return ids(SUBSCRIBED);
	}

	public static List<Integer> getFilteredEvents() {
		return ids(EVENTS);
	}

	public static void setSubscribedDb(Item topic, boolean on) {
		set(SUBSCRIBED, topic, on);
	}

	public static void setFilteredRSS(Item topic, boolean on) {
		set(RSS, topic, on);
	}

	public static void setFilteredEvents(Item topic, boolean on) {
		set(EVENTS, topic, on);
	}

	/** The topic's id on the messaging server: its messagingtopicid property, else its item id. */
	public static String getMessagingTopicID(Item topic) {
		String id = topic.getItemExtraProperty("messagingtopicid");
		// An empty property counts as absent; for example, item 7 with messagingtopicid "" yields
		// "7".
		return id != null && id.length() > 0 ? id : String.valueOf(topic.getId());
	}

	private static void set(String kind, Item topic, boolean on) {
		DatabaseService db = DatabaseManager.getDatabase(true);
		db.lock();
		try {
			// Deleting first makes the call idempotent: turning a flag on twice leaves one row,
			// and turning it off removes it.
			db.getDb().delete("TopicState", "TopicId = ? AND Kind = ?", new String[] { String.valueOf(topic.getId()), kind });
			if (on) {
				ContentValues values = new ContentValues();
				values.put("TopicId", topic.getId());
				values.put("Kind", kind);
				db.getDb().insert("TopicState", null, values);
			}
		} finally {
			db.unlock();
		}
	}

	private static List<Integer> ids(String kind) {
		List<Integer> ids = new ArrayList<Integer>();
		DatabaseService db = DatabaseManager.getDatabase(true);
		db.lock();
		try {
			Cursor c = db.rawQuery("SELECT TopicId FROM TopicState WHERE Kind = ? ORDER BY TopicId", new String[] { kind });
			while (c.moveToNext())
				ids.add(c.getInt(0));
			c.close();
		} finally {
			db.unlock();
		}
		return ids;
	}
}
