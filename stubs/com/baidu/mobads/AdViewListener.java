package com.baidu.mobads;

import org.json.JSONObject;

/**
 * Stand-in for Baidu mobads' AdViewListener: what an ad view tells about its ad.
 */
public interface AdViewListener {

    void onAdReady(AdView adView);

    void onAdShow(JSONObject info);

    void onAdClick(JSONObject info);

    void onAdFailed(String reason);

    void onAdSwitch();
}
