/*
 * Checks the app property store under Robolectric: the open counter, the identifier, defaults and
 * the date format. setUp calls Util.init once, so each test starts with one recorded open.
 */
package com.galsavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

	private Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		Util.init(context);
	}

	@Test
	public void openCounterAndIdentifierSurviveReinit() {
		// The one init in setUp gives a counter of 1.
		assertEquals(1L, Util.getAppOpenCounter());
		String id = Util.getAppRandomIdentifer();
		assertTrue(id.startsWith(context.getPackageName() + "-"));
		// A second init counts another open but keeps the same random identifier.
		Util.init(context);
		assertEquals(2L, Util.getAppOpenCounter());
		assertEquals(id, Util.getAppRandomIdentifer());
	}

	@Test
	public void nonDigitCounterRestartsAtOne() {
		// A stored counter that is not all digits, such as 7x, restarts at 1.
		Util.setProperty(IDworks.GALSAVEL_APP_OPEN_COUNTER, "7x");
		assertEquals(1L, Util.getAppOpenCounter());
	}

	@Test
	public void blankPropertyGivesAndStoresTrimmedDefault() {
		assertNull(Util.getProperty("missing"));
		Util.setProperty("host", "  ");
		// A blank stored value makes the trimmed default be returned and stored, and it is still
		// there after init reloads.
		assertEquals("a.b", Util.getProperty("host", " a.b "));
		Util.init(context);
		assertEquals("a.b", Util.getProperty("host"));
	}

	@Test
	public void currentDateTimeUsesDefaultFormat() {
		// Expects the form yyyy-MM-dd HH:mm:ss.
		assertTrue(Util.currentDateTime().matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
	}
}
