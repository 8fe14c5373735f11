package com.jaltalio.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.jaltalio.market.ui.activities.AppCenterActivity;
import com.jaltalio.market.ui.activities.SplashActivity;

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
		Phone.boot();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		SplashActivity splash = Phone.launch(SplashActivity.class, launcher);
		Phone.waitFor(1000, new Callable<Boolean>() {
			public Boolean call() {
				return true;
			}
		});
		final AppCenterActivity main = Phone.follow(AppCenterActivity.class);
		assertTrue(splash.isFinishing());
		final ListView list = (ListView) main.findViewById(R.id.mPager).findViewById(R.id.appList);
		assertTrue("the first page fills", Phone.waitFor(60000, new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() > 3;
			}
		}));
		Phone.waitFor(500, new Callable<Boolean>() {
			public Boolean call() {
				return false;
			}
		});
		Phone.screenshot(main, "target/start.png");
		List<String> texts = Phone.texts(main.getWindow().getDecorView());
		System.out.println("Screen: " + texts);
		assertEquals(View.VISIBLE, main.findViewById(R.id.app_center_title).getVisibility());
		assertTrue(texts.contains(main.getString(R.string.app_center_bar_1)));
		assertTrue(texts.contains(main.getString(R.string.app_center_bar_4)));
		assertTrue(texts.contains("Notes"));
	}
}
