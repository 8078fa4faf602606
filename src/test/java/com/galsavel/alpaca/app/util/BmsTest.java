/*
 * Checks the IBms bitmap helpers: decoding a PNG stream with a sample factor, listing and decoding
 * bitmaps under the app's assets, a null result for a missing asset, and storing a bitmap as a
 * MediaStore photo.
 */
package com.galsavel.alpaca.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import java.io.ByteArrayInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.galsavel.alpaca.Loopback;

@RunWith(RobolectricTestRunner.class)
public class BmsTest {

	@Test
	public void decodesStreamsAndAssetsAndStoresPhoto() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The 40-wide PNG decoded with factor 4 comes out 40 / 4 = 10 wide.
		assertEquals(10, IBms.bmIn(new ByteArrayInputStream(Loopback.png(40, 20)), 4, true).getWidth());
		assertEquals(4, IBms.bmsInAssets(app, "images").size());
		assertEquals(Bitmap.Config.RGB_565, IBms.bmInAssets(app, "images/clock_font.png").getConfig());
		assertNull(IBms.bmInAssets(app, "images/none.png"));
		IBms.storePhoto(app, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), "shot");
		// Robolectric's content resolver records inserts, and the stored name is the one passed
		// in.
		assertEquals("shot", shadowOf(app.getContentResolver()).getInsertStatements().get(0).getContentValues().getAsString(MediaStore.Images.Media.DISPLAY_NAME));
	}
}
