package com.zenvevia.amp.lib.map.gps_map.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Compass rose: its image (north up) is turned against the device heading in degrees.
 */
public class Rose extends ImageView {

	public Rose(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDirection(int direction) {
		setRotation(-direction);
	}
}
