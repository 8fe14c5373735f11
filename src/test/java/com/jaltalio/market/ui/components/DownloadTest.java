/*
 * finished() polls the download database for up to 20 s until a URL shows up among the finished
 * records, and the other download tests share it. The test here clicks the install part of a list
 * row and checks two things: the stored file equals the served stub byte for byte, and an
 * ACTION_VIEW intent for that file's path with the package-archive type is started.
 */
package com.jaltalio.market.ui.components;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.jaltalio.market.Phone;
import com.jaltalio.market.R;
import com.jaltalio.market.entity.DownloadItem;
import com.jaltalio.market.model.DownloadDbHelper;
import com.jaltalio.market.ui.activities.AppCenterActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
	static final String NOTES = "http://d3.market-host.example/apk/org.sample.notes.apk";

	/** Waits until url's download is listed among the finished ones. */
	static DownloadItem finished(final AppCenterActivity main, final String url) throws Exception {
		// A one-element array lets the anonymous Callable hand its match out; if several records
		// share the URL, the last one wins.
		final DownloadItem[] found = new DownloadItem[1];
		assertTrue(url + " finishes", Phone.waitFor(20000, new Callable<Boolean>() {
			public Boolean call() {
				for (DownloadItem item : DownloadDbHelper.getInstance(main).getItemsByFinished(true)) {
					if (item.getUrl().equals(url)) {
						// The assertion message names the URL, so a timeout shows which download
						// never finished.
						found[0] = item;
					}
				}
				return found[0] != null;
			}
		}));
		return found[0];
	}

	@Test
	public void anInstallFromAListDownloadsBothPartsWholeAndHandsTheApkToTheInstaller() throws Exception {
		final AppCenterActivity main = Phone.mainScreen();
		ListView list = (ListView) main.findViewById(R.id.mPager).findViewById(R.id.appList);
		// The third laid-out row's right part is clicked, and the test expects it to start the
		// Notes download it then waits for.
		list.getChildAt(2).findViewById(R.id.right_part).performClick();
		DownloadItem done = finished(main, NOTES);
		byte[] served = Files.readAllBytes(new File("target/stub-apks/org.sample.notes.apk").toPath());
		assertArrayEquals(served, Files.readAllBytes(new File(done.getFullLocalPath()).toPath()));
		final Intent[] started = new Intent[1];
		// The installer intent comes after the finish, so it is polled rather than read at once.
		assertTrue("the installer is asked", Phone.waitFor(5000, new Callable<Boolean>() {
			public Boolean call() {
				started[0] = shadowOf(main).getNextStartedActivity();
				return started[0] != null;
			}
		}));
		Intent install = started[0];
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(done.getFullLocalPath(), install.getData().getPath());
	}
}
