/*
 * Drives the native module through its JS-facing methods, with lambdas as callbacks, after
 * starting MainActivity so the React context exists. It covers the app info map and its open
 * counter, title recoding, RSS parsing with a failure callback, and log levels and tags.
 */
package com.galsavel.react.nms;

import static com.obletix.AppStart.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.galsavel.Util;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.obletix.MainActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class GalsavelNativeKnifeTest {

	/**
	 * Each call builds and sets up a fresh MainActivity and takes the module from its current
	 * React context, so state kept across starts, such as the open count, can be checked.
	 */
	static GalsavelNativeKnife start() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		return activity.getReactInstanceManager().getCurrentReactContext().getNativeModule(GalsavelNativeKnife.class);
	}

	static ReadableMap appInfo(GalsavelNativeKnife knife) {
		final Object[] got = new Object[1];
		// The map is read as soon as the call returns, so this relies on getAppInfo invoking the
		// callback before it returns.
		knife.getAppInfo(args -> got[0] = args[0]);
		return (ReadableMap) got[0];
	}

	@Test
	public void getAppInfoCountsOpensAcrossStarts() {
		Context app = RuntimeEnvironment.getApplication();
		ShadowTelephonyManager phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
		phone.setDeviceId("860000000000001");
		GalsavelNativeKnife knife = start();
		ReadableMap info = appInfo(knife);
		assertEquals("860000000000001", info.getString("deviceId"));
		assertEquals("http://127.0.0.1", info.getString("baseHost"));
		ReadableMap packageInfo = info.getMap("packageInfo");
		assertEquals("1.0", packageInfo.getString("versionName"));
		assertEquals("1", packageInfo.getString("versionCode"));
		// Each getAppInfo call raises the count by one, and the count carries over to a new start:
		// 1, 2, 3, then 4.
		assertEquals("1", info.getString("openCount"));
		assertEquals("2", appInfo(knife).getString("openCount"));
		ReadableMap third = appInfo(knife);
		assertEquals("3", third.getString("openCount"));
		// The uuid stays the same within one started module but differs after another start.
		assertEquals(info.getString("uuid"), third.getString("uuid"));
		ReadableMap again = appInfo(start());
		assertEquals("4", again.getString("openCount"));
		assertNotEquals(info.getString("uuid"), again.getString("uuid"));

		// Without the phone-state permission the stored random identifier stands in.
		phone.setReadPhoneStatePermission(false);
		assertEquals(Util.getAppRandomIdentifer(), appInfo(knife).getString("deviceId"));
	}

	@Test
	public void convertCopiesEntriesAndRedecodesTitle() throws Exception {
		WritableArray entries = Arguments.createArray();
		WritableMap entry = Arguments.createMap();
		// The UTF-8 bytes of Grüße read as ISO-8859-1 give a garbled title; converting from
		// ISO-8859-1 to UTF-8 should restore it.
		entry.putString("title", new String("Grüße".getBytes("UTF-8"), "ISO-8859-1"));
		entry.putString("link", "http://127.0.0.1/a");
		entries.pushMap(entry);
		WritableMap untitled = Arguments.createMap();
		untitled.putString("link", "b");
		entries.pushMap(untitled);
		GalsavelNativeKnife knife = start();
		final Object[] got = new Object[1];
		knife.convert(entries, "ISO-8859-1", "UTF-8", args -> got[0] = args[0]);
		ReadableArray out = (ReadableArray) got[0];
		assertEquals(2, out.size());
		assertEquals("Grüße", out.getMap(0).getString("title"));
		assertEquals("http://127.0.0.1/a", out.getMap(0).getString("link"));
		// An entry without a title passes through with its other keys and gains no title key.
		assertFalse(out.getMap(1).hasKey("title"));
		assertEquals("b", out.getMap(1).getString("link"));

		// With an unknown source charset the title comes back unchanged instead of failing the
		// call.
		knife.convert(entries, "no-such-charset", "UTF-8", args -> got[0] = args[0]);
		assertEquals(entry.getString("title"), ((ReadableArray) got[0]).getMap(0).getString("title"));
	}

	@Test
	public void parseRssGivesFirstChannelItemsOrFails() {
		// The feed has a second channel and an item without a title; only the titled items of the
		// first channel should come out.
		String rss = "<rss><channel><title>feed</title><item><title>One</title><link>l1</link><comments>c1</comments>"
				+ "<pubDate>d1</pubDate><guid>g1</guid><author>a</author></item><item><link>no title</link></item>"
				+ "<item><title>Two</title></item></channel><channel><item><title>Other</title></item></channel></rss>";
		GalsavelNativeKnife knife = start();
		final Object[] got = new Object[2];
		knife.parseRss(rss, args -> got[0] = args[0], args -> got[1] = args);
		ReadableArray items = (ReadableArray) got[0];
		assertNull(got[1]);
		assertEquals(2, items.size());
		ReadableMap one = items.getMap(0);
		assertEquals("One|l1|c1|d1|g1", one.getString("title") + "|" + one.getString("link") + "|"
				+ one.getString("comments") + "|" + one.getString("pubDate") + "|" + one.getString("guid"));
		// Only title, link, comments, pubDate and guid are copied; author is left out.
		assertFalse(one.hasKey("author"));
		assertEquals("Two", items.getMap(1).getString("title"));

		got[0] = null;
		// Truncated XML reaches the failure callback with the input and the value 1, and the
		// success callback is never called.
		knife.parseRss("<rss><channel>", args -> got[0] = args[0], args -> got[1] = args);
		assertNull(got[0]);
		assertEquals("[<rss><channel>, 1]", java.util.Arrays.toString((Object[]) got[1]));

		// A declared GBK encoding still yields the same Chinese title; a null failure callback is
		// accepted when parsing succeeds.
		knife.parseRss("<?xml version=\"1.0\" encoding=\"GBK\"?><rss><channel><item><title>新闻</title></item></channel></rss>",
				args -> got[0] = args[0], null);
		assertEquals("新闻", ((ReadableArray) got[0]).getMap(0).getString("title"));
	}

	@Test
	public void eachLevelLogsUnderTagOrDefault() {
		GalsavelNativeKnife knife = start();
		knife.warn("Feed", "slow");
		knife.error(null, "broken");
		knife.d("opened");
		knife.info("Feed", "loaded");
		knife.trace(" ", "step");
		assertEquals("[slow, loaded]", logs("Feed"));
		// A null or blank tag falls back to the default tag, so those messages share one list in
		// call order.
		assertEquals("[broken, opened, step]", logs("GalsaVelLog"));
		// warn logs at WARN, error at ERROR, d at DEBUG and trace at VERBOSE.
		assertEquals(Log.WARN, ShadowLog.getLogsForTag("Feed").get(0).type);
		List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag("GalsaVelLog");
		assertEquals(Log.ERROR, items.get(0).type);
		assertEquals(Log.DEBUG, items.get(1).type);
		assertEquals(Log.VERBOSE, items.get(2).type);
	}
}
