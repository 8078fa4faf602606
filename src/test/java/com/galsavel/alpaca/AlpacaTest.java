/*
 * Checks the library's context persistence and base host, the first-open record, setting merges,
 * and log formatting. setUp initializes the library with version 1 before each test.
 */
package com.galsavel.alpaca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.galsavel.alpaca.io.ICombIooo;
import com.galsavel.alpaca.lang.ILang;
import com.galsavel.alpaca.net.ICacheHttpMethod;
import com.galsavel.alpaca.net.IImageHttpMethod;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AlpacaTest {
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		IAlpaca.init(app, 1);
	}

	static class Splash {
	}

	@Test
	public void initReadsStoredContextAndBlankResourceKeepsStoredHost() {
		IAlpaca.setBaseHost("http://127.0.0.1:1");
		// A blank host does not replace the one set just before.
		IAlpaca.setBaseHost(" ");
		IAlpaca.ctx().set("count", 2);
		// Writes the context to a file named after the package in the cache directory.
		IAlpaca.persistentCtx();
		assertTrue(new File(app.getCacheDir(), app.getPackageName() + ".ctx").isFile());
		// This value is set after persisting and is never written, so the reload in init brings
		// back 2.
		IAlpaca.ctx().set("count", 5);
		IAlpaca.init(app, 2);
		assertEquals(2, IAlpaca.ctx().getInt("count"));
		// The host set before the blank one survives init.
		assertEquals("http://127.0.0.1:1", IAlpaca.getBaseHost());
		assertEquals(2, IAlpaca.version);
	}

	@Test
	public void firstOpenOncePerClassAndStored() {
		// True only on the first query for a class; the answer is then stored.
		assertTrue(IAlpaca.isFirstOpen(Splash.class));
		assertFalse(IAlpaca.isFirstOpen(Splash.class));
		assertTrue(IAlpaca.isFirstOpen(AlpacaTest.class));
		// A null class is never a first open.
		assertFalse(IAlpaca.isFirstOpen(null));
		IAlpaca.init(app, 1);
		// The record survives init, so the class is still not new.
		assertFalse(IAlpaca.isFirstOpen(Splash.class));
	}

	@Test
	public void resetAllMergesContextIntoImageAndCacheMethods() {
		IAlpaca.ctx().set("merged.key", "yes");
		// resetAll copies the context into the settings of each of the three method classes
		// checked below.
		IAlpaca.resetAll();
		assertEquals("yes", ILang.S(IImageHttpMethod.class).setting().get("merged.key"));
		assertEquals("yes", ILang.S(ICacheHttpMethod.class).setting().get("merged.key"));
		assertEquals("yes", ILang.S(ICombIooo.class).setting().get("merged.key"));
	}

	@Test
	public void logsFormatNonPrimitivesAsJsonUnderClassTagUnlessDisabled() {
		ILogs logs = new ILogs(AlpacaTest.class);
		// df formats like String.format, and the list argument prints as a JSON array.
		logs.df("%s items: %s", 2, Arrays.asList(1, 2));
		logs.tag("own").d("x", 1);
		// Turning the flag off drops the debug line, so the class tag's last entry is still the df
		// message.
		ILogs.LOG_DEBUGE_ENABLE = false;
		logs.d("hidden");
		ILogs.LOG_DEBUGE_ENABLE = true;
		List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag(AlpacaTest.class.getName());
		assertEquals("2 items: [1, 2]", items.get(items.size() - 1).msg);
		assertEquals(1, ShadowLog.getLogsForTag("own").size());
		// Arguments of d are joined as a JSON array under the tag set with tag.
		assertEquals("[\"x\", 1]", ShadowLog.getLogsForTag("own").get(0).msg);
	}
}
