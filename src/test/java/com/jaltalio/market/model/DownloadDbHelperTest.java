/*
 * Runs one item through the download database under Robolectric: save the item and its byte
 * ranges, add progress, and read both back. It then marks the item finished and drops its ranges,
 * so the item moves from the unfinished list to the finished one.
 */
package com.jaltalio.market.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jaltalio.market.entity.DownloadInfoTask;
import com.jaltalio.market.entity.DownloadItem;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadDbHelperTest {
	private static final String URL = "http://cdn.market.example/apk/org.sample.one-3.apk";

	@Test
	public void itemAndRangesRoundTripAndFinishMovesTheItem() {
		DownloadDbHelper db = DownloadDbHelper.getInstance(RuntimeEnvironment.getApplication());
		DownloadItem item = new DownloadItem("One", URL, "/tmp/one.apk");
		item.setFileSize(2000);
		db.saveItem(item);
		// Two ranges, 0–999 and 1000–1999, split the 2000-byte file; the second is read back at
		// index 1, so ranges keep their saved order.
		db.saveTasks(Arrays.asList(new DownloadInfoTask(0, 0, 999, 0, URL, "/tmp/one.apk"),
				new DownloadInfoTask(1, 1000, 1999, 0, URL, "/tmp/one.apk")));
		// Progress is added to the item's stored completed size, so one call of 500 on a fresh
		// item reads back as 500.
		db.addCompleteSize(URL, 500);
		assertEquals(500, db.getItem(URL, null).getCompeleteSize());
		assertTrue(db.hasDownloadUrl(URL));
		List<DownloadInfoTask> tasks = db.getTasks(URL);
		assertEquals(2, tasks.size());
		assertEquals(1999, tasks.get(1).getEndPos());
		assertFalse(db.isAllTasksComplete(URL));
		assertEquals(1, db.getItemsByFinished(false).size());
		db.markFinished(URL);
		db.deleteTasks(URL);
		assertEquals(0, db.getItemsByFinished(false).size());
		assertEquals("One", db.getItemsByFinished(true).get(0).getFileName());
	}
}
