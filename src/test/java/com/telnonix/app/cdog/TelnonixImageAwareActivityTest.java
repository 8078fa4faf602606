/*
 * Drives the image picking activity through a small subclass that has an add tile and a limit of
 * two images. The tests tap tiles, choose menu entries in the latest dialog and feed back activity
 * results. They then check the tile row, the map from tile to file, and whether add is shown.
 * Uploads go to a local HTTP server that fails its second request.
 */
package com.telnonix.app.cdog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galsavel.alpaca.Loopback;
import com.sun.net.httpserver.HttpServer;
import com.telnonix.app.dialog.TelnonixProgress;
import com.telnonix.app.util.AppUtils;
import com.telnonix.isu.Params;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.nutz.lang.Streams;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TelnonixImageAwareActivityTest {

	/** A caller's screen: an add tile in a row, at most two images. */
	public static class PickScreen extends TelnonixImageAwareActivity {
		LinearLayout area;
		ImageView add;
		int submits;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			area = new LinearLayout(this);
			add = new ImageView(this);
			area.addView(add, new LinearLayout.LayoutParams(60, 60));
			addContent(area);
			// Hands the row, its add tile and the limit of two to the base activity, which then
			// inserts new tiles before the add tile.
			step(area, add, 2);
		}

		/**
		 * Counts calls so the crop test can check that a crop result leads to exactly one.
		 */
		@Override
		protected void canSubmit() {
			submits++;
		}
	}

	@Test
	public void tilesPickCaptureAndDelete() throws Exception {
		PickScreen screen = Robolectric.buildActivity(PickScreen.class).setup().get();
		screen.add.performClick();
		// A tap on add inserts a new tile before the add tile and creates its file at once.
		ImageView first = (ImageView) screen.area.getChildAt(0);
		File firstFile = screen.files.get(first);
		assertTrue(firstFile.isFile());
		assertEquals(screen.add, screen.area.getChildAt(1));
		ListView menu = latestMenu();
		// A new tile's menu has two entries: entry 0 starts GET_CONTENT for PICK_IMAGE, and entry
		// 1 starts image capture.
		assertEquals(2, menu.getAdapter().getCount());
		assertEquals("相册", menu.getAdapter().getItem(0));
		menu.performItemClick(null, 0, 0);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		assertEquals(TelnonixImageAwareActivity.PICK_IMAGE, pick.requestCode);
		Uri picked = Uri.parse("content://media/external/images/media/7");
		byte[] png = Loopback.png(30, 30);
		// The shadow content resolver serves the picked uri, so the result copies exactly these
		// bytes into the tile's file.
		shadowOf(screen.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png));
		shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
		assertEquals(png.length, firstFile.length());

		screen.add.performClick();
		// The second tile reaches the limit of two, so add is hidden but keeps its place in the
		// row.
		assertEquals(View.INVISIBLE, screen.add.getVisibility());
		ImageView second = (ImageView) screen.area.getChildAt(1);
		latestMenu().performItemClick(null, 1, 1);
		IntentForResult capture = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		// The capture writes straight into the tile's own file through EXTRA_OUTPUT.
		assertEquals(Uri.fromFile(screen.files.get(second)), capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));

		first.performClick();
		ListView own = latestMenu();
		// A tile that already exists gets a longer menu, whose third entry deletes it.
		assertEquals("删除", own.getAdapter().getItem(2));
		own.performItemClick(null, 2, 2);
		assertFalse(screen.files.containsKey(first));
		// Deleting drops the tile and its map entry, so the other tile moves to the front and add
		// shows again.
		assertEquals(2, screen.area.getChildCount());
		assertEquals(second, screen.area.getChildAt(0));
		assertEquals(View.VISIBLE, screen.add.getVisibility());
	}

	@Test
	public void tileWithoutFileIsTakenOff() throws Exception {
		PickScreen screen = Robolectric.buildActivity(PickScreen.class).setup().get();
		File dir = AppUtils.getExternalCacheDir(screen.getBaseContext());
		// Replacing the cache folder with a plain file makes creating a tile's file fail.
		assertTrue(dir.delete() && dir.createNewFile());
		screen.add.performClick();
		// The failed tile is taken off again, leaving only add, and a toast reports the failure.
		assertEquals(1, screen.area.getChildCount());
		assertEquals("图片文件创建失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void compressShrinksAndCropLeadsToSubmit() throws Exception {
		ActivityController<PickScreen> controller = Robolectric.buildActivity(PickScreen.class).setup();
		PickScreen screen = controller.get();
		screen.add.performClick();
		File file = screen.files.get(screen.currentImageView);
		write(file, Loopback.png(800, 600));
		long before = file.length();
		screen.compress(100, 100, 30);
		// compress rewrites the 800 by 600 image with these bounds and quality, and the file
		// shrinks but is not emptied.
		assertTrue(file.length() > 0 && file.length() < before);

		screen.cropImage(100, 100, 1, 1);
		IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(Uri.fromFile(file), crop.intent.getParcelableExtra("output"));
		// temp matches the file's length, so it holds the image as it was before the crop.
		assertEquals(file.length(), screen.temp.length());
		// The result arrives while the activity is paused and is followed by resume, as when
		// coming back from another app; the crop result then calls canSubmit once.
		controller.pause();
		shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, null);
		controller.resume();
		assertEquals(1, screen.submits);
	}

	@Test
	public void uploadShowsProgressKeepsFailedFileAndDropsUploadedTiles() throws Exception {
		final List<String> bodies = Collections.synchronizedList(new ArrayList<String>());
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			bodies.add(Streams.readAndClose(new InputStreamReader(ex.getRequestBody(), "UTF-8")));
			// The second request gets status 500 and all the others get 200, so exactly one upload
			// in the first batch fails.
			ex.sendResponseHeaders(bodies.size() == 2 ? 500 : 200, 0);
			ex.getResponseBody().write("received".getBytes("UTF-8"));
			ex.close();
		});
		server.start();
		try {
			final PickScreen screen = Robolectric.buildActivity(PickScreen.class).setup().get();
			screen.add.performClick();
			screen.add.performClick();
			List<File> files = new ArrayList<File>(screen.files.values());
			for (File file : files) {
				write(file, Loopback.png(20, 20));
			}
			Params params = new Params();
			params.put("user", "u1");
			screen.uploadImages("http://127.0.0.1:" + server.getAddress().getPort() + "/up", params);
			Loopback.await(() -> screen.telnonixProgress.getTitle() != null
					&& screen.telnonixProgress.getTitle().getText().toString().startsWith("上传图片 :"));
			// One file stays in the map: the one whose request failed.
			Loopback.await(() -> screen.files.size() == 1);
			assertEquals(2, bodies.size());
			assertTrue(bodies.get(0).contains("u1") && bodies.get(0).contains("_telnonix_upload"));
			// Which file failed depends on the order of the requests, so the kept one is read back
			// from the map.
			File kept = screen.files.values().iterator().next();
			assertTrue(kept.isFile());
			files.remove(kept);
			// The uploaded file is deleted from disk, while the failed one stays.
			assertFalse(files.get(0).exists());
			TelnonixProgress progress = screen.telnonixProgress;
			Loopback.await(() -> progress.getDialog() == null || !progress.getDialog().isShowing());
			// The dialog ends on the file's upload, not on the reading of the reply.
			assertEquals("上传图片 :2/2 100%", progress.getTitle().getText().toString());
			// The info line shows bytes sent over total bytes, and the back reference makes the
			// two numbers equal.
			assertTrue(progress.getInfo().getText().toString().matches("(\\d+)B/\\1B"));
			// The uploaded tile is gone; the failed tile and the add tile remain.
			assertEquals(2, screen.area.getChildCount());

			// Two tiles uploaded at once both leave the screen, and the add tile shows again.
			screen.add.performClick();
			write(screen.files.get(screen.currentImageView), Loopback.png(20, 20));
			screen.uploadImages("http://127.0.0.1:" + server.getAddress().getPort() + "/up", params);
			Loopback.await(() -> screen.files.isEmpty());
			assertEquals(1, screen.area.getChildCount());
			assertEquals(View.VISIBLE, screen.add.getVisibility());
		} finally {
			server.stop(0);
		}
	}

	/**
	 * Takes the latest dialog, which must be showing, and finds its ListView by searching the
	 * window's view tree depth first.
	 */
	private static ListView latestMenu() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		ListView list = findList(dialog.getWindow().getDecorView());
		assertNotNull(list);
		return list;
	}

	private static ListView findList(View view) {
		if (view instanceof ListView) {
			return (ListView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ListView found = findList(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void write(File file, byte[] bytes) throws Exception {
		FileOutputStream out = new FileOutputStream(file);
		out.write(bytes);
		out.close();
	}
}
