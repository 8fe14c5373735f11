/*
 * One long test checks download notifications while the manager is not on screen: a start, a
 * pause, an abort and a completion each post their notification. The completion notification's
 * content intent is then launched as DownloadsActivity, which must open on the finished tab and
 * clear all notifications. Its steps run in order and share one database through mainScreen().
 */
package com.jaltalio.market.ui.components;

import static com.jaltalio.market.ui.components.DownloadManagerTest.mainScreen;
import static com.jaltalio.market.ui.components.DownloadManagerTest.notifications;
import static com.jaltalio.market.ui.components.DownloadManagerTest.notified;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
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

/** Apart from the manager's other tests, so that its paused download is not theirs. */
@RunWith(RobolectricTestRunner.class)
public class DownloadNotificationTest {

	@Test
	public void awayFromTheManagerDownloadsNotifyStartPauseErrorAndFinishAndANotificationOpensTheManager() throws Exception {
		final AppCenterActivity main = mainScreen();
		Phone.installFromList(main, "org.sample.radio");
		assertTrue(Phone.waitFor(10000, new Callable<Boolean>() {
			public Boolean call() {
				return notified(main, R.string.DownloadNotification_DownloadStart, "Radio");
			}
		}));
		// The pause goes straight to the manager singleton, since no manager view exists to click.
		DownloadManager.getInstance(main).pauseTask("http://d3.market-host.example/apk/org.sample.radio.apk");
		assertTrue(Phone.waitFor(10000, new Callable<Boolean>() {
			public Boolean call() {
				// An empty name matches any title, so only the cancelled wording is checked.
				return notified(main, R.string.DownloadNotification_DownloadCanceled, "");
			}
		}));
		Phone.installFromList(main, "org.sample.sudoku");
		// This test only relies on the sudoku download ending in the aborted notification, and
		// waits up to 30 s for it.
		assertTrue(Phone.waitFor(30000, new Callable<Boolean>() {
			public Boolean call() {
				return notified(main, R.string.DownloadNotification_DownloadAborted, "");
			}
		}));
		Phone.installFromList(main, "org.sample.files");
		assertTrue(Phone.waitFor(20000, new Callable<Boolean>() {
			public Boolean call() {
				return notified(main, R.string.DownloadNotification_DownloadComplete, "");
			}
		}));
		NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification done = null;
		// The loop keeps the last notification whose title holds the completion text; the wait
		// above has already seen one.
		for (Notification notification : shadowOf(manager).getAllNotifications()) {
			View shown = notification.contentView.apply(main, new android.widget.FrameLayout(main));
			if (((TextView) shown.findViewById(android.R.id.text1)).getText().toString().contains(main.getString(R.string.DownloadNotification_DownloadComplete))) {
				done = notification;
			}
		}
		// The intent saved inside the PendingIntent is launched directly, standing in for a tap on
		// the notification.
		Intent open = shadowOf(done.contentIntent).getSavedIntent();
		com.jaltalio.market.ui.activities.DownloadsActivity downloads = Phone.launch(com.jaltalio.market.ui.activities.DownloadsActivity.class, open);
		DownloadView view = (DownloadView) downloads.findViewById(R.id.downloadview);
		Phone.idle(1500);
		// The launched manager must show page 1, the finished list.
		assertEquals(1, view.viewPager.getCurrentItem());
		assertTrue("the manager on screen clears them", notifications(main).isEmpty());
	}
}
