/*
 * Plain JUnit tests of the file comparators, sorting real files in a temporary folder by name,
 * size and modification time, with the comparator's flag choosing ascending or descending order.
 */
package com.jaltalio.market.data;

import static org.junit.Assert.assertArrayEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileComparatorsTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Creates a file of size zero bytes and sets its modification time in ms.
	 */
	private File file(String name, int size, long time) throws IOException {
		File f = folder.newFile(name);
		FileOutputStream out = new FileOutputStream(f);
		out.write(new byte[size]);
		out.close();
		f.setLastModified(time);
		return f;
	}

	@Test
	public void nameOrderPutsFoldersFirstAscendingAndLastDescending() throws IOException {
		File b = file("b.txt", 1, 1000);
		File a = file("A.txt", 1, 1000);
		File dir = folder.newFolder("z");
		File[] files = {b, dir, a};
		// True sorts ascending and puts the folder before both files.
		Arrays.sort(files, new FileNameComparator(true));
		assertArrayEquals(new File[]{dir, a, b}, files);
		// False reverses the whole order, so the folder moves to the end.
		Arrays.sort(files, new FileNameComparator(false));
		assertArrayEquals(new File[]{b, a, dir}, files);
	}

	@Test
	public void sizeAndTimeOrdersFollowTheDirection() throws IOException {
		File small = file("small", 1, 3000000);
		File big = file("big", 50, 1000000);
		File[] files = {big, small};
		// By size, true gives 1 byte before 50 bytes.
		Arrays.sort(files, new FileSizeComparator(true));
		assertArrayEquals(new File[]{small, big}, files);
		Arrays.sort(files, new FileSizeComparator(false));
		assertArrayEquals(new File[]{big, small}, files);
		// By time, true gives the older file first: 1000000 before 3000000 ms.
		Arrays.sort(files, new FileTimeComparator(true));
		assertArrayEquals(new File[]{big, small}, files);
		Arrays.sort(files, new FileTimeComparator(false));
		assertArrayEquals(new File[]{small, big}, files);
	}
}
