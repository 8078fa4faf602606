package com.obletix;

import com.facebook.react.bridge.ReactContext;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/**
 * Tests' start of the app: MainActivity started as Android would, its React context, and the lines
 * logged under a tag.
 */
public final class AppStart {

    public static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    public static ReactContext react(MainActivity activity) {
        return activity.getReactInstanceManager().getCurrentReactContext();
    }

    public static String logs(String tag) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines.toString();
    }
}
