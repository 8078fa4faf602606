/*
 * Checks that emit, on a controller built from the activity's React instance manager, reaches a
 * device event listener with the event name and data as given.
 */
package com.obletix.internal;

import static org.junit.Assert.assertEquals;

import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter;
import com.obletix.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReactControllerTest {

    @Test
    public void emitReachesJsListeners() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final List<String> heard = new ArrayList<>();
        activity.getReactInstanceManager().getCurrentReactContext().addJSListener(RCTDeviceEventEmitter.class,
                (name, data) -> heard.add(name + "=" + data));
        new ReactController(activity.getReactInstanceManager()).emit("refresh", 7);
        // The list is checked right after emit returns, so the listener must have heard the event
        // by then.
        assertEquals("[refresh=7]", heard.toString());
    }
}
