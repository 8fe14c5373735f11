package com.jaltalio.market;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltalio.market.model.items.PluginItem;
import com.jaltalio.market.ui.activities.AppCenterActivity;
import com.jaltalio.market.ui.activities.SplashActivity;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import marketstub.MarketServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The phone's part of a run: a mounted SD card, the market server in reach, activities started as
 * the system would start them, time passing on the main thread while the app's threads work, and
 * what the screen shows.
 */
public final class Phone {

	/**
	 * Every activity started through launch, kept so the next boot can tear it down; each boot
	 * empties it.
	 */
	private static final List<ActivityController<?>> running = new ArrayList<ActivityController<?>>();

	/** Closes what an earlier run left open, mounts the SD card and starts the market server. */
	public static void boot() throws Exception {
		// Pause, stop and destroy follow the lifecycle's order; a controller that is already
		// destroyed throws and is skipped.
		for (ActivityController<?> controller : running) {
			try {
				controller.pause().stop().destroy();
			} catch (RuntimeException e) {
				// already gone with the earlier run
			}
		}
		running.clear();
		// Drains the start queue so that follow sees only starts made after this boot.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
			// asked for by an earlier run: the launcher's hand-over is to come next
		}
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MarketServer.start();
	}

	/**
	 * Boots, starts the app from the launcher and follows the splash to the main screen, then
	 * waits for its first page to fill from the catalogue.
	 */
	public static AppCenterActivity mainScreen() throws Exception {
		boot();
		launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
		// Gives the splash time to ask for the main screen before follow reads the start queue.
		idle(500);
		final AppCenterActivity main = follow(AppCenterActivity.class);
		final ListView list = (ListView) main.findViewById(R.id.mPager).findViewById(R.id.appList);
		if (!waitFor(60000, new Callable<Boolean>() {
			public Boolean call() {
				// Only more than three rows count as filled; a null adapter counts as not filled
				// yet.
				return list.getAdapter() != null && list.getAdapter().getCount() > 3;
			}
		})) {
			throw new AssertionError("the main screen did not fill");
		}
		idle(500);
		return main;
	}

	/** Installs a package, as the system would tell the apps. */
	public static void install(String packageName, int versionCode) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.versionCode = versionCode;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.sourceDir = "target/stub-apks/" + packageName + ".apk";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName)));
	}

	/** Taps install on the row of the main screen's first page that lists referer. */
	public static void installFromList(AppCenterActivity main, String referer) {
		// Taps every row that matches, not only the first; if no row matches, nothing is tapped.
		for (PluginItem item : main.mainFragments.get(0).items) {
			if (referer.equals(item.referer)) {
				main.mainFragments.get(0).installItem(item, false);
			}
		}
	}

	/** The next activity the app starts with action, waiting up to timeout ms for it; or null. */
	public static Intent started(long timeout, final String action) throws Exception {
		// One-element array so the anonymous callable can hand its result out.
		final Intent[] found = new Intent[1];
		waitFor(timeout, new Callable<Boolean>() {
			public Boolean call() {
				// Each poll takes one start off the queue; a start with another action is dropped,
				// not kept for later.
				Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				if (next != null && action.equals(next.getAction())) {
					found[0] = next;
				}
				return found[0] != null;
			}
		});
		return found[0];
	}

	/** Lets ms of main-thread time pass. */
	public static void idle(long ms) throws Exception {
		// Never done, so this always runs the full ms, in steps of 100 ms of looper time.
		waitFor(ms, new Callable<Boolean>() {
			public Boolean call() {
				return false;
			}
		});
	}

	/** Starts activity with intent and brings it to the front. */
	public static <T extends Activity> T launch(Class<T> activity, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(activity, intent).setup();
		running.add(controller);
		return controller.get();
	}

	/** Starts the activity the app last asked for, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T follow(Class<T> expected) throws ClassNotFoundException {
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// A missing or different start fails at once rather than launching something else.
		if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
			throw new AssertionError("expected a start of " + expected.getName() + ", got " + next);
		}
		return launch(expected, next);
	}

	/** Lets main-thread time pass while the app's threads work, until done or timeout ms. */
	public static boolean waitFor(long timeout, Callable<Boolean> done) throws Exception {
		// The deadline is wall-clock time. Each round moves the main looper 100 ms and sleeps 50
		// ms for the app's own threads, so a 1000 ms wait is about 7 rounds.
		long end = System.currentTimeMillis() + timeout;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			if (done.call()) {
				return true;
			}
			Thread.sleep(50);
		}
		return false;
	}

	/** The texts on screen, in drawing order. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		collect(view, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		// Hidden views and everything under them are skipped; empty texts are left out.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	/** Draws the activity's window into a PNG file. */
	public static void screenshot(Activity activity, String file) throws Exception {
		View view = activity.getWindow().getDecorView();
		// The view must be laid out; a zero width or height makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
