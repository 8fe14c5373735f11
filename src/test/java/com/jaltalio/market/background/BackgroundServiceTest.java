/*
 * Robolectric tests of BackgroundService against the market server that Phone starts. One test
 * checks that an overdue sync time makes a newly created service sync the catalogue again. Another
 * marks the app as a system app on wifi, installs an older version of a catalogue app and checks
 * that the update, after the quiet install fails, is offered to the system installer. The last
 * checks that a download started from the main list still reaches the installer after every
 * activity is closed.
 */
package com.jaltalio.market.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jaltalio.market.Phone;
import com.jaltalio.market.model.DownloadDbHelper;
import com.jaltalio.market.model.items.PluginItem;
import com.jaltalio.market.ui.activities.AppCenterActivity;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class BackgroundServiceTest {

	/**
	 * The preferences file where these tests read and set BackgroundService's sync time and
	 * interval keys.
	 */
	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("IS_DEL_CACHE_APK", Context.MODE_PRIVATE);
	}

	@Test
	public void whenDueTheTimerSyncsTheCatalogueAgain() throws Exception {
		Phone.mainScreen();
		assertTrue("the start's own sync", Phone.waitFor(20000, new Callable<Boolean>() {
			public Boolean call() {
				// A time above 0 shows the sync that the start itself ran has finished.
				return prefs().getLong(BackgroundService.lastDataTimeKey, 0) > 0;
			}
		}));
		// A last sync at time 1 and an interval of 1 make a fresh sync overdue for the next
		// service.
		prefs().edit().putLong(BackgroundService.lastDataTimeKey, 1).putInt(BackgroundService.libIntervalKey, 1).commit();
		// create runs the service's onCreate without binding or starting it.
		Robolectric.buildService(BackgroundService.class).create();
		assertTrue("synced again", Phone.waitFor(20000, new Callable<Boolean>() {
			public Boolean call() {
				// A stored time above 1 can only come from a sync after the reset.
				return prefs().getLong(BackgroundService.lastDataTimeKey, 0) > 1;
			}
		}));
	}

	@Test
	public void onWifiASystemAppUpdatesEveryInstalledAppQuietlyAndAFailedQuietInstallGoesToTheInstaller() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The system flag is set on the app's own ApplicationInfo and on the package manager's
		// copy, so either lookup sees a system app.
		app.getApplicationInfo().flags |= ApplicationInfo.FLAG_SYSTEM;
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The same connected wifi network is set as the active one and as the one returned for
		// TYPE_WIFI.
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(connectivity).setActiveNetworkInfo(wifi);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		final AppCenterActivity main = Phone.mainScreen();
		// Version 6 of this package is installed, and the update check returns version 7 for it,
		// so an update is due.
		Phone.install("org.sample.music", 6);
		// The package-added broadcast must reach the main screen and put the new package in its
		// plugin list before the service is started.
		assertTrue(Phone.waitFor(10000, new Callable<Boolean>() {
			public Boolean call() {
				if (main.getPluginList() != null) {
					for (PluginItem item : main.getPluginList()) {
						if (item.referer.equals("org.sample.music")) {
							return true;
						}
					}
				}
				return false;
			}
		}));
		// The intent the main screen used to start the service is reused, so the service sees the
		// same extras.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals("the main screen starts the service", BackgroundService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildService(BackgroundService.class, started).create();
		// Quiet installs cannot succeed under Robolectric, so a VIEW intent sent to the installer
		// is the expected outcome.
		Intent installer = Phone.started(30000, Intent.ACTION_VIEW);
		assertNotNull("the quiet install fails here and the installer gets the update", installer);
		// The first finished download is the update, and the installer must be handed its local
		// file.
		String music = DownloadDbHelper.getInstance(app).getItemsByFinished(true).get(0).getFullLocalPath();
		assertEquals(music, installer.getData().getPath());
	}

	@Test
	public void aDownloadThatEndsAfterTheMainScreenClosedStillGoesToTheInstaller() throws Exception {
		AppCenterActivity main = Phone.mainScreen();
		// Starts a download from the main list, then closes everything while it runs.
		Phone.installFromList(main, "org.sample.radio");
		Phone.idle(1000);
		Phone.boot();
		// Up to 30 s is allowed for the download to finish and hand its file to the installer.
		Intent installer = Phone.started(30000, Intent.ACTION_VIEW);
		assertNotNull(installer);
		assertEquals(DownloadDbHelper.getInstance(RuntimeEnvironment.getApplication()).getItemsByFinished(true).get(0).getFullLocalPath(),
				installer.getData().getPath());
	}
}
