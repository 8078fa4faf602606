/*
 * Decodes bitmaps from byte arrays and file paths, using decode options chosen by a delegate
 * object whose hooks are called by name through reflection. Default options either come straight
 * from the delegate's getDecodeBitmapOptions or are an Options object taken from the context and
 * sized by optimize. File decoding retries once after clearing the memory cache when a decode
 * throws, and it can return null.
 */
package com.galsavel.alpaca.util;

import static com.galsavel.alpaca.lang.ILang.S;
import static java.lang.String.format;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Point;

import com.galsavel.alpaca.ILogs;
import com.galsavel.alpaca.io.memory.IMemory;
import com.galsavel.alpaca.lang.IReflects;

import java.io.File;

import org.nutz.json.Json;

public final class IBitmaps {

	protected Object delegate;
	/**
	 * This is set only by delegate(). Any from call that passes null options needs delegate() to
	 * be called first, because getDefaultDecodeOptions and optimize invoke through this field.
	 */
	protected IReflects reflects;

	public static IBitmaps NEW() {
		return new IBitmaps();
	}

	public Object getDelegate() {
		return delegate;
	}

	/**
	 * Re-analyses the delegate on each call and looks up the two hooks that optimize and
	 * getDefaultDecodeOptions later invoke by name.
	 */
	public IBitmaps delegate(Object delegate) {
		this.delegate = delegate;
		this.reflects = IReflects.analyse(delegate);
		this.reflects.find("getOptimizeMaxSize", 0);
		this.reflects.find("getDecodeBitmapOptions", 0);
		return this;
	}

	/**
	 * 通过字节数组获取Bitmap
	 * 
	 * @param bs
	 * @return
	 */
	public Bitmap from(byte[] bs) {
		return from(bs, null);
	}

	public Bitmap from(byte[] bs, BitmapFactory.Options options) {
		// Null options are replaced with getDefaultDecodeOptions(null), so any optimize pass runs
		// without a file path.
		return BitmapFactory.decodeByteArray(bs, 0, bs.length, options == null ? this.getDefaultDecodeOptions(null) : options);
	}

	public Bitmap from(File file) {
		return this.from(file, null);
	}

	public Bitmap from(File file, BitmapFactory.Options options) {
		return this.from(file.getAbsolutePath(), options);
	}

	public Bitmap from(String file) {
		return this.from(file, null);
	}

	public Bitmap from(String file, BitmapFactory.Options options) {
		try {
			return BitmapFactory.decodeFile(file, options == null ? this.getDefaultDecodeOptions(file) : options);
		} catch (Exception e) {
			// On an Exception the memory cache is cleared and the decode is tried once more. If
			// that retry throws an Exception, control falls through to return null.
			S(ILogs.class).dft("捕获到错误信息(file：%s)，尝试清空内存缓存", e, file);
			S(IMemory.class).clearAll();
			try {
				return BitmapFactory.decodeFile(file, options == null ? this.getDefaultDecodeOptions(file) : options);
			} catch (Exception e1) {
			}
		} catch (Error e) {
			// An Error, such as running out of memory, gets the same cache clear plus a requested
			// garbage collection before the single retry.
			S(ILogs.class).dft("捕获到错误信息(file：%s)，尝试清空内存缓存", e, file);
			S(IMemory.class).clearAll();
			try {
				System.gc();
				return BitmapFactory.decodeFile(file, options == null ? this.getDefaultDecodeOptions(file) : options);
			} catch (Exception | Error e1) {
				System.gc();
			}
		}
		return null;
	}

	/**
	 * 优化图片
	 * 
	 * @param options
	 * @param file
	 * @return
	 */
	protected BitmapFactory.Options optimize(final BitmapFactory.Options options, String file) {
		// A Point result sets a fixed out size. A positive int caps the width. Any other result
		// leaves options unchanged, but for the scale an earlier cap set on these shared options.
		options.inDensity = options.inTargetDensity = 0;
		Object obj = this.reflects.invoke("getOptimizeMaxSize");
		if (obj != null) {
			if (obj instanceof Point) {
				S(ILogs.class).d(format("优化前:%s", Json.toJson(options)));
				Point point = (Point) obj;
				options.outWidth = point.x;
				options.outHeight = point.y;
				S(ILogs.class).d(format("优化后:%s", Json.toJson(options)));
			} else if (int.class.isAssignableFrom(obj.getClass()) || obj instanceof Integer) {
				S(ILogs.class).d(format("优化前:%s", Json.toJson(options)));
				int maxWidth = Integer.parseInt(String.valueOf(obj));
				if (maxWidth > 0) {
					Options opt = new Options();
					// A bounds-only decode fills opt.outWidth and opt.outHeight without allocating
					// pixels, which gives the source size.
					opt.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(file, opt);
					// Images no wider than the cap are left alone. A 2000x1000 file with cap 500
					// gets an out size of 500x250 and densities 2000 to 500, a 0.25 scale. The
					// height uses integer division and truncates.
					if (opt.outWidth > maxWidth) {
						options.outWidth = maxWidth;
						options.outHeight = (opt.outHeight * maxWidth) / opt.outWidth;
						// Decoding reads no out field: it scales by inTargetDensity / inDensity.
						options.inDensity = opt.outWidth;
						options.inTargetDensity = maxWidth;
					}
					S(ILogs.class).d(format("优化后:%s", Json.toJson(options)));
				}
			}
		}
		return options;
	}

	protected BitmapFactory.Options getDefaultDecodeOptions(String file) {
		// The base options come from the context under decodeBitmapFile. An Options object from
		// the delegate replaces them unchanged and skips optimize. Otherwise optimize mutates this
		// same object and returns it.
		BitmapFactory.Options options = S("decodeBitmapFile", BitmapFactory.Options.class);
		Object obj = this.reflects.invoke("getDecodeBitmapOptions");
		if (obj != null && obj instanceof Options) {
			options = (Options) obj;
		} else {
			this.optimize(options, file);
		}
		S(ILogs.class).d(options);
		return options;
	}
}
