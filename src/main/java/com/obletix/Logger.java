/*
 * Writes info-level messages to the Android log.
 */
package com.obletix;

import android.util.Log;

/**
 * 应用日志
 */
public final class Logger {

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }
}
