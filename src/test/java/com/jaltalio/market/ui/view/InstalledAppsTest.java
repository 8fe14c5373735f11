/*
 * Tests of the My page's install record and installed-apps entries. The first installs Notes
 * through a list download and checks that the record shows a date header and then the app. It also
 * checks that deleting needs a selection and that deleting everything empties the records. The
 * second checks an installed app's size and date text and that a tap opens the system app-info
 * screen for its package. The open helper taps a My page entry and returns whatever fragment then
 * fills fragment_layout.
 */
package com.jaltalio.market.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jaltalio.market.Phone;
import com.jaltalio.market.R;
import com.jaltalio.market.ui.activities.AppCenterActivity;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InstalledAppsTest {

	/** Opens an entry of the My page. */
	private static <T> T open(AppCenterActivity main, int entry) throws Exception {
		main.findViewById(R.id.bar_my).performClick();
		main.mainFragments.get(3).getView().findViewById(entry).performClick();
		Phone.idle(1000);
		@SuppressWarnings("unchecked")
		T shown = (T) main.getSupportFragmentManager().findFragmentById(R.id.fragment_layout);
		return shown;
	}

	@Test
	public void anAppInstalledAfterAListDownloadIsRecordedByDateUntilTheRecordIsDeleted() throws Exception {
		AppCenterActivity main = Phone.mainScreen();
		Phone.installFromList(main, "org.sample.notes");
		// The download has reached the installer; Phone.install then stands in for the install
		// completing.
		assertNotNull("the installer opens", Phone.started(20000, Intent.ACTION_VIEW));
		Phone.install("org.sample.notes", 1);
		final InstallRecordFragment records = open(main, R.id.install_record);
		assertTrue(Phone.waitFor(5000, new Callable<Boolean>() {
			public Boolean call() {
				// Two items are expected: a date header for today, marked by isInstall_time 1,
				// followed by the Notes record.
				return records.items.size() == 2;
			}
		}));
		assertEquals(1, records.items.get(0).isInstall_time);
		assertEquals(InstalledAppsFragment.today(), records.items.get(0).install_time);
		assertEquals("org.sample.notes", records.items.get(1).referer);
		// The first delete click comes before any choice; after select all and unselect all, the
		// button must be disabled.
		records.deleteButton.performClick();
		records.selectAllButton.performClick();
		records.unselectAllButton.performClick();
		assertFalse("nothing chosen, nothing to delete", records.deleteButton.isEnabled());
		records.selectAllButton.performClick();
		// With everything chosen, delete empties the list, shows the empty layout and leaves no
		// non-preset items in the store.
		records.deleteButton.performClick();
		assertTrue(Phone.waitFor(5000, new Callable<Boolean>() {
			public Boolean call() {
				return records.emptyLayout.getVisibility() == View.VISIBLE;
			}
		}));
		assertTrue(records.pluginStore.getNonPresetItems().isEmpty());
	}

	@Test
	public void theInstalledAppsShowTheirDateAndSizeAndOpenTheirAppInfo() throws Exception {
		AppCenterActivity main = Phone.mainScreen();
		Phone.install("org.sample.notes", 1);
		final InstalledAppsFragment installed = open(main, R.id.ll2);
		assertTrue(Phone.waitFor(5000, new Callable<Boolean>() {
			public Boolean call() {
				// More than two laid-out rows are awaited before searching them.
				return installed.appListView.getChildCount() > 2;
			}
		}));
		for (int i = 0; i < installed.appListView.getChildCount(); i++) {
			View row = installed.appListView.getChildAt(i);
			TextView name = (TextView) row.findViewById(R.id.app_name);
			// Rows are matched on app_name text equal to the package string, and a row without
			// that view is skipped.
			if (name != null && "org.sample.notes".equals(name.getText().toString())) {
				assertTrue(((TextView) row.findViewById(R.id.app_size)).getText().toString().matches(".*\\d.*"));
				// The description must hold a date in the yyyy-MM-dd form, for example 2000-01-31.
				assertTrue(((TextView) row.findViewById(R.id.app_decription)).getText().toString().matches(".*\\d{4}-\\d\\d-\\d\\d.*"));
				installed.appListView.performItemClick(row, i, 0);
				Intent info = shadowOf(main).getNextStartedActivity();
				assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", info.getAction());
				// The tap opens the system application details screen with a "package:" URI.
				assertEquals("package:org.sample.notes", info.getDataString());
				return;
			}
		}
		// Reached only when no laid-out row matched, because a match returns early.
		throw new AssertionError("org.sample.notes is not listed");
	}
}
