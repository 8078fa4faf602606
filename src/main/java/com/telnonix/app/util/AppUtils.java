/*
 * Picks a cache directory for the app.
 */
package com.telnonix.app.util;

import android.content.Context;

import java.io.File;

/**
 * 应用相关工具类
 */
public final class AppUtils {

	/**
	 * @return 外部缓存目录；没有外部存储时返回内部缓存目录
	 */
	public static File getExternalCacheDir(Context context) {
		File dir = context.getExternalCacheDir();
		// Falls back to internal cache when external cache is unavailable (null).
		return dir != null ? dir : context.getCacheDir();
	}
}
