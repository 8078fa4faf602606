package com.umeng.comm.core.impl;

import android.content.Context;
import android.util.Log;

import com.umeng.comm.core.CommunitySDK;

/**
 * Stand-in for Umeng's CommunityFactory: gives a CommunitySDK that logs the community it is asked to
 * open and the screen that asked, under the tag CommunitySDK.
 */
public class CommunityFactory {

    public static CommunitySDK getCommSDK(Context context) {
        return new CommunitySDK() {
            @Override
            public void openCommunity(Context from) {
                Log.i("CommunitySDK", "openCommunity from " + from.getClass().getSimpleName());
            }
        };
    }
}
