/*
 * Robolectric tests of the app's start, each starting with Phone.mainScreen, which boots, launches
 * the splash and waits for the main list to hold more than three rows. One test checks what the
 * filled screen shows. Another checks that the device id and start count in shared preferences
 * hold across several starts, including a simulated upgrade and a cleared preferences file. The
 * last opens each entry of the fourth page and checks that no ui receiver stays registered once
 * Phone.boot has closed every activity.
 */
package com.jaltalio.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.view.View;

import com.jaltalio.market.cache.AppData;
import com.jaltalio.market.data.AppUtils;
import com.jaltalio.market.ui.activities.AppCenterActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: the launcher's splash hands over to the main screen, whose first page fills from the
 * catalogue the market server sends. Run alone, `mvn -q test -Dtest=StartTest` is the app's start
 * command; it leaves target/start.png and prints the screen's texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	@Test
	public void splashHandsOverToAMainScreenFilledFromTheCatalogue() throws Exception {
		AppCenterActivity main = Phone.mainScreen();
		Phone.screenshot(main, "target/start.png");
		List<String> texts = Phone.texts(main.getWindow().getDecorView());
		System.out.println("Screen: " + texts);
		// The title bar must be visible after the splash hands over.
		assertEquals(View.VISIBLE, main.findViewById(R.id.app_center_title).getVisibility());
		assertTrue(texts.contains(main.getString(R.string.app_center_bar_1)));
		assertTrue(texts.contains(main.getString(R.string.app_center_bar_4)));
		// "Notes" is a row name sent by the market server, so finding it shows the list was filled
		// from the catalogue.
		assertTrue(texts.contains("Notes"));
	}

	@Test
	public void aLaterStartKeepsTheDeviceIdAndCountsTheStarts() throws Exception {
		Phone.mainScreen();
		final SharedPreferences prefs = AppData.getInstance().prefs;
		// The id is written after the start returns, so the test polls for up to 5 s instead of
		// reading it at once.
		assertTrue(Phone.waitFor(5000, new Callable<Boolean>() {
			public Boolean call() {
				return prefs.getString("PREFERENCES_COMM_UUID", null) != null;
			}
		}));
		String uuid = prefs.getString("PREFERENCES_COMM_UUID", null);
		// Robolectric gives each test fresh preferences, so after this second start the open count
		// must be exactly 2.
		Phone.mainScreen();
		assertEquals(uuid, AppCenterActivity.getUuid());
		assertEquals(2, prefs.getInt("PREFERENCES_COMM_OPEN_TIME", 0));
		// an upgrade that finds a short id on storage makes one and keeps it there for a reinstall
		AppUtils.saveProperties("{\"uuid\":\"\",\"channel\":\"1000616\"}");
		// A last version code of 0 makes the next start treat itself as an upgrade, the case the
		// line above sets up.
		prefs.edit().putInt("LastVersionCode", 0).commit();
		Phone.mainScreen();
		// The id made by the upgrade start is read before it is checked on storage.
		final String made = AppCenterActivity.getUuid();
		assertTrue(Phone.waitFor(5000, new Callable<Boolean>() {
			public Boolean call() {
				return made.equals(AppUtils.getProperty("uuid"));
			}
		}));
		// Clearing every preference stands for a reinstall; the id must then come back from the
		// properties kept on storage.
		prefs.edit().clear().commit();
		Phone.mainScreen();
		assertTrue(Phone.waitFor(5000, new Callable<Boolean>() {
			public Boolean call() {
				return prefs.getString("PREFERENCES_COMM_UUID", null) != null;
			}
		}));
		assertEquals(made, AppCenterActivity.getUuid());
	}
	@Test
	public void closingTheMainScreenReleasesTheReceiversOfItsScreens() throws Exception {
		AppCenterActivity main = Phone.mainScreen();
		// Each round first taps the bar_my tab so the fourth page is showing before its entry is
		// tapped.
		for (int entry : new int[]{R.id.ll, R.id.ll2, R.id.ll3, R.id.My_fav, R.id.install_record}) {
			main.findViewById(R.id.bar_my).performClick();
			main.mainFragments.get(3).getView().findViewById(entry).performClick();
			Phone.idle(500);
		}
		main.findViewById(R.id.title_down_btn).performClick();
		Phone.idle(1000);
		// boot pauses, stops and destroys every activity launched so far, so any receiver still
		// registered afterwards was never released.
		Phone.boot();
		List<String> left = new ArrayList<String>();
		for (ShadowApplication.Wrapper registered : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			// Only receivers from the app's ui package are counted; others registered by the
			// platform or test are ignored.
			if (registered.broadcastReceiver.getClass().getName().startsWith("com.jaltalio.market.ui")) {
				left.add(registered.broadcastReceiver.getClass().getSimpleName());
			}
		}
		// Comparing against an empty list makes a failure print the leftover receivers' class
		// names.
		assertEquals(new ArrayList<String>(), left);
	}
}
