/*
 * Decodes bitmaps from streams and asset files and saves them to the device's image store. Stream
 * decoding lowers memory use with 16-bit color and a sample size. The asset helpers open the file,
 * decode it, log its size and close the stream. The directory helper repeats this for each file it
 * lists. Failures are logged and give null instead of throwing.
 */
package com.galsavel.alpaca.app.util;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.util.Log;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.nutz.lang.Streams;
import org.nutz.lang.Strings;

/**
 * Bitmap Manager Support
 */
public class IBms {
	public static final String TAG = "Bms";

	public static Bitmap bmIn(InputStream is) {
		if (is != null) {
			try {
				return bmIn(is, 1, true);
			} catch (Exception e) {
				Log.e(TAG, "解析图片失败", e);
			}
		}
		return null;
	}

	/**
	 * size is the sample factor: 2 decodes at half width and half height, about a quarter of the
	 * pixels; 1 keeps full size.
	 */
	public static Bitmap bmIn(InputStream is, int size, boolean jdb) {
		Bitmap bitmap = null;
		if (is != null) {
			try {
				BitmapFactory.Options opt = new BitmapFactory.Options();
				// RGB_565 uses two bytes per pixel and drops any alpha channel.
				opt.inPreferredConfig = Bitmap.Config.RGB_565;
				opt.inPurgeable = true;
				opt.inInputShareable = true;
				opt.inSampleSize = size;
				bitmap = BitmapFactory.decodeStream(is, null, opt);
			} catch (Exception e) {
				Log.e(TAG, "解析图片失败", e);
			}
		}
		return bitmap;
	}

	public static Bitmap bmInAssets(Context ctx, String path) {
		if (Strings.isBlank(path)) {
			return null;
		}
		InputStream is = null;
		try {
			// The stream is assigned within the call so the finally block can close it even when
			// decoding fails.
			Bitmap bitmap = bmIn(is = ctx.getAssets().open(path), 1, true);
			logBitmap(path, bitmap);
			return bitmap;
		} catch (Exception e) {
			Log.e(TAG, "解析图片失败", e);
		} finally {
			Streams.safeClose(is);
		}
		return null;
	}

	public static Bitmap bmInAssets(Context ctx, String path, int size,
			boolean jdb) {
		if (Strings.isBlank(path)) {
			return null;
		}
		InputStream is = null;
		try {
			Bitmap bitmap = bmIn(is = ctx.getAssets().open(path), size, jdb);
			logBitmap(path, bitmap);
			return bitmap;
		} catch (Exception e) {
			Log.e(TAG, "解析图片失败", e);
		} finally {
			Streams.safeClose(is);
		}
		return null;
	}

	public static List<Bitmap> bmsInAssets(Context ctx, String path) {
		if (Strings.isBlank(path)) {
			return null;
		}
		try {
			// An empty directory gives an empty list; a file that fails to decode adds a null
			// entry and does not stop the rest.
			String[] fs = ctx.getAssets().list(path);
			List<Bitmap> r = new ArrayList<Bitmap>();
			for (String f : fs) {
				// list() returns bare names, so prefix the directory
				r.add(bmInAssets(ctx, path.endsWith("/") ? path + f : path + "/" + f));
			}
			return r;
		} catch (Exception e) {
			Log.e(TAG, "解析图片失败", e);
		}
		return null;
	}

	private static void logBitmap(String p, Bitmap bitmap) {
		Log.d(TAG, String.format("图片(%s)  尺寸(%d, %d)", p == null ? "字节流" : p,
				bitmap.getHeight(), bitmap.getWidth()));
	}

	public static void storePhoto(Context ctx, Bitmap bm, String name) {
		storePhoto(ctx, bm, name, "");
	}

	/**
	 * Failures to insert into the media store are logged and otherwise ignored.
	 */
	public static void storePhoto(Context ctx, Bitmap bm, String name, String description) {
		try {
			ContentResolver resolver = ctx.getContentResolver();
			MediaStore.Images.Media.insertImage(resolver, bm, name, description);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "存储图片失败", e);
		}
	}

}
