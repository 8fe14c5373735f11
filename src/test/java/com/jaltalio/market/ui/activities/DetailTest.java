/*
 * Drives the app detail screen against the stub market server: it opens an app from the first list
 * page and checks its fetched details, praises it once, shares and installs it, and zooms a
 * screenshot. Every test starts from Phone.mainScreen and reaches the detail page through
 * openDetail, which clicks a list row and waits until details and screenshots are shown. Results
 * are read from the views, the server's praise counts, the broadcasts, the download database and
 * the image matrix.
 */
package com.jaltalio.market.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltalio.market.Phone;
import com.jaltalio.market.R;
import com.jaltalio.market.cache.AppData;
import com.jaltalio.market.model.DownloadDbHelper;
import com.jaltalio.market.model.PluginDatabase;
import com.jaltalio.market.model.items.PluginItem;

import java.util.concurrent.Callable;

import marketstub.MarketServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DetailTest {

	/** Opens the detail page of a row of the first page and waits for its details. */
	static AppDetailActivity openDetail(AppCenterActivity main, int row) throws Exception {
		// Rows are clicked by position, and row 2 shows items.get(1) while row 3 shows
		// items.get(2), so list rows run one ahead of the fragment's item list.
		ListView list = (ListView) main.findViewById(R.id.mPager).findViewById(R.id.appList);
		list.performItemClick(list.getChildAt(row), row, 0);
		final AppDetailActivity detail = Phone.follow(AppDetailActivity.class);
		// Details load asynchronously, so this waits up to 10 s until the data layout is visible
		// and at least one screenshot view has been added.
		assertTrue("the details arrive", Phone.waitFor(10000, new Callable<Boolean>() {
			public Boolean call() {
				return detail.dataLayout.getVisibility() == View.VISIBLE && detail.picsLayout.getChildCount() > 0;
			}
		}));
		return detail;
	}

	static String text(AppDetailActivity detail, int id) {
		return ((TextView) detail.findViewById(id)).getText().toString();
	}

	@Test
	public void theDetailPageShowsTheFetchedDetailsAndUpdatesOnlyAStoredApp() throws Exception {
		AppCenterActivity main = Phone.mainScreen();
		PluginDatabase store = PluginDatabase.getInstance(main);
		PluginItem notes = main.mainFragments.get(0).items.get(1);
		assertEquals("org.sample.notes", notes.referer);
		// Storing the app before it is opened lets the appdesc check below show that fetched
		// details are written back into a stored row.
		store.saveItem(notes);
		AppDetailActivity detail = openDetail(main, 2);
		assertEquals("Notes", text(detail, R.id.app_name));
		assertEquals("Sample Works", text(detail, R.id.app_publisher));
		assertTrue(text(detail, R.id.app_introduce).startsWith("Write notes"));
		assertTrue(text(detail, R.id.app_version_name).matches("V\\d.*"));
		assertTrue(text(detail, R.id.app_create_time).matches("\\d{4}-\\d\\d-\\d\\d"));
		// The size text starts with the size label, so a longer text shows that a value was
		// appended.
		assertTrue(text(detail, R.id.app_size).length() > main.getString(R.string.app_detail_size).length());
		assertTrue(store.findByReferer("org.sample.notes").appdesc.startsWith("Write notes"));
		detail.finish();
		// The next app is never saved, so opening it must not create a row.
		String other = main.mainFragments.get(0).items.get(2).referer;
		openDetail(main, 3);
		assertNull("a viewed app is not stored", store.findByReferer(other));
	}

	@Test
	public void aPraiseCountsOnceWhenTheServerTakesItTellsTheListsAndIsKeptAcrossStarts() throws Exception {
		AppCenterActivity main = Phone.mainScreen();
		final AppDetailActivity detail = openDetail(main, 2);
		// This is the count shown before the click; both the label and the server's count must end
		// exactly one higher.
		final int before = Integer.parseInt(text(detail, R.id.praise_number));
		detail.findViewById(R.id.praise_layout).performClick();
		assertTrue(Phone.waitFor(5000, new Callable<Boolean>() {
			public Boolean call() {
				return text(detail, R.id.praise_number).equals(String.valueOf(before + 1));
			}
		}));
		assertEquals(Integer.valueOf(before + 1), MarketServer.start().praise.get("org.sample.notes"));
		// After a praise the layout stops taking clicks, which keeps the count from rising twice.
		assertFalse("praised once", detail.findViewById(R.id.praise_layout).isClickable());
		boolean told = false;
		// The lists are told through a PAGE_UPDATE broadcast that carries the praised app's
		// referer as item_referer.
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			told |= "PAGE_UPDATE".equals(sent.getAction()) && "org.sample.notes".equals(sent.getStringExtra("item_referer"));
		}
		assertTrue(told);
		Phone.boot();
		AppData.getInstance().praiseCounts.clear(); // as a new process starts
		// With the in-memory counts gone, the layout can only stay disabled from state that
		// outlived the restart.
		assertFalse("still praised at the next start", openDetail(Phone.mainScreen(), 2).findViewById(R.id.praise_layout).isClickable());
	}

	@Test
	public void sharingSendsTheLinkAndInstallingHandsTheAppBackToTheListThatDownloadsIt() throws Exception {
		final AppCenterActivity main = Phone.mainScreen();
		AppDetailActivity detail = openDetail(main, 2);
		detail.findViewById(R.id.app_share).performClick();
		// Sharing starts a chooser whose EXTRA_INTENT holds an ACTION_SEND with the app's URL as
		// its text.
		Intent chooser = shadowOf(detail).getNextStartedActivity();
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(detail.item.getUrl(), share.getStringExtra(Intent.EXTRA_TEXT));
		detail.findViewById(R.id.app_install).performClick();
		// Install finishes the detail page with result code 1 for the list to act on.
		assertTrue(detail.isFinishing());
		assertEquals(1, shadowOf(detail).getResultCode());
		// Robolectric does not deliver the result by itself, so it is handed to the main screen
		// here; the main screen must then record a download item under the app's download URL.
		shadowOf(main).receiveResult(detail.getIntent(), 1, shadowOf(detail).getResultIntent());
		assertTrue(Phone.waitFor(10000, new Callable<Boolean>() {
			public Boolean call() {
				return DownloadDbHelper.getInstance(main).getItem("http://d3.market-host.example/apk/org.sample.notes.apk", null) != null;
			}
		}));
	}

	@Test
	public void aTappedScreenshotOpensFullScreenAndDoubleTapsZoomInStepsAndBackToFitted() throws Exception {
		AppDetailActivity detail = openDetail(Phone.mainScreen(), 2);
		detail.picsLayout.getChildAt(0).performClick();
		PhotoViewActivity viewer = Phone.follow(PhotoViewActivity.class);
		final ImageView photo = (ImageView) viewer.findViewById(R.id.iv_photo);
		assertTrue(Phone.waitFor(10000, new Callable<Boolean>() {
			public Boolean call() {
				return photo.getDrawable() != null;
			}
		}));
		// A short idle lets the fitted matrix settle before its scale is taken as the baseline.
		Phone.idle(200);
		float fitted = scale(photo);
		doubleTap(photo);
		// Double taps step the scale to 1.75× and then 3× the fitted scale, then back to fitted;
		// each check allows 1 % of the fitted scale, e.g. 0.02 when it is 2.
		assertEquals(fitted * 1.75f, scale(photo), fitted * 0.01f);
		doubleTap(photo);
		assertEquals(fitted * 3f, scale(photo), fitted * 0.01f);
		doubleTap(photo);
		assertEquals("back to fitted", fitted, scale(photo), fitted * 0.01f);
	}

	/**
	 * Sends two 50 ms taps at the view's centre, 150 ms apart, then idles 600 ms so any posted
	 * scaling has finished before the matrix is read.
	 */
	static void doubleTap(ImageView photo) throws Exception {
		long t = SystemClock.uptimeMillis();
		float x = photo.getWidth() / 2f, y = photo.getHeight() / 2f;
		photo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		photo.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		photo.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 150, MotionEvent.ACTION_DOWN, x, y, 0));
		photo.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 200, MotionEvent.ACTION_UP, x, y, 0));
		Phone.idle(600);
	}

	/**
	 * Reads the horizontal scale factor from the view's 3 × 3 image matrix.
	 */
	static float scale(ImageView view) {
		float[] values = new float[9];
		Matrix matrix = view.getImageMatrix();
		matrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}
}
