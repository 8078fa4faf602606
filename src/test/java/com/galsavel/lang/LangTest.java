/*
 * Checks the file and stream helpers against a JUnit temporary folder and the working directory.
 * It also checks that a runnable given to a looper waits until that looper is drained.
 */
package com.galsavel.lang;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LangTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void createFileMakesParentsAndRefusesDirectory() throws Exception {
		// Neither a nor a/b exists yet, so success shows the parent folders are made too, and the
		// same File object comes back.
		File file = new File(tmp.getRoot(), "a/b/c.txt");
		assertSame(file, Files.createFileIfNoExists(file));
		assertTrue(file.isFile());
		try {
			// An existing directory is refused with a RuntimeException instead of being turned
			// into a file.
			Files.createFileIfNoExists(tmp.newFolder("dir"));
			fail();
		} catch (RuntimeException expected) {
		}
		assertNull(Files.createFileIfNoExists(null));
	}

	@Test
	public void getNameTakesBothSeparators() {
		assertEquals("c.txt", Files.getName("a\\b/c.txt"));
		assertEquals("system.log", Files.getName(new File("/var/log/system.log")));
		// A trailing separator leaves an empty last segment, so the name is the empty string.
		assertEquals("", Files.getName("dir/"));
	}

	@Test
	public void renameRefusesExistingName() throws Exception {
		File src = tmp.newFile("src.txt");
		tmp.newFile("taken.txt");
		// The new name is resolved beside src, so a sibling taken.txt makes the call return false
		// and leaves src in place.
		assertFalse(Files.rename(src, "taken.txt"));
		// A name with a folder part moves the file into that subfolder, creating sub on the way.
		assertTrue(Files.rename(src, "sub/moved.txt"));
		assertTrue(new File(tmp.getRoot(), "sub/moved.txt").isFile());
		assertFalse(src.exists());

		// A bare relative name stays in the working directory.
		File bare = new File("rename-src.tmp"), moved = new File("rename-moved.tmp");
		assertTrue(bare.createNewFile());
		try {
			assertTrue(Files.rename(bare, moved.getName()));
			assertTrue(moved.isFile());
		} finally {
			// Both names are deleted either way, since a failed step may leave either one behind.
			bare.delete();
			moved.delete();
		}
	}

	@Test
	public void findFileAsStreamReadsClassPath() throws Exception {
		// Resolved on the test class path; a missing resource gives null, not an exception.
		InputStream in = Files.findFileAsStream("robolectric.properties");
		assertNotNull(in);
		in.close();
		assertNull(Files.findFileAsStream("no/such/file.txt"));
	}

	@Test
	public void streamsWriteAndReadFile() throws Exception {
		File file = tmp.newFile("s.bin");
		OutputStream out = Streams.fileOut(file);
		out.write(new byte[] { 1, 2, 3 });
		assertTrue(Streams.safeClose(out));
		InputStream in = Streams.fileIn(file);
		byte[] read = new byte[3];
		assertEquals(3, in.read(read));
		Streams.safeClose(in);
		assertArrayEquals(new byte[] { 1, 2, 3 }, read);
		// Opening a missing file gives null instead of throwing.
		assertNull(Streams.fileIn(new File(tmp.getRoot(), "missing")));
		BufferedInputStream buffered = Streams.buff(new ByteArrayInputStream(read));
		// A stream that is already buffered comes back as it is, not wrapped again.
		assertSame(buffered, Streams.buff(buffered));
	}

	@Test
	public void runOnLooperPostsLater() {
		final AtomicBoolean ran = new AtomicBoolean();
		ThreadUtil.runOnLooper(Looper.getMainLooper(), new Runnable() {
			@Override
			public void run() {
				ran.set(true);
			}
		});
		// The runnable is posted even from the main thread, so it runs only once the shadow looper
		// is idled.
		assertFalse(ran.get());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ran.get());
	}
}
