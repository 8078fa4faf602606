package com.umeng.comm.core;

import android.content.Context;

/**
 * Stand-in for Umeng's CommunitySDK: opens the community.
 */
public interface CommunitySDK {

    void openCommunity(Context context);
}
