package com.zenvevia.amp.lib.color;

import android.graphics.Color;

/** Colours from AppDomain/extra-property strings. */
public class ColorService {
	/** Used when a colour is missing or does not parse. */
	public static final int DEFAULT_COLOR = Color.GRAY;

	/** "#RRGGBB", "#AARRGGBB" or a colour name; null or a bad value gives DEFAULT_COLOR. */
	public static int getColorInt(String color) {
		if (color == null || color.trim().length() == 0) {
			return DEFAULT_COLOR;
		}
		try {
			return Color.parseColor(color.trim());
		} catch (IllegalArgumentException e) {
			return DEFAULT_COLOR;
		}
	}

	/** "#AARRGGBB". */
	public static String getColorHex(int color) {
		return String.format("#%08X", color);
	}
}
