package com.jaltalio.market.data;

import java.io.File;
import java.util.Comparator;

public final class FileSizeComparator implements Comparator<Object> {
	private boolean ascending;

	public FileSizeComparator(boolean asc) {
		super();
		this.ascending = true;
		this.ascending = asc;
	}

	public final int compare(Object obj, Object obj1) {
		File file = (File) obj;
		File file1 = (File) obj1;
		long lLen = file.length();
		long lLen1 = file1.length();
		// Smallest first when ascending, largest first otherwise; equal lengths compare as 0. Both
		// arguments must be File.
		if (lLen - lLen1 > 0) {
			return this.ascending ? 1 : -1;
		} else if (lLen - lLen1 == 0) {
			return 0;
		} else {
			return this.ascending ? -1 : 1;
		}
	}
}
