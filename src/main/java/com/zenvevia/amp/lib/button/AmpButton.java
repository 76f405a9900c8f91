package com.zenvevia.amp.lib.button;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/** A Button the lib colours from AppDomain settings (AmpFragment.setupButtonColors). */
public class AmpButton extends Button {
	public AmpButton(Context context) {
		super(context);
	}

	public AmpButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
