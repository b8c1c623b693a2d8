package com.daltalix.ui.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/** The stored form of the points (HexCodec) and the files it is kept in (FileStorage, DevFileUtil). */
@RunWith(RobolectricTestRunner.class)
public class StoreRulesTest {

	@Test
	public void hexCodecKeepsTheStoredFormOfAScore() {
		// A score stored by an earlier version must still read back: each byte is two letters.
		assertEquals("7B7A7A", HexCodec.encode("100"));
		assertEquals("100", HexCodec.decode("7B7A7A"));
		assertEquals("", HexCodec.encode(null));
		assertEquals("", HexCodec.decode(""));
		// A cut-off stored value throws; the score store catches it and falls back.
		try {
			HexCodec.decode("7B7");
			fail("odd length decoded");
		} catch (StringIndexOutOfBoundsException expected) {
			// the error path
		}
	}

	@Test
	public void fileStorageWritesReadsAndReportsMissingFiles() {
		FileStorage storage = new FileStorage();
		File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "store/a");
		File file = new File(dir, "devscore.dev");
		// The directory is made on the first write; a shorter second write replaces the content.
		assertTrue(storage.writeFile(dir.getPath(), file.getName(), "7B7A7A".getBytes()));
		assertArrayEquals("7B7A7A".getBytes(), (byte[]) storage.readFile(dir.getPath(), file.getName()));
		assertTrue(storage.writeFile(file, "7A".getBytes()));
		assertArrayEquals("7A".getBytes(), (byte[]) storage.readFile(file));
		// Missing file: null from both reads (the by-name read leaves an empty file behind).
		assertNull(storage.readFile(new File(dir, "none")));
		assertNull(storage.readFile(dir.getPath(), "empty"));
		// A directory where the file should be: the write fails.
		assertFalse(storage.writeFile(dir.getParent(), dir.getName(), "7A".getBytes()));
	}

	@Test
	public void devFileUtilWritesOnlyToMountedStorage() throws Exception {
		DevFileUtil util = DevFileUtil.getInstance();
		File dir = new File(Environment.getExternalStorageDirectory(), "system/android/data/store");
		File file = new File(dir, "devscore.dev");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertTrue(util.makeDirs(dir.getPath()));
		assertTrue(util.writeBytes("7B7A7A".getBytes(), file));
		assertTrue(util.writeBytes("7A".getBytes(), file));
		assertArrayEquals("7A".getBytes(), util.readBytes(file));
		assertTrue(util.writeFile(file, "7B7A".getBytes()));
		assertArrayEquals("7B7A".getBytes(), util.readBytes(file));
		assertNull(util.readBytes(new File(dir, "none")));
		// Into a missing directory: false, no file.
		File lost = new File(dir, "no/devscore.dev");
		assertFalse(util.writeBytes("7A".getBytes(), lost));
		assertFalse(util.writeFile(lost, "7A".getBytes()));
		assertFalse(lost.exists());

		// Unmounted: nothing is written, the stored value stays.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertFalse(util.writeBytes("7C".getBytes(), file));
		assertFalse(util.writeFile(file, "7C".getBytes()));
		assertArrayEquals("7B7A".getBytes(), util.readBytes(file));
	}
}
