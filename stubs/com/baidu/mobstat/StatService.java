package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Baidu mobstat's StatService: logs each page and event it is told, with the kind of
 * context that told it, under the tag StatService.
 */
public class StatService {

    private static final String TAG = "StatService";

    public static void onPageStart(Context context, String pageName) {
        Log.i(TAG, "onPageStart " + pageName + " from " + context.getClass().getSimpleName());
    }

    public static void onPageEnd(Context context, String pageName) {
        Log.i(TAG, "onPageEnd " + pageName + " from " + context.getClass().getSimpleName());
    }

    public static void onEvent(Context context, String eventId, String label) {
        Log.i(TAG, "onEvent " + eventId + " " + label + " from " + context.getClass().getSimpleName());
    }
}
