package com.umeng.update;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Umeng's UmengUpdateAgent: logs the update check it is asked for and the screen that
 * asked, under the tag UmengUpdateAgent; no update is ever found.
 */
public class UmengUpdateAgent {

    public static void update(Context context) {
        Log.i("UmengUpdateAgent", "update for " + context.getClass().getSimpleName());
    }
}
