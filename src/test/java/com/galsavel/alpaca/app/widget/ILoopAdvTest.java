/*
 * Tests ILoopAdv, a pager of fragment pages with a circle indicator, inside an AppCompatActivity.
 * ILoopAdvRenderable turns drawable ids or image URLs into pages through the activity's fragment
 * manager. The carousel advances on the ILoopAdv's scheduledExecutorService, which posts to the
 * main looper. The tests therefore idle the looper in wall-clock loops and count page selections.
 * tearDown shuts that executor down so no timer outlives the test.
 */
package com.galsavel.alpaca.app.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.galsavel.alpaca.IAlpaca;
import com.galsavel.alpaca.R;
import com.galsavel.alpaca.app.render.ILoopAdvRenderable;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ILoopAdvTest {

	ActivityController<AppCompatActivity> screen;
	AppCompatActivity activity;
	ILoopAdv adv;

	@Before
	public void setUp() {
		IAlpaca.init(RuntimeEnvironment.getApplication(), 1);
		screen = Robolectric.buildActivity(AppCompatActivity.class).setup();
		activity = screen.get();
		adv = new ILoopAdv(activity);
		// Short delay so pages turn many times within the waits below.
		adv.delay = 50;
		activity.setContentView(adv);
	}

	@After
	public void tearDown() {
		adv.scheduledExecutorService.shutdownNow();
	}

	ILoopAdv render(Object pages) {
		ILoopAdvRenderable renderable = new ILoopAdvRenderable();
		// Pages are fragments, so the renderable needs the activity's manager before it renders.
		renderable.setFragmentManager(activity.getSupportFragmentManager());
		renderable.data(pages).render(adv, null);
		// Lets the posted fragment transactions run so every page has its view.
		shadowOf(Looper.getMainLooper()).idle();
		return adv;
	}

	/** The drawable resource each shown page was made from. */
	int[] shownResources() {
		// Relies on the fragments in the manager being the pages, in order, each with an ImageView
		// as its view.
		List<Fragment> pages = activity.getSupportFragmentManager().getFragments();
		int[] shown = new int[pages.size()];
		for (int i = 0; i < shown.length; i++) {
			shown[i] = shadowOf(((ImageView) pages.get(i).getView()).getDrawable()).getCreatedFromResId();
		}
		return shown;
	}

	void awaitPage(int page) {
		long deadline = System.currentTimeMillis() + 5000;
		while (adv.viewPager.getCurrentItem() != page && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.yield();
		}
		assertEquals(page, adv.viewPager.getCurrentItem());
		// The indicator must follow the pager, so both are checked.
		assertEquals(page, ((ICirclePageIndicator) adv.pageIndicator).current);
	}

	@Test
	public void resourcePagesShowTheirDrawables() {
		int[] reses = { R.drawable.galsavel__av_bg, R.drawable.galsavel__image_render_default };
		render(reses);
		assertEquals(reses[0], shownResources()[0]);
		assertEquals(reses[1], shownResources()[1]);

		// The recreated screen's pager finds the restored pages and shows them again.
		adv.scheduledExecutorService.shutdownNow();
		// recreate() restores the old page fragments into the new manager, and the new pager must
		// show them again.
		activity = screen.recreate().get();
		adv = new ILoopAdv(activity);
		activity.setContentView(adv);
		render(reses);
		assertEquals(reses[1], shownResources()[1]);
	}

	/** Pages selected while the main looper runs for the given time, from what is posted then. */
	int selectedDuring(long millis) {
		// Idles first so selections posted before the listener is added are not counted.
		shadowOf(Looper.getMainLooper()).idle();
		final int[] selected = new int[1];
		// A new listener per call with its own counter; older listeners stay attached but count
		// into their own arrays.
		adv.viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			public void onPageSelected(int position) {
				selected[0]++;
			}
		});
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.yield();
		}
		return selected[0];
	}

	@Test
	public void pagesAdvanceOncePerDelayAfterNewDataAndStopWithTheScreen() {
		int[] reses = { R.drawable.galsavel__av_bg, R.drawable.galsavel__image_render_default };
		render(reses);
		render(reses);
		// Rendering twice must not start a second schedule. At delay 50, one schedule gives about
		// 1000 / 50 = 20 selections in a second, which is under the bound; two would give about
		// 40.
		assertTrue(selectedDuring(1000) < 30);
		activity.setContentView(new View(activity));
		// With the carousel out of the window no pages are selected, and once it is back they are
		// again.
		assertEquals(0, selectedDuring(300));
		activity.setContentView(adv);
		assertTrue(selectedDuring(300) > 0);
		// After the screen is destroyed nothing more turns.
		screen.pause().stop().destroy();
		assertEquals(0, selectedDuring(300));
	}

	@Test
	public void urlPagesShowTheirPlaceholderThenTheImage() throws Exception {
		// Images are held back until the placeholders have been seen.
		CountDownLatch shown = new CountDownLatch(1);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				try {
					// Each response waits up to 5 s, so the placeholders can be checked before any
					// image arrives.
					shown.await(5, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					throw new IOException(e);
				}
				Bitmap red = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
				red.eraseColor(Color.RED);
				ByteArrayOutputStream png = new ByteArrayOutputStream();
				// A 4x4 red PNG, which decodes to a BitmapDrawable not made from any resource.
				red.compress(Bitmap.CompressFormat.PNG, 100, png);
				exchange.sendResponseHeaders(200, png.size());
				exchange.getResponseBody().write(png.toByteArray());
				exchange.close();
			}
		});
		server.start();
		try {
			String host = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
			// Three URL pages; the host string already ends in a slash.
			render(new String[] { host + "a.png", host + "b.png", host + "c.png" });
			for (int shownRes : shownResources()) {
				// URL pages show galsavel__av_bg until their image loads.
				assertEquals(R.drawable.galsavel__av_bg, shownRes);
			}
			shown.countDown();
			ImageView first = (ImageView) activity.getSupportFragmentManager().getFragments().get(0).getView();
			long deadline = System.currentTimeMillis() + 5000;
			// Loops while the first page still shows a drawable made from a resource and not the
			// downloaded bitmap, failing after 5 s.
			while (!(first.getDrawable() instanceof BitmapDrawable) || shadowOf(first.getDrawable()).getCreatedFromResId() > 0) {
				assertTrue(System.currentTimeMillis() < deadline);
				shadowOf(Looper.getMainLooper()).idle();
				Thread.yield();
			}
			// Pages turn to 1, then 2, then wrap back to 0.
			awaitPage(1);
			awaitPage(2);
			awaitPage(0);
		} finally {
			server.stop(0);
		}
	}
}
