package com.jaltalio.market.data;

import java.io.File;
import java.util.Comparator;

public final class FileNameComparator implements Comparator<Object> {
	private boolean ascending;

	public FileNameComparator(boolean asc) {
		this.ascending = true;
		this.ascending = asc;
	}

	public final int compare(Object obj, Object obj1) {
		File file = (File) obj;
		File file1 = (File) obj1;
		// Directories come before files when ascending and after when descending. Otherwise names
		// compare case-insensitively. Both arguments must be File.
		return (file.isDirectory() && file1.isFile()) ? (this.ascending ? -1
				: 1) : ((file.isFile() && file1.isDirectory()) ? (this.ascending ? 1
				: -1) : (this.ascending ? file.getName().compareToIgnoreCase(
				file1.getName()) : file1.getName().compareToIgnoreCase(
				file.getName())));
	}
}
