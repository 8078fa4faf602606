/*
 * Robolectric tests of the image gallery screen. Each test launches it with a "urls" extra of
 * addresses joined by "|", served by a Loopback server that is made before each test and stopped
 * after it. The first test waits until the gallery has fetched and shown every image. It then
 * drives the action buttons, found by their text, to save the shown image, to meet a refused save
 * and to cancel.
 */
package com.telnonix.app.cdog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsavel.alpaca.Loopback;
import com.telnonix.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TelnonixImageGallaryTest {

	private Loopback server;

	@Before
	public void setUp() throws Exception {
		server = new Loopback();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * setup() runs the activity through create, start and resume, so its views exist when this
	 * returns.
	 */
	private TelnonixImageGallary start(String urls) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TelnonixImageGallary.class);
		intent.putExtra("urls", urls);
		return Robolectric.buildActivity(TelnonixImageGallary.class, intent).setup().get();
	}

	@Test
	public void showsImagesAndSavesTheShownOne() {
		String host = server.host();
		final TelnonixImageGallary screen = start(host + "/g1.png|" + host + "/g2.png|" + host + "/g3.png");
		assertEquals("图片浏览", screen.getSupportActionBar().getTitle());
		final Gallery gallery = (Gallery) screen.findViewById(R.id.gallery1);
		assertEquals(3, gallery.getAdapter().getCount());
		// Waits until the server has seen one request per address and every gallery child shows a
		// full bitmap.
		Loopback.await(() -> server.requests.size() == 3 && loaded(gallery));

		// The save and cancel buttons only exist after this click, so each click is followed by a
		// wait for them to appear.
		find(screen.getWindow().getDecorView(), "操作").performClick();
		Loopback.await(() -> find(screen.getWindow().getDecorView(), "加入相册") != null);
		find(screen.getWindow().getDecorView(), "加入相册").performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("加入相册成功，路径：content://"));
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, shadowOf(screen).getBroadcastIntents().get(0).getAction());
		// The choice closes after a save; waiting for the cancel button to go keeps the next click
		// from landing on it.
		Loopback.await(() -> find(screen.getWindow().getDecorView(), "取消") == null);

		// The media store refuses the next image: the failure is told, not a path.
		long saved = ContentUris.parseId(Uri.parse(ShadowToast.getTextOfLatestToast().substring(10)));
		// The toast's 10-character prefix is dropped to leave the saved content URI. A supplier
		// that throws is set for the next id, saved + 1, so the following save fails when the
		// activity opens its output stream.
		shadowOf(screen.getContentResolver()).registerOutputStreamSupplier(ContentUris.withAppendedId(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, saved + 1), () -> { throw new SecurityException("no storage permission"); });
		find(screen.getWindow().getDecorView(), "操作").performClick();
		Loopback.await(() -> find(screen.getWindow().getDecorView(), "加入相册") != null);
		find(screen.getWindow().getDecorView(), "加入相册").performClick();
		assertEquals("加入相册失败", ShadowToast.getTextOfLatestToast());
		Loopback.await(() -> find(screen.getWindow().getDecorView(), "取消") == null);

		find(screen.getWindow().getDecorView(), "操作").performClick();
		Loopback.await(() -> find(screen.getWindow().getDecorView(), "取消") != null);
		find(screen.getWindow().getDecorView(), "取消").performClick();
		Loopback.await(() -> find(screen.getWindow().getDecorView(), "加入相册") == null);
	}

	@Test
	public void blankUrlsShowNone() {
		// A string holding only a space gives an empty adapter rather than one blank entry.
		TelnonixImageGallary screen = start(" ");
		assertEquals(0, ((Gallery) screen.findViewById(R.id.gallery1)).getAdapter().getCount());
	}

	/**
	 * Each child is cast to ImageView, so any other child type throws. A child counts as loaded
	 * only with a BitmapDrawable exactly 40 pixels wide.
	 */
	private static boolean loaded(Gallery gallery) {
		for (int i = 0; i < gallery.getChildCount(); i++) {
			ImageView image = (ImageView) gallery.getChildAt(i);
			if (!(image.getDrawable() instanceof BitmapDrawable)
					|| ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() != 40) {
				return false;
			}
		}
		// An empty gallery counts as not loaded, so a wait cannot pass before its children are
		// laid out.
		return gallery.getChildCount() > 0;
	}

	/**
	 * Depth-first over the view tree, children in index order. Gives the first Button whose text
	 * matches exactly, or null; the tests use null to see that a button has gone.
	 */
	private static Button find(View view, String text) {
		if (view instanceof Button && text.equals(((TextView) view).getText().toString())) {
			return (Button) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				Button found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
