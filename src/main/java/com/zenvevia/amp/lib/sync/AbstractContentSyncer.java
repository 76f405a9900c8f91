package com.zenvevia.amp.lib.sync;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.google.inject.Inject;
import com.zenvevia.amp.lib.ServiceToTableMap;
import com.zenvevia.amp.lib.host.HostProvider;
import com.zenvevia.amp.lib.persistance.DatabaseService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Fetches a feed (a JSON array of rows) and stores it in the table ServiceToTableMap names. */
public abstract class AbstractContentSyncer {
	private static final String TAG = "AbstractContentSyncer";
	private static final Pattern TOP = Pattern.compile("\\$top=(\\d+)");

	@Inject
	protected ServiceToTableMap tableMap;

	/** The database that holds the table. */
	protected abstract DatabaseService getDatabase(String table);

	/**
	 * Reads every page of the feed (a URL with $top and $skip is paged by $top until a short page)
	 * and replaces the table's rows with them. Returns the row count.
	 */
	public int sync(String url, String serviceName) throws IOException, JSONException {
		String table = tableMap.getTable(serviceName);
		if (table == null)
			throw new IOException("no table for service " + serviceName);
		Matcher top = TOP.matcher(url);
		int pageSize = top.find() && url.contains("$skip=") ? Integer.parseInt(top.group(1)) : 0;
		JSONArray rows = new JSONArray();
		for (int skip = 0;; skip += pageSize) {
			String pageUrl = pageSize > 0 ? url.replaceAll("\\$skip=\\d*", "\\$skip=" + skip) : url;
			JSONArray page = new JSONArray(HostProvider.request("GET", pageUrl));
			for (int i = 0; i < page.length(); i++)
				rows.put(page.get(i));
			if (pageSize == 0 || page.length() != pageSize) // a short page ends it; a longer one: no paging
				break;
		}
		Log.d(TAG, serviceName + ": " + rows.length() + " rows into " + table);
		return store(getDatabase(table), table, rows);
	}

	/** Replaces the table's rows with the given objects; keys that are not columns are left out. */
	public static int store(DatabaseService db, String table, JSONArray rows) throws JSONException {
		db.lock();
		try {
			SQLiteDatabase sql = db.getDb();
			Set<String> columns = new HashSet<String>();
			Cursor c = sql.rawQuery("PRAGMA table_info(" + table + ")", null);
			while (c.moveToNext())
				columns.add(c.getString(1).toLowerCase());
			c.close();
			sql.beginTransaction();
			try {
				sql.delete(table, null, null);
				for (int i = 0; i < rows.length(); i++) {
					JSONObject row = rows.getJSONObject(i);
					ContentValues values = new ContentValues();
					for (Iterator<String> keys = row.keys(); keys.hasNext();) {
						String key = keys.next();
						if (columns.contains(key.toLowerCase()) && !row.isNull(key))
							values.put(key, row.get(key).toString());
					}
					sql.insert(table, null, values);
				}
				sql.setTransactionSuccessful();
			} finally {
				sql.endTransaction();
			}
			return rows.length();
		} finally {
			db.unlock();
		}
	}
}
