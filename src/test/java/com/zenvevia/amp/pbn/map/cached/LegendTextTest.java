/*
 * Inflates the select-map layout and draws its area legend into a bitmap, then checks that the
 * swatch drawn beside the text is opaque red.
 */
package com.zenvevia.amp.pbn.map.cached;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.pbn.lib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode is what makes drawing write real pixels into the bitmap.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LegendTextTest {

	@Test
	public void selectMapShowsTheAreaCircleLegendInRed() {
		View layout = LayoutInflater.from(LibraryApplication.context).inflate(R.layout.select_map, null);
		LegendText text = (LegendText) layout.findViewById(R.id.area_legend);
		assertEquals("Area to cache", text.getText().toString());
		// The view is exactly 200 pixels wide, with its height left for the view to choose.
		text.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
		int h = text.getMeasuredHeight();
		text.layout(0, 0, 200, h);
		// The bitmap matches the laid-out size, so the sample point at h/2, h/2 falls inside it.
		Bitmap bitmap = Bitmap.createBitmap(200, h, Bitmap.Config.ARGB_8888);
		text.draw(new Canvas(bitmap));
		// The swatch is the square inset by the gap below the baseline.
		assertEquals(0xFFFF0000, bitmap.getPixel(h / 2, h / 2));
	}
}
