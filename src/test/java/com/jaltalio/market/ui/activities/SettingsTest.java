/*
 * Covers the settings screen reached from the My page. It checks that switch states are kept
 * across starts and that the static flags are read from them, and that quiet install and app
 * upgrade need root. It also covers clearing the search history and cached files, the About page
 * with its hidden device info and its update check, and the feedback web page. openSettings builds
 * SetActivity from the intent the main screen starts, so every test opens it the same way.
 */
package com.jaltalio.market.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.jaltalio.market.Phone;
import com.jaltalio.market.R;
import com.jaltalio.market.background.BackgroundService;
import com.jaltalio.market.model.SearchRecordDbHelper;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/** Opens the settings from the My page. */
	static ActivityController<SetActivity> openSettings(AppCenterActivity main) {
		// The My tab shows fragment 3 of mainFragments, and its set_linear row starts the settings
		// intent captured here.
		main.findViewById(R.id.bar_my).performClick();
		main.mainFragments.get(3).getView().findViewById(R.id.set_linear).performClick();
		return Robolectric.buildActivity(SetActivity.class, shadowOf(main).getNextStartedActivity()).setup();
	}

	/**
	 * A switch's state is read from which of its two views is visible.
	 */
	static boolean shown(SetActivity settings, int id) {
		return settings.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void theSwitchesAreKeptAcrossStartsAndQuietOrWlanUpdateNeedRoot() throws Exception {
		AppCenterActivity main = Phone.mainScreen();
		ActivityController<SetActivity> controller = openSettings(main);
		SetActivity settings = controller.get();
		// Clicking the visible view of a pair flips the switch: del goes on, while update and
		// new_notice go off.
		settings.findViewById(R.id.del_nochecked).performClick();
		settings.findViewById(R.id.update_checked).performClick();
		settings.findViewById(R.id.new_notice_checked).performClick();
		// Quiet install and app upgrade need root; without it each one shows its toast and, as the
		// later checks show, stays off.
		settings.findViewById(R.id.quiet_update_nochecked).performClick();
		assertEquals(settings.getString(R.string.no_root_not_Install), ShadowToast.getTextOfLatestToast());
		settings.findViewById(R.id.AppUpdate_nochecked).performClick();
		assertEquals(settings.getString(R.string.no_root_not_Upgrade), ShadowToast.getTextOfLatestToast());
		// Destroying the screen and starting the main screen again shows that the choices are
		// persisted and not only held by this activity.
		controller.pause().stop().destroy();
		main = Phone.mainScreen();
		assertFalse("read at the next start", BackgroundService.appUpdateEnabled);
		assertFalse(AppCenterActivity.deleteApkAfterInstall);
		settings = openSettings(main).get();
		assertTrue(shown(settings, R.id.del_checked));
		assertTrue(shown(settings, R.id.update_nochecked));
		assertTrue(shown(settings, R.id.new_notice_nochecked));
		assertTrue(shown(settings, R.id.quiet_update_nochecked));
		assertTrue(shown(settings, R.id.AppUpdate_nochecked));
	}

	@Test
	public void theSearchHistoryAndTheCachedFilesAreCleared() throws Exception {
		AppCenterActivity main = Phone.mainScreen();
		SearchRecordDbHelper history = SearchRecordDbHelper.getInstance(main);
		history.addSearchRecord("notes");
		// Puts one file in the image cache and one in a nested download folder, so clearing has to
		// walk subfolders.
		File images = new File(Environment.getExternalStorageDirectory(), "huohoumarket/data/imgcache");
		File nested = new File(Environment.getExternalStorageDirectory(), "huohoumarket/downloads/old/a.apk");
		nested.getParentFile().mkdirs();
		images.mkdirs();
		new File(images, "icon").createNewFile();
		nested.createNewFile();
		SetActivity settings = openSettings(main).get();
		settings.findViewById(R.id.clear_search).performClick();
		assertTrue(history.getSearchRecords().isEmpty());
		settings.findViewById(R.id.eliminate_cache).performClick();
		// Clearing removes files at every depth but keeps the folders themselves.
		assertEquals(0, images.list().length);
		assertFalse(nested.exists());
		assertTrue("folders stay", nested.getParentFile().isDirectory());
	}

	@Test
	public void aboutShowsTheVersionAndAfterFourTapsTheDeviceAndItsCheckOffersTheNewerMarket() throws Exception {
		AppCenterActivity main = Phone.mainScreen();
		SetActivity settings = openSettings(main).get();
		settings.findViewById(R.id.about_linear).performClick();
		AboutActivity about = Phone.follow(AboutActivity.class);
		TextView version = (TextView) about.findViewById(R.id.textVer);
		// The version view shows only the version name until the logo has been tapped four times.
		assertEquals("1.0", version.getText().toString());
		for (int tap = 0; tap < 4; tap++) {
			about.findViewById(R.id.splash_logo).performClick();
		}
		// The fourth tap appends the device info and the channel, each after a CRLF.
		assertEquals("1.0\r\n" + AppCenterActivity.deviceInfo + "\r\n" + AppCenterActivity.getChannel(), version.getText().toString());
		// Dismissing every shown dialog, such as an update offer from the main screen's start,
		// makes sure the update dialog found below comes from this check.
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			shown.dismiss();
		}
		about.findViewById(R.id.about_update).performClick();
		// Checking for updates closes About and shows the update_check toast, and the update
		// dialog appears afterwards.
		assertTrue(about.isFinishing());
		assertEquals(about.getString(R.string.update_check), ShadowToast.getTextOfLatestToast());
		assertTrue("the update dialog", Phone.waitFor(10000, new Callable<Boolean>() {
			public Boolean call() {
				Dialog shown = ShadowDialog.getLatestDialog();
				return shown != null && shown.isShowing() && Phone.texts(shown.getWindow().getDecorView())
						.contains(RuntimeEnvironment.getApplication().getString(R.string.update_title));
			}
		}));
		// The dialog text is update_info, then two CRLFs, then the release description from the
		// server.
		assertTrue("with the saved description", Phone.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
				.contains(about.getString(R.string.update_info) + "\r\n\r\nFaster lists and a new download manager."));
	}

	@Test
	public void feedbackLoadsTheFeedbackPageAndKeepsItsLinksInside() throws Exception {
		SetActivity settings = openSettings(Phone.mainScreen()).get();
		settings.findViewById(R.id.feedback).performClick();
		FeedbackActivity feedback = Phone.follow(FeedbackActivity.class);
		WebView page = (WebView) feedback.findViewById(R.id.webview);
		// The feedback page loads inside the app, with a user agent ending in MarketBrowser/1.0.
		assertEquals("https://m.market.example/feedback", shadowOf(page).getLastLoadedUrl());
		assertTrue(page.getSettings().getUserAgentString().endsWith(" MarketBrowser/1.0"));
		// The client callbacks are invoked by hand: the progress bar shows while a page loads,
		// then hides when it finishes and leaves the page visible.
		shadowOf(page).getWebViewClient().onPageStarted(page, "https://m.market.example/feedback", null);
		assertEquals(View.VISIBLE, feedback.progressBar.getVisibility());
		shadowOf(page).getWebViewClient().onPageFinished(page, "https://m.market.example/feedback");
		assertEquals(View.GONE, feedback.progressBar.getVisibility());
		assertEquals(View.VISIBLE, page.getVisibility());
		// The app handles both links itself: one on the feedback host loads in the web view, while
		// another host opens as an outside activity and leaves the last loaded URL unchanged.
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://m.market.example/feedback/sent"));
		assertEquals("https://m.market.example/feedback/sent", shadowOf(page).getLastLoadedUrl());
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://example.org/"));
		assertEquals("https://m.market.example/feedback/sent", shadowOf(page).getLastLoadedUrl());
		assertEquals("https://example.org/", shadowOf(feedback).getNextStartedActivity().getDataString());
		// Quit closes the feedback page.
		feedback.findViewById(R.id.quit).performClick();
		assertTrue(feedback.isFinishing());
	}
}
