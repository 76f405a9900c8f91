package com.zenvevia.amp.lib.persistance;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.locks.ReentrantLock;

/**
 * One SQLite database with a lock. On creation it runs every asset sql/NAME/*.sql in file-name
 * order (statements end with ';' at a line end; lines starting with "--" are comments).
 */
public class DatabaseService extends SQLiteOpenHelper {
	private static final String TAG = "DatabaseService";

	private final ReentrantLock lock = new ReentrantLock();
	private final Context context;
	private final String name;
	private boolean created;
	private SQLiteDatabase db;

	public DatabaseService(Context context, String name) {
		super(context, name + ".db", null, 1);
		this.context = context;
		this.name = name;
		db = getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		created = true;
		try {
			String[] files = context.getAssets().list("sql/" + name);
			Arrays.sort(files);
			for (String file : files) {
				Log.d(TAG, "running sql/" + name + "/" + file);
				Scanner s = new Scanner(context.getAssets().open("sql/" + name + "/" + file), "UTF-8").useDelimiter("\\A");
				String sql = s.hasNext() ? s.next().replaceAll("(?m)^\\s*--.*$", "") : "";
				s.close();
				for (String statement : sql.split(";[ \\t]*(\\r?\\n|$)")) {
					if (statement.trim().length() > 0) {
						database.execSQL(statement);
					}
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException("cannot read the SQL of database " + name, e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
	}

	/** True when this process created the database file (its SQL ran on this open). */
	public boolean wasCreated() {
		return created;
	}

	public void lock() {
		lock.lock();
	}

	public void unlock() {
		if (lock.isHeldByCurrentThread()) {
			lock.unlock();
		}
	}

	public SQLiteDatabase getDb() {
		return db;
	}

	public Cursor rawQuery(String sql) {
		return db.rawQuery(sql, null);
	}

	public Cursor rawQuery(String sql, String[] args) {
		return db.rawQuery(sql, args);
	}

	/** The first column of the first row as an int (0 when none), under the lock. */
	public int queryInt(String sql, String... args) {
		lock();
		try {
			Cursor c = db.rawQuery(sql, args);
			try {
				return c.moveToFirst() ? c.getInt(0) : 0;
			} finally {
				c.close();
			}
		} finally {
			unlock();
		}
	}

	/** Two-column rows as a map, names lower-cased; a later row wins. */
	private Map<String, String> map(String sql, String... args) {
		Map<String, String> values = new HashMap<String, String>();
		Cursor c = db.rawQuery(sql, args);
		try {
			while (c.moveToNext()) {
				if (c.getString(0) != null) {
					values.put(c.getString(0).toLowerCase(), c.getString(1));
				}
			}
		} finally {
			c.close();
		}
		return values;
	}

	/** The AppDomain settings, names lower-case. */
	public Map<String, String> getAppDomainSettings() {
		return map("SELECT Name, Value FROM AppDomain ORDER BY rowid");
	}

	/** The item's extra property (name matched case-insensitively), or null. */
	public String getItemExtraProperty(int itemId, String propertyName) {
		return map("SELECT PropertyName, Value FROM ItemExtraProperties WHERE ItemId = ? AND LOWER(PropertyName) = ?",
				String.valueOf(itemId), propertyName.toLowerCase()).get(propertyName.toLowerCase());
	}

	/** All of the item's extra properties (names lower-case); also put into the intent when given. */
	public Map<String, String> getItemExtraProperties(int itemId, Intent intent) {
		Map<String, String> props = map("SELECT PropertyName, Value FROM ItemExtraProperties WHERE ItemId = ?", String.valueOf(itemId));
		if (intent != null) {
			for (Map.Entry<String, String> e : props.entrySet()) {
				intent.putExtra(e.getKey(), e.getValue());
			}
		}
		return props;
	}
}
