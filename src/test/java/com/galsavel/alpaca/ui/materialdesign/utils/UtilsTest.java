/*
 * Tests dp-to-pixel conversion and a view's offsets summed up through its parents to the content
 * view, at xhdpi density.
 */
package com.galsavel.alpaca.ui.materialdesign.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	@Test
	@Config(qualifiers = "xhdpi")
	public void dpToPxTruncatesAndOffsetsAddUpToContentView() {
		Application app = RuntimeEnvironment.getApplication();
		// At xhdpi, 1.9 dp becomes 3.8 pixels, truncated to 3.
		assertEquals(3, Utils.dpToPx(1.9f, app.getResources()));
		FrameLayout content = new FrameLayout(app);
		content.setId(android.R.id.content);
		FrameLayout box = new FrameLayout(app);
		View view = new View(app);
		box.addView(view);
		content.addView(box);
		content.layout(0, 3, 100, 100);
		box.layout(7, 10, 90, 90);
		view.layout(4, 5, 20, 20);
		// Top is 5 from the view, 10 from box and 3 from content, giving 18; left is 4 plus 7 plus
		// content's 0, giving 11.
		assertEquals(18, Utils.getRelativeTop(view));
		assertEquals(11, Utils.getRelativeLeft(view));
	}
}
