package com.zenvevia.amp.pbn.map.cached;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.pbn.lib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LegendTextTest {

	@Test
	public void drawsItsSwatchInTheColourOfTheLayoutAttribute() {
		LegendText text = new LegendText(LibraryApplication.context,
				Robolectric.buildAttributeSet().addAttribute(R.attr.color, "#FF00C000").build());
		text.setText("Trail");
		text.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
		int h = text.getMeasuredHeight();
		text.layout(0, 0, 200, h);
		Bitmap bitmap = Bitmap.createBitmap(200, h, Bitmap.Config.ARGB_8888);
		text.draw(new Canvas(bitmap));
		// The swatch is the square inset by the gap below the baseline.
		assertEquals(0xFF00C000, bitmap.getPixel(h / 2, h / 2));
	}
}
