/*
 * Checks that the search history stores each term once, in the order shown, and removes a term on
 * delete.
 */
package com.jaltalio.market.model;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchRecordDbHelperTest {

	@Test
	public void keepsEachSearchOnceAndDeletesIt() {
		SearchRecordDbHelper db = SearchRecordDbHelper.getInstance(RuntimeEnvironment.getApplication());
		// The helper is a shared instance, so earlier records are cleared to keep the list
		// comparisons exact.
		db.clearSearchRecords();
		db.addSearchRecord("maps");
		db.addSearchRecord("chess");
		db.addSearchRecord("maps");
		assertEquals(Arrays.asList("maps", "chess"), db.getSearchRecords());
		db.deleteSearchRecord("maps");
		assertEquals(Arrays.asList("chess"), db.getSearchRecords());
	}
}
