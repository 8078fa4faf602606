/*
 * Posts a Runnable to the message queue of a given Looper so that it runs later on that Looper's
 * thread; a null Looper or a null Runnable is ignored.
 */
package com.galsavel.lang;

import android.os.Handler;
import android.os.Looper;

/**
 * dworker线程的工具类
 *
 */
public class ThreadUtil {

	/**
	 * 查在线程中执行Runnable
	 * 
	 * @param threadLooper
	 * @param runnable
	 */
	public static void runOnLooper(Looper threadLooper, Runnable runnable) {
		if (threadLooper == null || runnable == null) {
			return;
		}
		Handler handler = new Handler(threadLooper);
		handler.post(runnable);
	}
}
