package com.zenvevia.amp.lib.map.gps_map.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zenvevia.amp.lib.DistanceConverter;

import java.text.DecimalFormat;

/**
 * Distance scale: how far the visible map reaches from top to bottom, from its latitude span in
 * millionths of a degree (feet below a quarter mile, else miles).
 */
public class ScaleView extends TextView {

	private static final double METERS_PER_DEGREE = 111320;

	public ScaleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLatScale(int latScale) {
		final double meters = latScale / 1e6 * METERS_PER_DEGREE;
		final double miles = DistanceConverter.toMiles(meters);
		setText(miles < 0.25 ? Math.round(DistanceConverter.toFeet(meters)) + " ft" : new DecimalFormat("#.##").format(miles) + " mi");
	}
}
