/*
 * Orders like a directory-first name sort, but compares CacheUtils.getPrefix(file) joined to the
 * file name, ignoring case; descending flips both the directory placement and the name order.
 */
package com.jaltalio.market.data;

import java.io.File;
import java.util.Comparator;

public final class FilePrefixNameComparator implements Comparator<File> {
	private boolean ascending;

	public FilePrefixNameComparator(boolean asc) {
		this.ascending = asc;
	}

	public final int compare(File file, File file1) {
		return (file.isDirectory() && file1.isFile()) ? (this.ascending ? -1
				: 1) : ((file.isFile() && file1.isDirectory()) ? (this.ascending ? 1
				: -1) : (this.ascending ? (CacheUtils.getPrefix(file) + file
				.getName()).compareToIgnoreCase(CacheUtils.getPrefix(file1)
				+ file1.getName())
				: (CacheUtils.getPrefix(file1) + file1.getName())
						.compareToIgnoreCase(CacheUtils.getPrefix(file)
								+ file.getName())));
	}
}
