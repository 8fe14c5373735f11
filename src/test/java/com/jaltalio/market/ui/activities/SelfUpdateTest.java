/*
 * Tests the market's self-update flow against the stub server, which offers a newer version at
 * each start. It covers how Later and Ignore affect later offers, the background download with its
 * notification and the install of the downloaded file, and cancelling mid-download. Dialogs are
 * found by the text of their title view, and the install shows up as an ACTION_VIEW activity
 * start.
 */
package com.jaltalio.market.ui.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.jaltalio.market.Phone;
import com.jaltalio.market.R;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SelfUpdateTest {
	static final String APK = "com.jaltalio.market.apk";

	/** The dialog on show whose title is title, waiting up to timeout ms for it; or null. */
	static Dialog dialog(final int title, long timeout) throws Exception {
		final Dialog[] found = new Dialog[1];
		Phone.waitFor(timeout, new Callable<Boolean>() {
			public Boolean call() {
				for (Dialog shown : ShadowDialog.getShownDialogs()) {
					TextView titleView = (TextView) shown.findViewById(R.id.title_tv);
					if (shown.isShowing() && titleView != null
							&& titleView.getText().toString().equals(RuntimeEnvironment.getApplication().getString(title))) {
						found[0] = shown;
					}
				}
				return found[0] != null;
			}
		});
		return found[0];
	}

	@Test
	public void aNewerMarketIsOfferedAtEachStartUntilThatVersionIsIgnored() throws Exception {
		Phone.mainScreen();
		Dialog offer = dialog(R.string.update_title, 10000);
		assertNotNull(offer);
		offer.findViewById(R.id.neutralButton).performClick();
		Phone.mainScreen();
		offer = dialog(R.string.update_title, 10000);
		assertNotNull("offered again after Later", offer);
		offer.findViewById(R.id.negativeButton).performClick();
		Phone.mainScreen();
		assertNull("not after Ignore", dialog(R.string.update_title, 6000));
	}

	@Test
	public void updateNowDownloadsInTheBackgroundWithItsNotificationAndInstallsAndTheCheckThenOffersTheFile() throws Exception {
		final AppCenterActivity main = Phone.mainScreen();
		// Positive starts the download and shows the progress dialog, and that dialog's positive
		// button sends the download to the background.
		dialog(R.string.update_title, 10000).findViewById(R.id.positiveButton).performClick();
		Dialog progress = dialog(R.string.updating, 2000);
		assertNotNull(progress);
		progress.findViewById(R.id.positiveButton).performClick();
		final NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		// The background download shows a notification whose custom view has a text1 field.
		assertTrue("the progress moves to a notification", Phone.waitFor(10000, new Callable<Boolean>() {
			public Boolean call() {
				for (Notification shown : shadowOf(notifications).getAllNotifications()) {
					if (shown.contentView != null && shown.contentView.apply(main, new android.widget.FrameLayout(main))
							.findViewById(android.R.id.text1) != null) {
						return true;
					}
				}
				return false;
			}
		}));
		// The install intent points at the downloaded file, whose bytes must equal the stub APK
		// that the server serves.
		Intent install = Phone.started(30000, Intent.ACTION_VIEW);
		assertNotNull(install);
		assertTrue(install.getData().getPath().endsWith(APK));
		assertArrayEquals(Files.readAllBytes(new File("target/stub-apks/" + APK).toPath()),
				Files.readAllBytes(new File(install.getData().getPath()).toPath()));
		// After the install has been started, a new check must offer the already downloaded file
		// through the download_Apkupdate text.
		Phone.idle(4000);
		main.checkUpdate();
		assertTrue(Phone.waitFor(5000, new Callable<Boolean>() {
			public Boolean call() {
				return Phone.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
						.contains(main.getString(R.string.download_Apkupdate));
			}
		}));
	}

	@Test
	public void cancelStopsTheDownloadAndNothingIsInstalled() throws Exception {
		AppCenterActivity main = Phone.mainScreen();
		dialog(R.string.update_title, 10000).findViewById(R.id.positiveButton).performClick();
		Dialog progress = dialog(R.string.updating, 2000);
		// A 1 s idle lets part of the file arrive before Cancel is pressed.
		Phone.idle(1000);
		progress.findViewById(R.id.negativeButton).performClick();
		assertFalse(progress.isShowing());
		// No install may start within 20 s, and the cached file must stay shorter than the full
		// APK.
		assertNull(Phone.started(20000, Intent.ACTION_VIEW));
		File partial = new File(com.jaltalio.market.data.CacheUtils.getCacheDir(), APK);
		assertTrue(partial.length() < new File("target/stub-apks/" + APK).length());
	}
}
