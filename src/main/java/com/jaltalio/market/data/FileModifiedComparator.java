/*
 * Orders files by last-modified time, oldest first, with equal times comparing as 0;
 * BitmapDiskCache sorts with it when trimming.
 */
package com.jaltalio.market.data;

import java.io.File;
import java.util.Comparator;

final class FileModifiedComparator implements Comparator<File> {
	final BitmapDiskCache diskCache;

	FileModifiedComparator(BitmapDiskCache diskCache) {
		this.diskCache = diskCache;
	}

	public final int compare(File file, File file1) {
		return file.lastModified() <= file1.lastModified() ? (file
				.lastModified() != file1.lastModified() ? -1 : 0) : 1;
	}
}
