/*
 * Orders files by byte length, smallest first when ascending and largest first otherwise.
 */
package com.jaltalio.market.data;

import java.io.File;
import java.util.Comparator;

public final class FileSizeComparator implements Comparator<File> {
	private boolean ascending;

	public FileSizeComparator(boolean asc) {
		this.ascending = asc;
	}

	public final int compare(File file, File file1) {
		long length = file.length();
		long otherLength = file1.length();
		// A missing file reports length 0 and so sorts with empty files.
		if (length - otherLength > 0) {
			return this.ascending ? 1 : -1;
		} else if (length - otherLength == 0) {
			return 0;
		} else {
			return this.ascending ? -1 : 1;
		}
	}
}
