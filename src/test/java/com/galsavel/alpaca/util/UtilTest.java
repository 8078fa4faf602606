/*
 * Tests click binding with a shared global handler, bitmap decoding sized by a delegate's max size
 * or decode options, and view helpers that collect ids, find views by id and report measured and
 * screen sizes.
 */
package com.galsavel.alpaca.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.graphics.BitmapFactory.Options;
import android.graphics.Point;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.galsavel.alpaca.IAlpaca;
import com.galsavel.alpaca.Loopback;
import com.galsavel.alpaca.lang.ILang;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		IAlpaca.init(app, 1);
	}

	@Test
	public void clicksRunOwnActionBeforeGlobalOne() {
		List<String> clicks = new ArrayList<String>();
		Button own = new Button(app);
		Button plain = new Button(app);
		// The global handler is a static field, so it is reset in finally to keep it out of other
		// tests.
		IClicks.ICLICK_GLOABLE_CLICK = (view, id, data) -> clicks.add("global " + data);
		try {
			IClicks.bindClick(own, "a", (view, id, data) -> clicks.add("own " + data));
			IClicks.bindClick(plain, "b");
			own.performClick();
			plain.performClick();
			IClicks.bindUnDataClick(plain, (view, id, data) -> clicks.add("rebound " + data));
			plain.performClick();
		} finally {
			IClicks.ICLICK_GLOABLE_CLICK = null;
		}
		// A button with its own handler skips the global one, a button bound without a handler
		// falls back to it, and rebinding without data passes null.
		assertEquals("[own a, global b, rebound null]", clicks.toString());
	}

	/**
	 * Delegate that supplies a maximum size of 500 for decoding.
	 */
	public static class MaxWidth {
		public Object getOptimizeMaxSize() {
			return 500;
		}
	}

	/**
	 * Delegate that supplies its own decode options in place of the shared ones.
	 */
	public static class OwnOptions {
		public final Options options = new Options();

		public Options getDecodeBitmapOptions() {
			return options;
		}
	}

	@Test
	public void bitmapsUseInitOptionsDelegateMaxSizeOrDelegateOptions() throws Exception {
		File file = new File(app.getCacheDir(), "wide.png");
		Files.write(file.toPath(), Loopback.png(2000, 1000));
		// The shared options object stored under "decodeBitmapFile" starts without a preferred
		// config, and getDefaultDecodeOptions returns that same object.
		Options shared = ILang.S("decodeBitmapFile", Options.class);
		assertNull(shared.inPreferredConfig);
		IBitmaps bitmaps = IBitmaps.NEW().delegate(new MaxWidth());
		Options options = bitmaps.getDefaultDecodeOptions(file.getPath());
		assertSame(shared, options);
		// The 2000 by 1000 image scaled to a maximum of 500 keeps its 2:1 ratio, giving 500 by
		// 250.
		assertEquals(500, options.outWidth);
		assertEquals(250, options.outHeight);
		assertEquals(250, bitmaps.from(file).getHeight());
		// With no delegate there is no size limit and the full 2000 width comes back.
		assertEquals(2000, IBitmaps.NEW().delegate(null).from(file).getWidth());

		OwnOptions own = new OwnOptions();
		own.options.inSampleSize = 4;
		// The delegate's inSampleSize of 4 turns 2000 into 500.
		assertEquals(500, IBitmaps.NEW().delegate(own).from(file).getWidth());
	}

	@Test
	public void viewsFindIdsViewsSizes() {
		LinearLayout root = new LinearLayout(app);
		LinearLayout inner = new LinearLayout(app);
		inner.setId(1);
		View leaf = new View(app);
		leaf.setId(2);
		leaf.setMinimumWidth(30);
		leaf.setMinimumHeight(12);
		inner.addView(leaf);
		root.addView(inner);
		root.addView(new View(app));
		// The ids of inner and leaf are collected, and the third view, which has no id, is left
		// out.
		assertEquals("[1, 2]", IViews.findViewIds(root).toString());
		// Of ids 2 and 3, only 2 exists, so the map holds that key alone.
		assertEquals("[2]", IViews.findViews(root, 2, 3).keySet().toString());
		// The measured size follows the leaf's minimum width and height of 30 and 12.
		assertEquals(new Point(30, 12), IViews.getMeasuredSize(leaf));
		assertEquals(30, IViews.getMeasuredWidth(leaf));
		assertEquals(12, IViews.getMeasuredHeight(leaf));
		Point screen = IViews.getScreenSize(app);
		assertEquals(app.getResources().getDisplayMetrics().widthPixels, screen.x);
		// A second call returns the same Point object, so the screen size is kept after the first
		// call.
		assertSame(screen, IViews.getScreenSize(app));
	}
}
