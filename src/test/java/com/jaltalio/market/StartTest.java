package com.jaltalio.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.view.View;

import com.jaltalio.market.cache.AppData;
import com.jaltalio.market.ui.activities.AppCenterActivity;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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
		assertEquals(View.VISIBLE, main.findViewById(R.id.app_center_title).getVisibility());
		assertTrue(texts.contains(main.getString(R.string.app_center_bar_1)));
		assertTrue(texts.contains(main.getString(R.string.app_center_bar_4)));
		assertTrue(texts.contains("Notes"));
	}

	@Test
	public void aLaterStartKeepsTheDeviceIdAndCountsTheStarts() throws Exception {
		Phone.mainScreen();
		final SharedPreferences prefs = AppData.getInstance().prefs;
		assertTrue(Phone.waitFor(5000, new Callable<Boolean>() {
			public Boolean call() {
				return prefs.getString("PREFERENCES_COMM_UUID", null) != null;
			}
		}));
		String uuid = prefs.getString("PREFERENCES_COMM_UUID", null);
		Phone.mainScreen();
		assertEquals(uuid, AppCenterActivity.getUuid());
		assertEquals(2, prefs.getInt("PREFERENCES_COMM_OPEN_TIME", 0));
	}
}
