/*
 * Keeps one app-wide Properties object, loaded from a file in the app's private files directory
 * and written back whole after each change. init must run first because it stores the Context that
 * getAppInitProperties needs and then loads the map. Before init, getAppInitProperties throws and
 * getProperty returns null. The open counter and the random identifier are two entries in that
 * same map, and each is flushed to the file right after it is set.
 */
package com.galsavel;

import android.content.Context;

import com.galsavel.lang.Files;
import com.galsavel.lang.Streams;
import com.galsavel.lang.Strings;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.UUID;

public final class Util implements IDworks {

	private static SimpleDateFormat format = new SimpleDateFormat(GALSAVEL_APP_DEFAULT_DATE_FORMAT);

	private static Context mApplicationContext;

	private static Properties mApplicationProperties;

	public static void init(Context context) {
		Util.mApplicationContext = context;
		// readAppProperties calls getAppInitProperties, which reads the context, so the context
		// must be assigned before this line.
		mApplicationProperties = readAppProperties();
	}

	public static File getAppInitProperties() {
		if (Util.mApplicationContext == null) {
			throw new RuntimeException("没有初始化App Context");
		}
		File file = mApplicationContext.getFilesDir();
		File pFile = new File(file, GALSAVEL_PROPERTY_FILE);
		
		// A failure to create the file is only printed, so a missing file here leads
		// readAppProperties to return empty properties and flushAppProperties to skip writing.
		try {
			Files.createFileIfNoExists(pFile);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pFile;
	}

	/**
	 * Returns a new Properties each call; if the load fails with an IOException, the result keeps
	 * whatever was read before the failure.
	 */
	static synchronized Properties readAppProperties() {
		File file = getAppInitProperties();
		Properties ps = new Properties();
		if (file.exists()) {
			InputStream inputStream = null;
			try {
				inputStream = Streams.fileIn(file);
				ps.load(inputStream);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				Streams.safeClose(inputStream);
			}
		}
		return ps;
	}

	/**
	 * Rewrites the whole file from the in-memory map, so entries put straight into
	 * mApplicationProperties reach disk only on the next flush; it shares the class lock with
	 * readAppProperties.
	 */
	static synchronized void flushAppProperties() {
		if (mApplicationProperties != null) {
			File file = getAppInitProperties();
			if (file.exists()) {
				OutputStream outputStream = null;
				try {
					outputStream = Streams.fileOut(file);
					mApplicationProperties.store(outputStream, null);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					Streams.safeClose(outputStream);
				}
			}
		}
	}

	public static String getProperty(String name) {
		if (Util.mApplicationProperties != null && Strings.isNotBlank(name)) {
			return Util.mApplicationProperties.getProperty(name);
		}
		return null;
	}

	public static String getProperty(String name, String def) {
		String r = getProperty(name);
		String v = r;
		// Blank means null, empty or whitespace only; for example a stored value of "  " with def
		// " x " returns "x" and also stores "x".
		if (Strings.isBlank(r)) {
			v = def;
		}
		// store the default when nothing is saved yet
		if (Strings.isBlank(r) && def != null && Strings.isNotBlank(def.trim())) {
			setProperty(name, def.trim());
		}
		return v == null ? null : v.trim();
	}

	public static void setProperty(String name, String value) {
		Util.mApplicationProperties.setProperty(name, value);
		flushAppProperties();
	}

	/**
	 * Each call adds one and persists it. For example, a stored "7" gives 8, while a stored "abc"
	 * gives 1. A digit string too long for a long makes parseLong throw, and that exception is
	 * caught, so the method returns 0 and stores nothing.
	 */
	public static long getAppOpenCounter() {
		long ct = 0L;
		try {
			String sCt = getProperty(GALSAVEL_APP_OPEN_COUNTER);
			if (Strings.isBlank(sCt) || !sCt.matches("\\d++")) {
				ct = 1L;
			} else {
				ct = Long.parseLong(sCt) + 1;
			}
			Util.mApplicationProperties.setProperty(GALSAVEL_APP_OPEN_COUNTER, String.valueOf(ct));
			flushAppProperties();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ct;
	}

	public static String getAppRandomIdentifer() {
		String idf = getProperty(GALSAVEL_APP_RANDOM_IDENTIFER);
		// Generated only while no value is stored, as the package name plus "-" plus a random
		// UUID, and then reused from the file on later calls.
		if (Strings.isBlank(idf)) {
			idf = mApplicationContext.getApplicationInfo().packageName;
			idf += "-" + UUID.randomUUID().toString();
			Util.mApplicationProperties.setProperty(GALSAVEL_APP_RANDOM_IDENTIFER, idf);
			flushAppProperties();
		}
		return idf;
	}

	public static String currentDateTime() {
		return format.format(new Date());
	}

}
