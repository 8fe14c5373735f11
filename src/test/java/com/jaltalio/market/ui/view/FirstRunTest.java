/*
 * On the first start the main screen offers the starter apps in a dialog and leaves out any that
 * are already installed. Its positive button queues downloads for all of the offered apps at once.
 * The test installs Guard first and then checks the offer's title and list, the download records
 * that are created and the absence of a record for Guard.
 */
package com.jaltalio.market.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.jaltalio.market.Phone;
import com.jaltalio.market.R;
import com.jaltalio.market.model.DownloadDbHelper;
import com.jaltalio.market.model.items.PluginItem;
import com.jaltalio.market.ui.activities.AppCenterActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

	@Test
	public void theFirstStartOffersTheStarterAppsNotInstalledAndInstallsThemInOneGo() throws Exception {
		// Guard is installed before the main screen opens, so it must be missing from the offer
		// and get no download.
		Phone.install("org.sample.guard", 1);
		final AppCenterActivity main = Phone.mainScreen();
		final Dialog[] offers = new Dialog[1];
		assertTrue("the starter apps are offered", Phone.waitFor(10000, new Callable<Boolean>() {
			public Boolean call() {
				// The offer is recognised as the shown dialog that holds an appGridView; if more
				// than one does, the last is kept.
				for (Dialog shown : ShadowDialog.getShownDialogs()) {
					if (shown.findViewById(R.id.appGridView) != null) {
						offers[0] = shown;
					}
				}
				return offers[0] != null;
			}
		}));
		Dialog offer = offers[0];
		assertEquals(main.getString(R.string.boutique_app), ((TextView) offer.findViewById(R.id.title_tv)).getText().toString());
		List<String> offered = new ArrayList<String>();
		// The offered list is read from the My page fragment's gridDialog, whose order must be
		// Files and then Clock.
		for (PluginItem item : main.mainFragments.get(3).gridDialog.getItems()) {
			offered.add(item.referer);
		}
		assertEquals("[org.sample.files, org.sample.clock]", offered.toString());
		offer.findViewById(R.id.positiveButton).performClick();
		assertTrue(Phone.waitFor(10000, new Callable<Boolean>() {
			public Boolean call() {
				DownloadDbHelper downloads = DownloadDbHelper.getInstance(main);
				// Both download records must exist, which shows that one click queued every
				// offered app.
				return downloads.getItem("http://d3.market-host.example/apk/org.sample.files.apk", null) != null
						&& downloads.getItem("http://d3.market-host.example/apk/org.sample.clock.apk", null) != null;
			}
		}));
		assertNull(DownloadDbHelper.getInstance(main).getItem("http://d3.market-host.example/apk/org.sample.guard.apk", null));
	}
}
