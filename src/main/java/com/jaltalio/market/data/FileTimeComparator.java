/*
 * Orders files by last-modified time, oldest first when ascending and newest first otherwise; a
 * missing file reports 0 and counts as oldest.
 */
package com.jaltalio.market.data;

import java.io.File;
import java.util.Comparator;

public final class FileTimeComparator implements Comparator<File> {
	private boolean ascending;

	public FileTimeComparator(boolean asc) {
		this.ascending = asc;
	}

	public final int compare(File file, File file1) {
		long time = file.lastModified();
		long otherTime = file1.lastModified();
		if (time - otherTime > 0) {
			return this.ascending ? 1 : -1;
		} else if (time - otherTime == 0) {
			return 0;
		} else {
			return this.ascending ? -1 : 1;
		}

	}
}
