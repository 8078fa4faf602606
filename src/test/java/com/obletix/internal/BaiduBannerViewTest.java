/*
 * Tests the ad banner view made through the UI manager: the events it sends to JS, click
 * reporting, and reuse of a released ad view by the next banner with the same place id and scope.
 * Each test starts its own activity.
 */
package com.obletix.internal;

import static android.os.Looper.getMainLooper;
import static com.obletix.AppStart.logs;
import static com.obletix.AppStart.react;
import static com.obletix.AppStart.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.baidu.mobads.AdView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.obletix.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaiduBannerViewTest {

    private MainActivity activity;
    private UIManagerModule ui;
    private final List<String> js = new ArrayList<>();

    private void startApp() {
        activity = start();
        ReactContext reactContext = react(activity);
        // Each line holds the view tag, the event name, the event's target, its place id and its
        // ad size, so one string comparison checks all of them.
        reactContext.addJSListener(RCTEventEmitter.class,
                (target, name, event) -> js.add(target + " " + name + " " + event.getInt("target") + " "
                        + event.getString("adPlaceId") + " " + event.getString("adSize")));
        ui = reactContext.getNativeModule(UIManagerModule.class);
    }

    private AdView banner(int tag, String placeId, boolean recycled, String scope) {
        WritableMap props = Arguments.createMap();
        props.putString("placeId", placeId);
        props.putBoolean("recycled", recycled);
        props.putString("scope", scope);
        ui.createView(tag, "RCTBaiduAdView", 1, props);
        // createView is carried out on the main looper, which is idled so the banner exists before
        // it is looked up by its tag and its first child is taken.
        shadowOf(getMainLooper()).idle();
        return (AdView) ((ViewGroup) activity.findViewById(tag)).getChildAt(0);
    }

    @Test
    public void bannerEventsReachJsAndClickIsReported() {
        startApp();
        AdView ad = banner(5, "p-home", false, "app");
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ad.getLayoutParams();
        assertEquals(RelativeLayout.TRUE, params.getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));
        ad.performClick();
        BaiduBannerView view = activity.findViewById(5);
        view.onAdFailed("no fill");
        view.onAdSwitch();
        // Ready and show are sent when the banner is created, before the click, and every event
        // carries the tag as target and Banner as size.
        assertEquals("[5 topAdReady 5 p-home Banner, 5 topAdShow 5 p-home Banner, 5 topAdClick 5 p-home Banner, "
                + "5 topAdFailed 5 p-home Banner, 5 topAdSwitch 5 p-home Banner]", js.toString());
        assertEquals("[onEvent ad_click banner:p-home from MainApplication]", logs("StatService"));

        // Once the banner is removed, clicks on its old ad view no longer reach JS.
        ui.removeSubviewsFromContainerWithID(1);
        ad.performClick();
        assertEquals(5, js.size());
    }

    @Test
    public void recycledAdViewGoesBackToPoolAndMovesToNextBanner() {
        startApp();
        AdView pooled = banner(6, "p-pool", true, "s1");
        ui.removeSubviewsFromContainerWithID(1);
        // A recycled ad view is detached from its banner when the banner is removed.
        assertNull(pooled.getParent());
        // The next banner with the same place id and scope gets the pooled view back and reports
        // its clicks under the new tag 7.
        assertSame(pooled, banner(7, "p-pool", true, "s1"));
        assertSame(activity.findViewById(7), pooled.getParent());
        pooled.performClick();
        assertEquals("7 topAdClick 7 p-pool Banner", js.get(js.size() - 1));
        // A view in use is not handed out again, and a different scope gets its own view.
        assertNotSame(pooled, banner(8, "p-pool", true, "s1"));
        assertNotSame(pooled, banner(9, "p-pool", true, "s2"));
    }

    @Test
    public void poolGivesOnlyViewsReleasedByTheirBannerAndOfTheCurrentActivity() {
        startApp();
        banner(10, "p-same", true, "s");
        AdView second = banner(11, "p-same", true, "s");
        ((BaiduBannerView) activity.findViewById(10)).dropAdView();
        assertNotSame(second, banner(12, "p-same", true, "s"));
        assertSame(activity.findViewById(11), second.getParent());
        ui.removeSubviewsFromContainerWithID(1);
        // After a new activity starts, the new banner's ad view belongs to that activity, not to
        // the old one.
        startApp();
        assertSame(activity, banner(13, "p-same", true, "s").getContext());
    }

    @Test
    public void unknownEventTypeThrowsWhenNamed() {
        // Type 9 matches no event; building the event works, but naming it throws.
        AdViewEvent event = new AdViewEvent(5, 0L, 9);
        try {
            event.getEventName();
            fail();
        } catch (IllegalStateException e) {
            assertEquals("Invalid adview event: 9", e.getMessage());
        }
    }
}
