/*
 * Tests of CacheUtils and BitmapDiskCache: sorting files by four modes in both directions and
 * deleting a folder tree, saving and reading a list cache on mounted storage, the MIME type
 * lookup, and the disk cache file names for image urls.
 */
package com.jaltalio.market.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Environment;

import com.jaltalio.market.model.items.PluginItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class CacheUtilsTest {

	/**
	 * Writes size zero bytes, so each file's length is exactly size.
	 */
	private static File file(File dir, String name, int size) throws IOException {
		File f = new File(dir, name);
		FileOutputStream out = new FileOutputStream(f);
		out.write(new byte[size]);
		out.close();
		return f;
	}

	@Test
	public void sortsByNameSizeTimeAndTypeWithFoldersFirst() throws IOException {
		// A name ending in the nanosecond clock keeps runs from sharing a folder.
		File dir = new File(System.getProperty("java.io.tmpdir"), "sort" + System.nanoTime());
		File folder = new File(dir, "m");
		folder.mkdirs();
		File b = file(dir, "b.txt", 30);
		File a = file(dir, "a.zip", 10);
		File c = file(dir, "c.apk", 20);
		a.setLastModified(3000000);
		b.setLastModified(1000000);
		c.setLastModified(2000000);
		File[] files = {b, folder, c, a};
		// Mode 0 orders by name; false keeps ascending order with the folder first.
		CacheUtils.sortFiles(files, 0, false);
		assertArrayEquals(new File[]{folder, a, b, c}, files);
		// Mode 3 orders by extension: apk, txt, zip, still with the folder first.
		CacheUtils.sortFiles(files, 3, false);
		assertArrayEquals(new File[]{folder, c, b, a}, files);
		File[] plain = {b, c, a};
		// Mode 1 is size, and true gives descending order: 30, 20, 10 bytes.
		CacheUtils.sortFiles(plain, 1, true);
		assertArrayEquals(new File[]{b, c, a}, plain);
		// Mode 2 is last-modified time; false gives oldest first: 1000000, 2000000, 3000000 ms.
		CacheUtils.sortFiles(plain, 2, false);
		assertArrayEquals(new File[]{b, c, a}, plain);
		// The same times with true come out newest first.
		CacheUtils.sortFiles(plain, 2, true);
		assertArrayEquals(new File[]{a, c, b}, plain);
		// The folder still holds a subfolder and three files, so its removal shows deleteFile
		// removes a whole tree.
		CacheUtils.deleteFile(dir);
		assertFalse(dir.exists());
	}

	@Test
	public void listCacheRoundTripsAndAMissingCacheReadsAsNull() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		List<PluginItem> items = new ArrayList<PluginItem>();
		PluginItem item = new PluginItem();
		item.referer = "org.sample.one";
		items.add(item);
		// The list is written under the name RECOMMEND and read back through the same cache folder
		// and name.
		CacheUtils.saveList(items, CacheUtils.getCacheDir(), "RECOMMEND");
		@SuppressWarnings("unchecked")
		List<PluginItem> read = (List<PluginItem>) CacheUtils.readCache(CacheUtils.getCacheDir(), "RECOMMEND");
		assertEquals("org.sample.one", read.get(0).referer);
		// A name never saved reads as null, not as an empty list.
		assertNull(CacheUtils.readCache(CacheUtils.getCacheDir(), "HOT"));
	}

	@Test
	public void mimeTypeIsNeverNull() {
		assertEquals("application/vnd.android.package-archive", CacheUtils.getMimeType(new File("x.apk")));
		// A file with no extension falls back to the wildcard type instead of null.
		assertEquals("*/*", CacheUtils.getMimeType(new File("noext")));
	}

	@Test
	public void imagesWhoseUrlsEndAlikeAreCachedApart() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// External storage is given a free-space figure for the disk cache to read.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		BitmapDiskCache.saveBitmap(Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888), "http://img.market.example/a/icon.png", null);
		BitmapDiskCache.saveBitmap(Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888), "http://img.market.example/b/icon.png", null);
		String[] saved = new File(Environment.getExternalStorageDirectory(), "huohoumarket/data/imgcache").list();
		// Two urls with the same last path part must produce two files, not overwrite one.
		assertEquals(2, saved.length);
		// Both names keep the url's file name with a .cach suffix, so what tells them apart comes
		// before it.
		assertTrue(saved[0].endsWith("icon.png.cach") && saved[1].endsWith("icon.png.cach"));
	}
}
