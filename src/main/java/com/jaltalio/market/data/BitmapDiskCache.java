/*
 * Keeps downloaded bitmaps as files on external storage and decodes them back on request.
 * Construction trims the top-level cache directory, deleting oldest-modified files first, and
 * getBitmap refreshes a file's modified time on each hit, so recently read images last longest.
 * saveBitmap writes nothing when less than 10 MB of external space is free.
 */
package com.jaltalio.market.data;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

/**
 * Stores bitmaps as files in an imgcache directory on external storage. Each file is named by the
 * key's MD5 and last path segment plus ".cach".
 */
public final class BitmapDiskCache {
	/**
	 * Set in the static block: true below Honeycomb, where bitmaps decode as ARGB_4444 at two
	 * bytes per pixel instead of four.
	 */
	private static final boolean useArgb4444;
	
	public BitmapDiskCache() {
		trimCacheDir(getCacheDirectory());
	}

	public static Bitmap getBitmap(final String cacheKey, final String subDir) {
		// A null or empty subDir reads from the cache root, which is where saveBitmap writes in
		// that case.
		String path = TextUtils.isEmpty(subDir) ? (getCacheDirectory()
				+ File.separator) : (getCacheDirectory() + File.separator
				+ subDir + File.separator);
		path += toCacheFileName(cacheKey);
		final File file = new File(path);
		if (file.exists()) {
			final BitmapFactory.Options decodeOpts = new BitmapFactory.Options();
			decodeOpts.inPreferredConfig = useArgb4444 ? Bitmap.Config.ARGB_4444 : Bitmap.Config.ARGB_8888;
			final Bitmap bitmap = BitmapFactory.decodeFile(path, decodeOpts);
			if (bitmap != null) {
				// Marks the file as recently used for the oldest-first trim.
				file.setLastModified(System.currentTimeMillis());
				return bitmap;
			}
			// A file that exists but won't decode is deleted so a later download can replace it.
			file.delete();
		}
		return null;
	}

	public static void saveBitmap(final Bitmap bitmap, final String key,
			final String subDir) {
		// A null bitmap, or under 10 MB free, skips caching; the caller still keeps its bitmap.
		if (bitmap == null || 10L > getAvailableSpaceMb()) {
			return;
		}
		FileOutputStream fileOutputStream = null;
		try {
			final String fileDir;
			final String fileName = toCacheFileName(key);
			if (TextUtils.isEmpty(subDir)) {
				fileDir = getCacheDirectory();
			} else {
				fileDir = getCacheDirectory() + File.separator + subDir;
			}
			final File cacheDir = new File(fileDir);
			if (!cacheDir.exists()) {
				cacheDir.mkdirs();
			}
			final File bitmapFile = new File(fileDir + File.separator + fileName);
			bitmapFile.createNewFile();
			fileOutputStream = new FileOutputStream(bitmapFile);
			// Cache names always end in ".cach", so a key ending "icon.png" gives
			// "...icon.png.cach" and only the second test matches such names.
			if (fileName.toLowerCase(Locale.ENGLISH).endsWith("png") || fileName.toLowerCase(Locale.ENGLISH).endsWith("png.cach")) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            } else {
            	bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            }
			fileOutputStream.flush();
			fileOutputStream.close();
		}
		catch (FileNotFoundException e) {
	    } catch (IOException e) {   
	    } catch (Exception e) {
	        e.printStackTrace();
	    } finally {
	        try {
	            if(fileOutputStream!=null){
	                fileOutputStream.close();
	            }
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	    }
	}

	/**
	 * Returns true when the directory is empty or can't be listed, or when more than 10 MB is free
	 * after any trim; false when storage isn't mounted.
	 */
	private boolean trimCacheDir(final String dir) {
		boolean retVal = false;
    	boolean sdCardAccessible = false;
    	String path = dir;
	
		final File cacheDir = new File(path);
		final File[] files = cacheDir.listFiles();
		if (files != null && files.length > 0) {
			sdCardAccessible = Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED);
			if (sdCardAccessible) {
				// ----------check total size----------
				int totalSize = 0;
				for (int i = 0; i < files.length; ++i) {
					if (files[i].getName().contains(".cach")) {
						totalSize += files[i].length();
					}
				}
				// Trims when the ".cach" files here total over 10 MB or free space is under 10 MB.
				if (totalSize > 1024 * 1024 * 10
						|| 10L > getAvailableSpaceMb()) {
					// ----------remove first 40% files----------
					final int numFilesToRemove = (int) (files.length * 0.4D + 1.0D);
					// Oldest modified time first, so the loop below removes the least recently
					// used entries.
					java.util.Arrays.sort(files, new FileModifiedComparator(this));
					for (int i = 0; i < numFilesToRemove; i++) {
						if (files[i].getName().contains(".cach")) {
							files[i].delete();
						}
					}
				}

				// ----------final check if there is enough space availabe----------
				if (getAvailableSpaceMb() > 10L) {
					retVal = true;
				}
			}
		} else {
			retVal = true;
		}
		return retVal;
	}

	@SuppressLint("NewApi")
	private static long getAvailableSpaceMb() {
		final StatFs fileStats = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
		double ret;

		// The long getters exist from API 18; casting to double before multiplying keeps the older
		// int values from overflowing, e.g. 1,000,000 blocks of 4096 bytes give about 3906 MB.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			ret = (double) fileStats.getAvailableBlocksLong() * fileStats.getBlockSizeLong() / 1048576D;
		} else {
			ret = (double) fileStats.getAvailableBlocks() * fileStats.getBlockSize() / 1048576D;
		}
		return (long) ret;
	}

	private static String toCacheFileName(final String key) {
		// The whole key's MD5 keeps keys with the same last "/" segment apart; the segment stays at
		// the end, so "a/b/icon.png" still ends in "icon.png.cach".
		final String[] keyParts = key.split("/");
		return StringCodec.md5(key) + keyParts[keyParts.length - 1] + ".cach";
	}

	/**
	 * If storage isn't mounted the prefix is empty, so the fixed subpath starts at the filesystem
	 * root.
	 */
	private static String getCacheDirectory() {
		final StringBuilder builder = new StringBuilder();
		File cacheDir = null;
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheDir = Environment.getExternalStorageDirectory();
        }
        builder.append(cacheDir != null ? cacheDir.getAbsolutePath() : "")
				.append("/huohoumarket/data/imgcache");
		return builder.toString();
	}

	static  {
		useArgb4444 = Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB;
	}
}
