package com.galsavel.alpaca.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galsavel.alpaca.IAlpaca;
import com.galsavel.alpaca.io.disk.IDisk;
import com.galsavel.alpaca.io.memory.IMemory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CacheTest {

	@Before
	public void setUp() {
		IAlpaca.init(RuntimeEnvironment.getApplication(), 1);
	}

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
		assertTrue(comb.memory.exists("c") && comb.disk.exists("c"));
		comb.memory.clearAll();
		assertEquals("v", comb.read("c"));
		assertTrue(comb.memory.exists("c"));
		assertEquals(1, comb.memory.size());
		assertTrue(comb.size() > 1);
		assertEquals("v", comb.delete("c"));
		assertFalse(comb.exists("c"));
		assertNull(comb.read("c"));

		comb.setting().set(ICombIooo.COMB_IOOO_DISK_CACHE, false);
		comb.write(IElement.kv("m", "only memory"));
		assertTrue(comb.memory.exists("m"));
		assertFalse(comb.disk.exists("m"));
		comb.clearAll();
		assertEquals(0, comb.size());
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
		assertFalse(disk.exists(7));
		assertTrue(disk.size() > 0);
		assertEquals("v", disk.delete("k"));
		assertFalse(disk.exists("k"));
		disk.write(IElement.kv("z", "z"));
		disk.clearAll();
		assertEquals(0, disk.size());
	}
}
