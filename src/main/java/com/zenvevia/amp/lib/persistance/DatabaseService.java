package com.zenvevia.amp.lib.persistance;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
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
			String dir = "sql/" + name;
			String[] files = context.getAssets().list(dir);
			Arrays.sort(files);
			for (String file : files) {
				Log.d(TAG, "running " + dir + "/" + file);
				for (String statement : readStatements(dir + "/" + file)) {
					database.execSQL(statement);
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException("cannot read the SQL of database " + name, e);
		}
	}

	private String[] readStatements(String asset) throws IOException {
		InputStream in = context.getAssets().open(asset);
		try {
			Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A");
			String sql = s.hasNext() ? s.next() : "";
			sql = sql.replaceAll("(?m)^\\s*--.*$", "");
			String[] parts = sql.split(";[ \\t]*(\\r?\\n|$)");
			java.util.List<String> statements = new java.util.ArrayList<String>();
			for (String part : parts) {
				if (part.trim().length() > 0) {
					statements.add(part.trim());
				}
			}
			return statements.toArray(new String[0]);
		} finally {
			in.close();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
	}

	/** True when this process created the database file (its SQL ran on this open). */
	public boolean wasCreated() {
		return created;
	}

	public String getName() {
		return name;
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

	/** The AppDomain settings, names lower-case. */
	public Map<String, String> getAppDomainSettings() {
		Map<String, String> settings = new HashMap<String, String>();
		Cursor c = db.rawQuery("SELECT Name, Value FROM AppDomain ORDER BY rowid", null);
		try {
			while (c.moveToNext()) {
				if (c.getString(0) != null) {
					settings.put(c.getString(0).toLowerCase(), c.getString(1));
				}
			}
		} finally {
			c.close();
		}
		return settings;
	}

	/** The item's extra property (name matched case-insensitively), or null. */
	public String getItemExtraProperty(int itemId, String propertyName) {
		Cursor c = db.rawQuery("SELECT Value FROM ItemExtraProperties WHERE ItemId = ? AND LOWER(PropertyName) = ?",
				new String[] { String.valueOf(itemId), propertyName.toLowerCase() });
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	/** All of the item's extra properties (names lower-case); also put into the intent when given. */
	public Map<String, String> getItemExtraProperties(int itemId, Intent intent) {
		Map<String, String> props = new HashMap<String, String>();
		Cursor c = db.rawQuery("SELECT PropertyName, Value FROM ItemExtraProperties WHERE ItemId = ?",
				new String[] { String.valueOf(itemId) });
		try {
			while (c.moveToNext()) {
				props.put(c.getString(0).toLowerCase(), c.getString(1));
			}
		} finally {
			c.close();
		}
		if (intent != null) {
			for (Map.Entry<String, String> e : props.entrySet()) {
				intent.putExtra(e.getKey(), e.getValue());
			}
		}
		return props;
	}
}
