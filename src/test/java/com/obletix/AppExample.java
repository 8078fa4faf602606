package com.obletix;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter;
import com.galsavel.react.nms.GalsavelNativeKnife;
import com.obletix.internal.ReactController;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ReactContext reactContext = activity.getReactInstanceManager().getCurrentReactContext();
        reactContext.addJSListener(RCTDeviceEventEmitter.class, new RCTDeviceEventEmitter() {
            @Override
            public void emit(String eventName, Object data) {
                System.out.println("DeviceEventEmitter <- " + eventName + " " + data);
            }
        });

        GalsavelNativeKnife knife = reactContext.getNativeModule(GalsavelNativeKnife.class);
        knife.getAppInfo(js(knife.getName() + ".getAppInfo"));
        knife.getAppInfo(js(knife.getName() + ".getAppInfo"));
        WritableArray entries = Arguments.createArray();
        WritableMap entry = Arguments.createMap();
        entry.putString("title", new String("Grüße".getBytes(java.nio.charset.StandardCharsets.UTF_8),
                java.nio.charset.StandardCharsets.ISO_8859_1));
        entry.putString("link", "http://127.0.0.1/1");
        entries.pushMap(entry);
        knife.convert(entries, "ISO-8859-1", "UTF-8", js(knife.getName() + ".convert"));
        knife.parseRss("<rss><channel><title>news</title><item><title>One</title><link>http://127.0.0.1/1</link>"
                + "<pubDate>Mon, 01 Jan 2024 00:00:00 GMT</pubDate></item></channel></rss>",
                js(knife.getName() + ".parseRss"), js(knife.getName() + ".parseRss fail"));
        knife.parseRss("<rss><channel>", js(knife.getName() + ".parseRss"), js(knife.getName() + ".parseRss fail"));

        new ReactController(activity.getReactInstanceManager()).emit("appReady", "from native");
    }
}
