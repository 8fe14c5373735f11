package com.jaltalio.market.data;

import java.io.File;
import java.util.Comparator;

public final class FileTimeComparator implements Comparator<Object> {
	private boolean ascending;

	public FileTimeComparator(boolean asc) {
		super();
		ascending = true;
		this.ascending = asc;
	}

	public final int compare(Object obj, Object obj1) {
		File file = (File) obj;
		File file1 = (File) obj1;
		long lTime = file.lastModified();
		long lTime1 = file1.lastModified();
		// Oldest first when ascending, newest first otherwise; equal times compare as 0. Both
		// arguments must be File.
		if (lTime - lTime1 > 0) {
			return this.ascending ? 1 : -1;
		} else if (lTime - lTime1 == 0) {
			return 0;
		} else {
			return this.ascending ? -1 : 1;
		}

	}
}
