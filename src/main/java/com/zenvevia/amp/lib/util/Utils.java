package com.zenvevia.amp.lib.util;

import android.util.Log;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.persistance.DatabaseManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Utils {
	private static final String TAG = "Utils";

	/** The AppDomain colour setting, else the fallback setting, else null. */
	public static String getItemColor(String name, String fallbackName) {
		String color = LibraryApplication.getAppDomainSetting(name);
		if (color == null && fallbackName != null && fallbackName.length() > 0) {
			color = LibraryApplication.getAppDomainSetting(fallbackName);
		}
		return color;
	}

	/**
	 * Debugging aid: copies the main database file to dir/fileName on external storage (empty
	 * arguments: the app's external files dir, the database's own file name). Failures are logged.
	 */
	public static void copyDBToExternal(String dir, String fileName) {
		File from = LibraryApplication.context.getDatabasePath(DatabaseManager.getMainDatabase().getDatabaseName());
		File toDir = dir == null || dir.length() == 0 ? LibraryApplication.context.getExternalFilesDir(null) : new File(dir);
		if (toDir == null) {
			return;
		}
		File to = new File(toDir, fileName == null || fileName.length() == 0 ? from.getName() : fileName);
		try {
			toDir.mkdirs();
			InputStream in = new FileInputStream(from);
			OutputStream out = new FileOutputStream(to);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
				}
			} finally {
				in.close();
				out.close();
			}
			Log.d(TAG, "copied " + from + " to " + to);
		} catch (IOException e) {
			Log.w(TAG, "could not copy the database: " + e);
		}
	}
}
