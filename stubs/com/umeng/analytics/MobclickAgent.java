package com.umeng.analytics;

import android.util.Log;

/**
 * Stand-in for Umeng's MobclickAgent: logs each page start and end under the tag MobclickAgent.
 */
public class MobclickAgent {

    private static final String TAG = "MobclickAgent";

    public static void onPageStart(String pageName) {
        Log.i(TAG, "onPageStart " + pageName);
    }

    public static void onPageEnd(String pageName) {
        Log.i(TAG, "onPageEnd " + pageName);
    }
}
