/*
 * Shows one banner ad that fills the screen's width, using the ad place id from the string
 * resources.
 */
package com.obletix;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import com.baidu.mobads.AdSize;
import com.baidu.mobads.AdView;
import com.galsavel.bts.R;

/**
 * 广告页：展示一条横幅广告
 */
public class AdActivity extends Activity {

    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The banner view is itself the content view, with full width and its own height.
        adView = new AdView(this, AdSize.Banner, getString(R.string.ad_place_id));
        setContentView(adView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onDestroy() {
        // Releases the ad view before the activity's own teardown.
        adView.destroy();
        super.onDestroy();
    }
}
