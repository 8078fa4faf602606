/*
 * Checks the feedback and analytics module as JS calls it, and how it looks up values stored in
 * the umeng_online_config preferences.
 */
package com.obletix.internal;

import static com.obletix.AppStart.logs;
import static com.obletix.AppStart.react;
import static com.obletix.AppStart.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.obletix.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UmengFbModuleTest {

    @Test
    public void feedbackPagesCommunityAndFinish() {
        MainActivity activity = start();
        UmengFbModule umeng = react(activity).getNativeModule(UmengFbModule.class);
        umeng.startFb();
        // Feedback and community calls log with the current activity; page calls log with no
        // context.
        assertEquals("[startFeedbackActivity 您好，我是管理员，欢迎您提出宝贵意见！ from MainActivity]", logs("FeedbackAgent"));
        umeng.onPageStart("home");
        umeng.onPageEnd("home");
        assertEquals("[onPageStart home, onPageEnd home]", logs("MobclickAgent"));
        umeng.openCommunity();
        assertEquals("[openCommunity from MainActivity]", logs("CommunitySDK"));
        umeng.finish();
        // finish ends the current activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void onlineConfigChannelKeyFirstThenPlainKey() {
        MainActivity activity = start();
        UmengFbModule umeng = react(activity).getNativeModule(UmengFbModule.class);
        SharedPreferences config = activity.getSharedPreferences("umeng_online_config", Context.MODE_PRIVATE);
        final List<Object> got = new ArrayList<>();
        umeng.getUmenOnlineConfig("ad", args -> got.add(args[0]));
        // commit writes at once, so each lookup sees the value just stored.
        config.edit().putString("ad", "plain").commit();
        umeng.getUmenOnlineConfig("ad", args -> got.add(args[0]));
        config.edit().putString("ad_Baidu", "baidu").commit();
        umeng.getUmenOnlineConfig("ad", args -> got.add(args[0]));
        config.edit().putString("ad_Baidu", " ").commit();
        umeng.getUmenOnlineConfig("ad", args -> got.add(args[0]));
        // No key gives an empty string. The plain key is used until ad_Baidu is set, which then
        // wins, and a blank ad_Baidu falls back to the plain value.
        assertEquals("[, plain, baidu, plain]", got.toString());
    }
}
