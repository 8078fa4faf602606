/*
 * Tests the render package against a fresh Loopback server per test, which setUp installs as the
 * base host after init. IViewMapRenderable copies values by key from a POJO's fields or a map into
 * the views mapped to those keys. An image value is treated as a path on the base host: the view
 * shows a placeholder, then the downloaded bitmap, and the delegate hears of success or failure.
 * Server request counts show that a repeated image comes from cache while refresh() fetches again.
 * Delegates are checked for isolation, for a wrapped delegate's default image, and for IViews
 * formatting text.
 */
package com.galsavel.alpaca.app.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsavel.alpaca.IAlpaca;
import com.galsavel.alpaca.Loopback;
import com.galsavel.alpaca.R;
import com.galsavel.alpaca.app.render.format.IFormatString;
import com.galsavel.alpaca.app.render.spi.IImageOptionSpi;
import com.galsavel.alpaca.app.render.spi.IImageRenderableSpi;
import com.galsavel.alpaca.lang.ILang;
import com.galsavel.alpaca.net.IImageHttpMethod;
import com.galsavel.alpaca.util.IViews;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RenderTest {
	private Application app;
	private Loopback server;
	/**
	 * Generated ids are unique, so they cannot clash with other ids that findViewById could match.
	 */
	private final int titleId = View.generateViewId();
	private final int picId = View.generateViewId();
	private final int noteId = View.generateViewId();

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		IAlpaca.init(app, 1);
		server = new Loopback();
		// Set again in each test because every test starts a server on a new port.
		IAlpaca.setBaseHost(server.host());
	}

	@After
	public void tearDown() {
		server.stop();
	}

	public static class Item {
		public String title;
		public String pic;
	}

	/**
	 * Records each callback as a string for the tests to match. It returns null for the default
	 * image and options, and the tests then expect the library's galsavel__image_render_default
	 * placeholder.
	 */
	public static class Delegate implements IImageRenderableSpi {
		public final List<String> calls = new ArrayList<String>();

		public Object getDefaultImage() {
			return null;
		}

		public IImageOptionSpi getImageOptions() {
			return null;
		}

		public Integer getImageDelayDisplay() {
			return 0;
		}

		public boolean preRender(View view, Object data) {
			// Returning false for the value "skip" stops that view from being rendered, so the
			// note stays empty.
			return !"skip".equals(data);
		}

		public void rendered(View view, Object data) {
			calls.add("rendered " + data);
		}

		public void onImageDownloadSuccess(View view, String url) {
			calls.add("ok " + url);
		}

		public void onImageDownloadFail(View view, String url, int state) {
			calls.add("fail " + url + " " + state);
		}
	}

	private LinearLayout layout() {
		LinearLayout layout = new LinearLayout(app);
		int[] ids = { titleId, picId, noteId };
		for (int i = 0; i < ids.length; i++) {
			// The middle child is the ImageView, which matches the order title, pic, note of the
			// ids.
			View v = i == 1 ? new ImageView(app) : new TextView(app);
			v.setId(ids[i]);
			layout.addView(v);
		}
		return layout;
	}

	private IViewMapRenderable renderable(Delegate delegate) {
		return new IViewMapRenderable().mapping("title", titleId).mapping("pic", picId).mapping("note", noteId).delegate(delegate);
	}

	@Test
	public void rendersPojoAndMapAndLoadsImageOnceThroughCache() {
		Delegate delegate = new Delegate();
		Item item = new Item();
		item.title = "Hello";
		item.pic = "/p/a.png";
		LinearLayout first = layout();
		renderable(delegate).data(item).render(first, null);
		assertEquals("Hello", ((TextView) first.findViewById(titleId)).getText().toString());
		ImageView pic = first.findViewById(picId);
		// The placeholder is shown before the download finishes.
		assertEquals(R.drawable.galsavel__image_render_default, shadowOf(pic.getDrawable()).getCreatedFromResId());
		// Waiting here means the bitmap is cached before the second layout asks for the same path.
		Loopback.await(() -> delegate.calls.contains("ok /p/a.png"));

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("title", "Again");
		map.put("pic", "/p/a.png");
		map.put("note", "skip");
		LinearLayout second = layout();
		// Cleared so the next wait needs a new success callback, not the earlier one.
		delegate.calls.clear();
		renderable(delegate).data(map).render(second, null);
		assertEquals("", ((TextView) second.findViewById(noteId)).getText().toString());
		Loopback.await(() -> delegate.calls.contains("ok /p/a.png"));
		assertEquals(40, ((BitmapDrawable) ((ImageView) second.findViewById(picId)).getDrawable()).getBitmap().getWidth());
		assertTrue(delegate.calls.contains("rendered Again"));
		// Two renders of "/p/a.png" reached the server once, so the second was served from cache.
		assertEquals(1, server.requests.size());
		// The first view keeps its bitmap, 40 wide like the server's 40x20 PNG.
		assertEquals(40, ((BitmapDrawable) pic.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void missingImageCallsFailAndKeepsPlaceholder() {
		Delegate delegate = new Delegate();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("pic", "/none");
		LinearLayout layout = layout();
		renderable(delegate).data(map).render(layout, null);
		// The state passed to the fail callback is the server's HTTP status.
		Loopback.await(() -> delegate.calls.contains("fail /none 404"));
		ImageView pic = layout.findViewById(picId);
		assertEquals(R.drawable.galsavel__image_render_default, shadowOf(pic.getDrawable()).getCreatedFromResId());
	}

	/**
	 * Its methods take a bitmap or a status code in a different order from Delegate; count goes up
	 * once per successful image.
	 */
	public static class Loaded {
		public int count;
		public String failed;

		public void onImageDownload(Bitmap bitmap, String url) {
			count++;
		}

		public void onImageDownloadFail(int code, String url) {
			failed = code + " " + url;
		}
	}

	@Test
	public void delayedImageRequestRunsAndRefreshAsksAgain() {
		Loaded loaded = new Loaded();
		IImageHttpMethod method = new IImageHttpMethod();
		method.delegate(loaded);
		// delay(50) holds the request back; await keeps idling the looper, so the delayed send can
		// still run.
		method.setUrl("/p/r.png").delay(50).send();
		Loopback.await(() -> loaded.count == 1);
		// Two server hits show that refresh() fetches again instead of reusing the cached bitmap.
		method.refresh();
		Loopback.await(() -> loaded.count == 2);
		assertEquals(2, server.requests.size());
		// The same method is reused with a new path; the failure leaves count at 2.
		method.setUrl("/none").send();
		Loopback.await(() -> loaded.failed != null);
		assertEquals("404 /none", loaded.failed);
		assertEquals(2, loaded.count);
	}

	@Test
	public void eachImageCallsBackOnlyItsOwnDelegate() {
		Delegate a = new Delegate();
		Delegate b = new Delegate();
		LinearLayout first = layout();
		LinearLayout second = layout();
		ImageView none = new ImageView(app);
		renderable(a).data(Collections.singletonMap("pic", "/p/a.png")).render(first, null);
		renderable(b).data(Collections.singletonMap("pic", "/p/b.png")).render(second, null);
		// An IImageRenderable without a delegate, on a view outside any layout.
		new IImageRenderable().data("/p/c.png").render(none, null);
		Loopback.await(() -> ((BitmapDrawable) none.getDrawable()).getBitmap().getWidth() == 40);
		Loopback.await(() -> a.calls.contains("ok /p/a.png") && b.calls.contains("ok /p/b.png"));
		// Each delegate hears only about its own path, not about the other layout's image or the
		// stand-alone one.
		assertFalse(a.calls.contains("ok /p/b.png") || a.calls.contains("ok /p/c.png"));
		assertFalse(b.calls.contains("ok /p/a.png") || b.calls.contains("ok /p/c.png"));
	}

	public static class Banner extends Delegate {
		public Object getDefaultImage() {
			// A resource id given as the default image, in place of the library placeholder.
			return R.drawable.galsavel__av_bg;
		}
	}

	@Test
	public void wrappedDelegateGivesTheDefaultImage() {
		Banner inner = new Banner();
		ImageView image = new ImageView(app);
		// The outer renderable has no image settings of its own; the placeholder and the success
		// callback both come from the Banner inside the wrapped IViewMapRenderable.
		new IImageRenderable().delegate(renderable(inner)).data("/p/a.png").render(image, null);
		assertEquals(R.drawable.galsavel__av_bg, shadowOf(image.getDrawable()).getCreatedFromResId());
		Loopback.await(() -> inner.calls.contains("ok /p/a.png"));
	}

	@Test
	public void viewsRenderFormatsDataIntoTextView() {
		TextView text = new TextView(app);
		// The string reaches the TextView only through IViews.render, so "[Ab]" shows the
		// IFormatString result, not the raw "a-b".
		IViews.render(text, ILang.NEW(IDataRenderable.class).data("a-b"), new IFormatString("[%s]", "-", "a", "A"));
		assertEquals("[Ab]", text.getText().toString());
	}
}
