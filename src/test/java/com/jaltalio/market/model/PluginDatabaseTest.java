/*
 * Checks the plugin database, keyed by referer. A second save of a referer updates its row, and
 * the fields read back, including the image array and the boolean flag. The favourite flag and the
 * install time decide which items the favourite and non-preset queries return.
 */
package com.jaltalio.market.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.jaltalio.market.model.items.PluginItem;

@RunWith(RobolectricTestRunner.class)
public class PluginDatabaseTest {

	/**
	 * Builds a complete item from a referer and a version; the name and URL are derived from the
	 * referer.
	 */
	private static PluginItem item(String referer, int ver) {
		PluginItem item = new PluginItem();
		item.referer = referer;
		item.name = "App " + referer;
		item.url = "http://apk.example/" + referer + ".apk";
		item.ver = ver;
		item.Buried_bag_install = true;
		item.setImages(new String[]{"a.png", "b.png"});
		return item;
	}

	@Test
	public void savedItemReadsBackAndASecondSaveUpdatesTheRow() {
		PluginDatabase db = PluginDatabase.getInstance(RuntimeEnvironment.getApplication());
		db.saveItem(item("org.sample.one", 3));
		// Saving the same referer again with version 4 has to update the row: reading it back
		// gives 4, not the 3 of the first save.
		db.saveItem(item("org.sample.one", 4));
		PluginItem read = db.findByReferer("org.sample.one");
		assertEquals(4, read.ver);
		assertEquals("App org.sample.one", read.name);
		assertTrue(read.Buried_bag_install);
		assertEquals(2, read.getImages().length);
		assertTrue(db.existsByReferer("org.sample.one"));
		assertFalse(db.existsByReferer("org.sample.none"));
	}

	@Test
	public void favouritesAndInstallRecordsFollowTheirFlags() {
		PluginDatabase db = PluginDatabase.getInstance(RuntimeEnvironment.getApplication());
		db.saveItem(item("org.sample.fav", 1));
		db.saveItem(item("org.sample.rec", 1));
		db.setFavorite("org.sample.fav", true);
		db.setInstallTime("org.sample.rec", "2026-12-12");
		assertEquals(1, db.getFavoriteItems().size());
		assertEquals("org.sample.fav", db.getFavoriteItems().get(0).referer);
		// Both items are saved alike, so only the install time set on the second one puts it among
		// the non-preset items.
		assertEquals(1, db.getNonPresetItems().size());
		assertEquals("org.sample.rec", db.getNonPresetItems().get(0).referer);
	}
}
