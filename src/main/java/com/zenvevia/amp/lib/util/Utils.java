package com.zenvevia.amp.lib.util;

import android.util.Log;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.persistance.DatabaseManager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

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
	 * Debugging aid: copies the main database file to dir/fileName (empty: the app's external
	 * files dir and the database's file name). Failures are only logged.
	 */
	public static void copyDBToExternal(String dir, String fileName) {
		File from = LibraryApplication.context.getDatabasePath(DatabaseManager.getMainDatabase().getDatabaseName());
		File toDir = dir == null || dir.isEmpty() ? LibraryApplication.context.getExternalFilesDir(null) : new File(dir);
		try {
			File to = new File(toDir, fileName == null || fileName.isEmpty() ? from.getName() : fileName);
			toDir.mkdirs();
			Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
			Log.d(TAG, "copied " + from + " to " + to);
		} catch (IOException | RuntimeException e) {
			Log.w(TAG, "could not copy the database: " + e);
		}
	}
}
