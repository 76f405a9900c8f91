/*
 * TextView that paints a colour square for a legend entry, taking the colour from the LegendColor
 * color attribute with opaque white as the default. The square is sized in onSizeChanged and drawn
 * after the text.
 */
package com.zenvevia.amp.pbn.map.cached;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.ShapeDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.zenvevia.amp.pbn.lib.R;

public class LegendText extends TextView {
	private static final String TAG = "LegendText";
	
	private ShapeDrawable mColor;
	
	public LegendText(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		
		setWillNotDraw(false);
		
		mColor = new ShapeDrawable();
		
		if (attrs!=null) {
			final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.LegendColor, 0, 0);
			mColor.getPaint().setColor(a.getInt(R.styleable.LegendColor_color, 0xFFFFFFFF));
			a.recycle();
		}
		
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		Log.d(TAG, "size: "+w+"x"+h);
		// The gap below the baseline becomes the inset on every side: for h 40 and baseline 30, o
		// is 10 and the square spans 10 to 30.
		int o = h - getBaseline();
		mColor.setBounds(o, o, h-o, h-o);
		Log.d(TAG, "baseline: "+getBaseline());
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		mColor.draw(canvas);
		
		
	}
}
