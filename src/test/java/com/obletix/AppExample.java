/*
 * Walks the app once from end to end with no assertions, so its output is what a reader checks.
 * Every step runs in order on one activity and one React context. Later output, such as the second
 * open count and the banner events, depends on the steps before it.
 */
package com.obletix;

import static android.os.Looper.getMainLooper;
import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.galsavel.react.nms.GalsavelNativeKnife;
import com.obletix.internal.BaiduCommonModule;
import com.obletix.internal.ReactController;
import com.obletix.internal.UmengFbModule;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The app under its React Native host: starts MainActivity, then plays the JS side, calling the
 * native modules and listening for the events that reach JS, and prints what came back.
 */
@RunWith(RobolectricTestRunner.class)
public class AppExample {

    /** A JS function that prints what it is called with. */
    static Callback js(final String name) {
        return new Callback() {
            @Override
            public void invoke(Object... args) {
                System.out.println(name + " <- " + Arrays.toString(args));
            }
        };
    }

    @Test
    public void run() {
        Context app = RuntimeEnvironment.getApplication();
        // Set before the activity starts, so the reported device id is a fixed value.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ReactContext reactContext = activity.getReactInstanceManager().getCurrentReactContext();
        // Registered first so that events sent through the device emitter, such as appReady below,
        // are printed.
        reactContext.addJSListener(RCTDeviceEventEmitter.class, new RCTDeviceEventEmitter() {
            @Override
            public void emit(String eventName, Object data) {
                System.out.println("DeviceEventEmitter <- " + eventName + " " + data);
            }
        });

        GalsavelNativeKnife knife = reactContext.getNativeModule(GalsavelNativeKnife.class);
        knife.getAppInfo(js(knife.getName() + ".getAppInfo"));
        // Called twice to show the open count rising from one call to the next.
        knife.getAppInfo(js(knife.getName() + ".getAppInfo"));
        WritableArray entries = Arguments.createArray();
        WritableMap entry = Arguments.createMap();
        // UTF-8 bytes read as ISO-8859-1 make a garbled title, which the convert call below turns
        // back into the original text.
        entry.putString("title", new String("Grüße".getBytes(UTF_8), ISO_8859_1));
        entry.putString("link", "http://127.0.0.1/1");
        entries.pushMap(entry);
        knife.convert(entries, "ISO-8859-1", "UTF-8", js(knife.getName() + ".convert"));
        knife.parseRss("<rss><channel><title>news</title><item><title>One</title><link>http://127.0.0.1/1</link>"
                + "<pubDate>Mon, 01 Jan 2024 00:00:00 GMT</pubDate></item></channel></rss>",
                js(knife.getName() + ".parseRss"), js(knife.getName() + ".parseRss fail"));
        // Truncated XML, so the failure callback prints instead of the success one.
        knife.parseRss("<rss><channel>", js(knife.getName() + ".parseRss"), js(knife.getName() + ".parseRss fail"));

        // Sends appReady through the device event emitter, where the listener above prints it.
        new ReactController(activity.getReactInstanceManager()).emit("appReady", "from native");

        BaiduCommonModule baidu = reactContext.getNativeModule(BaiduCommonModule.class);
        baidu.onPageStart("home");
        baidu.onEvent("share", "weixin");
        baidu.onPageEnd("home");
        baidu.checkUpdate();
        baidu.goAdViews();
        // goAdViews starts another activity; Robolectric records the intent instead of launching
        // it, and its short class name is printed.
        System.out.println("goAdViews started " + shadowOf(activity).getNextStartedActivity().getComponent().getShortClassName());

        // Stored under the plain key before the lookup, so getUmenOnlineConfig has a value to hand
        // back.
        app.getSharedPreferences("umeng_online_config", Context.MODE_PRIVATE).edit().putString("ad", "on").apply();
        UmengFbModule umeng = reactContext.getNativeModule(UmengFbModule.class);
        umeng.startFb();
        umeng.onPageStart("home");
        umeng.onPageEnd("home");
        umeng.getUmenOnlineConfig("ad", js(umeng.getName() + ".getUmenOnlineConfig(ad)"));
        umeng.openCommunity();

        // JS shows a banner, the ad is made and shown, the user clicks it, then JS drops the banner.
        reactContext.addJSListener(RCTEventEmitter.class, new RCTEventEmitter() {
            @Override
            public void receiveEvent(int targetTag, String eventName, WritableMap event) {
                System.out.println("RCTEventEmitter <- " + targetTag + " " + eventName + " " + event);
            }
        });
        UIManagerModule uiManager = reactContext.getNativeModule(UIManagerModule.class);
        WritableMap props = Arguments.createMap();
        props.putString("placeId", "home-banner");
        props.putBoolean("recycled", true);
        // Tag 2 is created under root tag 1 with recycled set, so removing root 1's children later
        // frees its ad view for reuse.
        uiManager.createView(2, "RCTBaiduAdView", 1, props);
        // createView is carried out on the main looper, so the looper is idled before the view can
        // be found by its tag.
        shadowOf(getMainLooper()).idle();
        ViewGroup banner = activity.findViewById(2);
        // The banner's first child is the ad view; clicking it sends a click event to JS and logs
        // a statistics event.
        banner.getChildAt(0).performClick();
        uiManager.removeSubviewsFromContainerWithID(1);
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Only lines under these tags are printed, leaving other log output out.
            if (item.tag.matches("StatService|UmengUpdateAgent|FeedbackAgent|MobclickAgent|CommunitySDK|AdViewPool")) {
                System.out.println(item.tag + ": " + item.msg);
            }
        }
        // finish comes last because it ends the activity that every earlier step uses.
        umeng.finish();
        System.out.println("finish: isFinishing " + activity.isFinishing());
    }
}
