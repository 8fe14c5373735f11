/*
 * Ascending puts directories before files and compares names ignoring case; descending puts
 * directories last and reverses the name order.
 */
package com.jaltalio.market.data;

import java.io.File;
import java.util.Comparator;

public final class FileNameComparator implements Comparator<File> {
	private boolean ascending;

	public FileNameComparator(boolean asc) {
		this.ascending = asc;
	}

	public final int compare(File file, File file1) {
		return (file.isDirectory() && file1.isFile()) ? (this.ascending ? -1
				: 1) : ((file.isFile() && file1.isDirectory()) ? (this.ascending ? 1
				: -1) : (this.ascending ? file.getName().compareToIgnoreCase(
				file1.getName()) : file1.getName().compareToIgnoreCase(
				file.getName())));
	}
}
