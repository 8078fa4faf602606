/*
 * Checks the statistics module as JS calls it: its module name, the page and event calls with the
 * context they log from, the update check made for the current activity, and the ad screen it
 * opens.
 */
package com.obletix.internal;

import static com.obletix.AppStart.logs;
import static com.obletix.AppStart.react;
import static com.obletix.AppStart.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.baidu.mobads.AdView;
import com.obletix.AdActivity;
import com.obletix.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaiduCommonModuleTest {

    @Test
    public void statisticsUpdateAndAdScreen() {
        MainActivity activity = start();
        BaiduCommonModule baidu = react(activity).getNativeModule(BaiduCommonModule.class);
        assertEquals("BaiduStatistics", baidu.getName());
        baidu.onPageStart("home");
        baidu.onEvent("share", "weixin");
        baidu.onPageEnd("home");
        assertEquals("[onPageStart home from ReactApplicationContext, onEvent share weixin from ReactApplicationContext,"
                + " onPageEnd home from ReactApplicationContext]", logs("StatService"));
        baidu.checkUpdate();
        assertEquals("[update for MainActivity]", logs("UmengUpdateAgent"));

        baidu.goAdViews();
        // Robolectric records the started intent instead of launching it, so the ad activity is
        // then built by hand from that same intent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), intent.getComponent().getClassName());
        AdActivity ad = Robolectric.buildActivity(AdActivity.class, intent).setup().get();
        // The ad activity's content starts with an ad view.
        assertTrue(((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0) instanceof AdView);
    }
}
