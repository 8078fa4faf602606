package com.umeng.onlineconfig;

import android.content.Context;

/**
 * Stand-in for Umeng's OnlineConfigAgent: answers from the values the app holds on the device, as
 * the server would have sent them (shared preferences "umeng_online_config"), null for none.
 */
public class OnlineConfigAgent {

    private static final OnlineConfigAgent INSTANCE = new OnlineConfigAgent();

    public static OnlineConfigAgent getInstance() {
        return INSTANCE;
    }

    public String getConfigParams(Context context, String key) {
        return context.getSharedPreferences("umeng_online_config", Context.MODE_PRIVATE).getString(key, null);
    }
}
