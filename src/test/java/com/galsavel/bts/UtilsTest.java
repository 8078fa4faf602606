/*
 * Tests the Utils helpers that build request parameters from the app id, app key, device id and
 * SIM info, keep settings in the "_bt_setting" shared preferences, register modules and actors
 * under the current app id, and put data into Intents. The shadow telephony manager lets each test
 * set the device id, operator and permission, and setUp clears Utils' static SIM info so each test
 * reads the state it set.
 */
package com.galsavel.bts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.telnonix.isu.Params;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	/**
	 * Serializable so putData can store it in an Intent; getContext then exposes its fields by
	 * name.
	 */
	public static class Order implements Serializable {
		public String item = "tea";
	}

	private Context c;
	private ShadowTelephonyManager phone;

	@Before
	public void setUp() throws Exception {
		c = RuntimeEnvironment.getApplication();
		phone = shadowOf((TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE));
		// The SIM info is kept per process: drop the one an earlier test's application made.
		Field f = Utils.class.getDeclaredField("simCardInfo");
		f.setAccessible(true);
		f.set(null, null);
	}

	@Test
	public void boundAppSendsItsIdsWithTheSimsDeviceId() {
		Utils.bindCompany(c, "c42");
		Utils.setAppKey(c, "k42");
		phone.setDeviceId("860000000000001");
		phone.setSimOperator("46000");
		// A null argument gets a new Params, and each id goes in under both its snake_case and
		// camelCase keys.
		Params p = Utils.prepareParams(null, c);
		assertEquals("c42", p.get("app_id"));
		assertEquals("c42", p.get("appId"));
		assertEquals("k42", p.get("app_key"));
		assertEquals("k42", p.get("appKey"));
		assertEquals("860000000000001", p.get("device_id"));
		assertEquals("860000000000001", p.get("deviceId"));
		// The SIM info text carries the operator code set above.
		assertTrue(((String) p.get("simCardInfo")).contains("46000"));
	}

	@Test
	public void storedDeviceIdWhenSimIdRefusedOrBlank() {
		// The shadow gives no device id here, so the stored id is used.
		String stored = Utils.getDeviceId(c);
		Params given = new Params();
		given.put("page", 2);
		// A given Params is filled in place and returned, and its existing entries stay.
		assertSame(given, Utils.prepareParams(given, c));
		assertEquals(stored, given.get("device_id"));
		assertEquals(2, given.get("page"));

		phone.setDeviceId("860000000000001");
		// Without the phone-state permission the stored id is used even though a SIM device id was
		// set.
		phone.setReadPhoneStatePermission(false);
		Params p = Utils.prepareParams(null, c);
		assertEquals(stored, p.get("device_id"));
		assertEquals(stored, p.get("deviceId"));
		assertTrue(p.containsKey("simCardInfo"));
	}

	@Test
	public void deviceIdGeneratedOnceAndBlankReplaced() {
		String id = Utils.getDeviceId(c);
		// The generated id is 36 characters of hex digits and dashes, and once stored the same id
		// comes back on later calls.
		assertTrue(id.matches("[0-9a-f-]{36}"));
		assertEquals(id, Utils.getDeviceId(c));
		// A blank stored value counts as missing, so the next call generates and stores a new id.
		c.getSharedPreferences("_bt_setting", Context.MODE_PRIVATE).edit()
				.putString("com.telnonix.EM_DEVICE_ID", " ").commit();
		String renewed = Utils.getDeviceId(c);
		assertFalse(renewed.trim().isEmpty());
		assertNotEquals(id, renewed);
		assertEquals(renewed, Utils.getDeviceId(c));
	}

	@Test
	public void appIdAndKeyDefaultsAndSetters() {
		// With nothing set, both values fall back to fifteen zeros, and a blank or null setter
		// leaves that fallback in place.
		assertEquals("000000000000000", Utils.getAppId(c));
		assertEquals("000000000000000", Utils.getAppKey(c));
		Utils.setAppId(c, " ");
		Utils.setAppKey(c, null);
		assertEquals("000000000000000", Utils.getAppId(c));
		assertEquals("000000000000000", Utils.getAppKey(c));
		Utils.setAppId(c, "a1");
		Utils.setAppKey(c, "k1");
		assertEquals("a1", Utils.getAppId(c));
		assertEquals("k1", Utils.getAppKey(c));
	}

	@Test
	public void setProStoresTextAndIgnoresBlankKeyOrNullValue() {
		// Values are stored as text; a null value keeps the old one, and a blank key stores
		// nothing.
		Utils.setPro(c, "count", 5);
		assertEquals("5", Utils.getPro(c, "count"));
		Utils.setPro(c, "count", null);
		assertEquals("5", Utils.getPro(c, "count"));
		Utils.setPro(c, " ", "x");
		assertNull(Utils.getPro(c, " "));
		assertNull(Utils.getPro(c, "missing"));
	}

	@Test
	public void actorsOnlyOfRegisteredModulesAndPerAppId() throws Exception {
		Utils.setAppId(c, "app1");
		Utils.registerModuleActor(c, "shop", "cart");
		// An actor registered before its module is not kept, even after the module is registered,
		// so it has to be registered again.
		assertFalse(Utils.checkHasInstallActor(c, "shop", "cart"));
		Utils.registerModule(c, "shop");
		Utils.registerModuleActor(c, "shop", "cart");
		assertTrue(Utils.checkHasInstall(c, "shop"));
		assertTrue(Utils.checkHasInstallActor(c, "shop", "cart"));
		assertFalse(Utils.checkHasInstallActor(c, "shop", "pay"));

		// Modules and actors are kept per app id: app2 sees none, and switching back to app1
		// brings them back.
		Utils.setAppId(c, "app2");
		assertFalse(Utils.checkHasInstall(c, "shop"));
		assertFalse(Utils.checkHasInstallActor(c, "shop", "cart"));
		Utils.setAppId(c, "app1");
		assertTrue(Utils.checkHasInstallActor(c, "shop", "cart"));

		// What a restart reads: the file holds each module and actor once it is added.
		Path stored = new File(c.getDataDir(), "shared_prefs/_bt_setting.xml").toPath();
		Utils.registerModule(c, "food");
		assertTrue(new String(Files.readAllBytes(stored)).contains("<string>food</string>"));
		Utils.registerModuleActor(c, "shop", "pay");
		assertTrue(new String(Files.readAllBytes(stored)).contains("<string>pay</string>"));
	}

	@Test
	public void onlyBindCompanyMarksBound() {
		// Setting the app id alone does not mark the app as bound; bindCompany marks it and also
		// sets the app id.
		Utils.setAppId(c, "c7");
		assertFalse(Utils.hasBind(c));
		Utils.bindCompany(c, "c8");
		assertTrue(Utils.hasBind(c));
		assertEquals("c8", Utils.getAppId(c));
	}

	@Test
	public void contextDataFromMapOrObject() {
		Intent none = new Intent();
		Utils.putData(none, null);
		// Null data still gives a context, with no keys.
		assertTrue(Utils.getContext(none).keys().isEmpty());

		Intent withMap = new Intent();
		Utils.putData(withMap, new java.util.HashMap<>(Collections.singletonMap("id", 3)));
		// A map's entries become the context's keys.
		assertEquals(3, Utils.getContext(withMap).get("id"));

		Intent withObject = new Intent();
		Utils.putData(withObject, new Order());
		// An object's fields become keys, so the Order's item reads back as "tea".
		assertEquals("tea", Utils.getContext(withObject).get("item"));
	}
}
