/*
 * Tests the key-value element cache in three forms: a memory tier, a disk tier that stores each
 * key in a file, and a combined cache that writes to both tiers and answers a memory miss from
 * disk. Expiry comes from each element's time stamp and lifetime, and an expired element is
 * dropped by the read that finds it. Disk writes of bitmaps finish on a separate flush thread, so
 * the bitmap test polls the file before clearing memory.
 */
package com.galsavel.alpaca.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.galsavel.Util;
import com.galsavel.alpaca.IAlpaca;
import com.galsavel.alpaca.Loopback;
import com.galsavel.alpaca.io.disk.IDisk;
import com.galsavel.alpaca.io.memory.IMemory;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.nutz.lang.Lang;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CacheTest {

	@Before
	public void setUp() {
		// Every test relies on the library being initialised with the Robolectric application
		// before any cache or setting is built.
		IAlpaca.init(RuntimeEnvironment.getApplication(), 1);
	}

	/**
	 * The element gets a lifetime of 10 but a time stamp of 0, so it counts as long expired;
	 * exists still reports it until a read finds it expired and removes it.
	 */
	private static IElement expired(Object key, Object value) {
		IElement element = IElement.kv(key, value, 10);
		element.time = 0;
		return element;
	}

	@Test
	public void combinedCacheWritesBothTiersReadsBackFromDiskAndDeletesBoth() {
		ICombIooo comb = new ICombIooo();
		comb.clearAll();
		comb.write(IElement.kv("c", "v"));
		// One write lands in both tiers.
		assertTrue(comb.memory.exists("c") && comb.disk.exists("c"));
		// Emptying only memory forces the next read to come from disk, and that read copies the
		// element back into memory, leaving memory with exactly one entry.
		comb.memory.clearAll();
		assertEquals("v", comb.read("c"));
		assertTrue(comb.memory.exists("c"));
		assertEquals(1, comb.memory.size());
		// The combined size is above the memory tier's count of 1, so it takes in the disk tier as
		// well.
		assertTrue(comb.size() > 1);
		assertEquals("v", comb.delete("c"));
		assertFalse(comb.exists("c"));
		assertNull(comb.read("c"));

		// With the disk setting off, later writes reach memory only.
		comb.setting().set(ICombIooo.COMB_IOOO_DISK_CACHE, false);
		comb.write(IElement.kv("m", "only memory"));
		assertTrue(comb.memory.exists("m"));
		assertFalse(comb.disk.exists("m"));
		comb.clearAll();
		assertEquals(0, comb.size());
	}

	@Test
	public void combinedReadKeepsLifetimeAndBitmapsComeBackFromEitherTier() throws Exception {
		ICombIooo comb = new ICombIooo();
		comb.write(IElement.kv("short", "v", 2000));
		assertEquals("v", comb.read("short"));
		comb.memory.clearAll();
		// This read comes from disk after memory was cleared and must keep the 2000 lifetime, or
		// the await below would never see the key expire.
		assertEquals("v", comb.read("short"));
		Loopback.await(() -> comb.read("short") == null);

		comb.write(IElement.kv("pic", Loopback.png(40, 20), 0, IElement.ELEMENT_TYPE_BITMAP));
		assertEquals(40, ((Bitmap) comb.read("pic")).getWidth());
		// The flush thread is done once the disk file has bytes and its write backup is gone.
		File pic = new File(RuntimeEnvironment.getApplication().getFilesDir(), "." + Lang.md5("pic"));
		Loopback.await(() -> pic.length() > 0 && !new File(pic.getPath() + ".bak").exists());
		// With the file flushed, clearing memory makes the next read decode the bitmap from disk.
		comb.memory.clearAll();
		Bitmap fromDisk = (Bitmap) comb.read("pic");
		assertEquals(20, fromDisk.getHeight());
		// The disk read put the decoded Bitmap into memory, so the second read returns that same
		// instance.
		assertSame(fromDisk, comb.read("pic"));
	}

	@Test
	public void clearAllKeepsAppPropertiesInFilesDirectory() {
		// Each init counts one app open, so the counter moving from 1 to 2 with an unchanged
		// identifier shows that clearAll left the app's properties file in place.
		Util.init(RuntimeEnvironment.getApplication());
		assertEquals(1L, Util.getAppOpenCounter());
		String id = Util.getAppRandomIdentifer();
		new ICombIooo().clearAll();
		Util.init(RuntimeEnvironment.getApplication());
		assertEquals(2L, Util.getAppOpenCounter());
		assertEquals(id, Util.getAppRandomIdentifer());
	}

	@Test
	public void memoryExpiresOnReadAndDeletes() {
		IMemory memory = new IMemory();
		memory.write(IElement.kv("a", "1"));
		memory.write(expired("b", "2"));
		assertTrue(memory.exists("b"));
		assertNull(memory.read("b"));
		assertFalse(memory.exists("b"));
		assertEquals(1, memory.size());
		assertEquals("1", memory.delete("a"));
		assertNull(memory.read("a"));
		assertEquals(0, memory.size());
	}

	@Test
	public void diskExpiresDropsMismatchedKeyAndClears() {
		IDisk disk = new IDisk();
		disk.clearAll();
		disk.write(IElement.kv("k", "v"));
		assertEquals("v", disk.read("k"));
		disk.write(expired("old", "x"));
		assertTrue(disk.exists("old"));
		assertNull(disk.read("old"));
		assertFalse(disk.exists("old"));
		// Integer 7 and Long 7 share the file ".7": the stored key decides.
		disk.write(IElement.kv(7, "seven"));
		assertNull(disk.read(7L));
		// The read with the Long key found a stored Integer key, so it dropped the file and
		// exists(7) is false too.
		assertFalse(disk.exists(7));
		assertTrue(disk.size() > 0);
		assertEquals("v", disk.delete("k"));
		assertFalse(disk.exists("k"));
		disk.write(IElement.kv("z", "z"));
		disk.clearAll();
		assertEquals(0, disk.size());
		// Pointing the pool at a directory that does not exist yet and resetting still gives size
		// 0 rather than an error.
		disk.setting().set(IDisk.IDISK_POOL_ROOT, new File(RuntimeEnvironment.getApplication().getCacheDir(), "not-yet"));
		disk.reset();
		assertEquals(0, disk.size());
	}
}
