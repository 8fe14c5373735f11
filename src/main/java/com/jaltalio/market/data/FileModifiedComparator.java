package com.jaltalio.market.data;

import java.io.File;
import java.util.Comparator;

final class FileModifiedComparator implements Comparator {
	final BitmapDiskCache diskCache;

	private FileModifiedComparator(BitmapDiskCache bitmapDiskCache) {
		this.diskCache = bitmapDiskCache;
	}

	/**
	 * Oldest last-modified first; equal times compare as 0. Trimming uses this order to choose
	 * which cache files to delete.
	 */
	public final int compare(Object obj, Object obj1) {
		File file = (File) obj;
		File file1 = (File) obj1;
		return file.lastModified() <= file1.lastModified() ? (file
				.lastModified() != file1.lastModified() ? -1 : 0) : 1;
	}

	FileModifiedComparator(BitmapDiskCache bitmapDiskCache, byte byte0) {
		this(bitmapDiskCache);
	}
}
