/*
 * Robolectric tests drive the download manager screen through its title-bar button, its two tabs,
 * each row's state button and menu, and the group delete dialog. They check the results in
 * DownloadDbHelper's records, in files on disk, on the clipboard, in started intents and in posted
 * notifications. Each test starts from mainScreen() and leaves time for background work with
 * Phone.idle or polls with Phone.waitFor. DownloadTest.finished supplies the finished records
 * these tests act on. The notifications and notified helpers are reused by
 * DownloadNotificationTest.
 */
package com.jaltalio.market.ui.components;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltalio.market.Phone;
import com.jaltalio.market.R;
import com.jaltalio.market.entity.DownloadItem;
import com.jaltalio.market.model.DownloadDbHelper;
import com.jaltalio.market.ui.activities.AppCenterActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

	/** The main screen, with the downloads earlier tests left in this JVM's database gone. */
	static AppCenterActivity mainScreen() throws Exception {
		AppCenterActivity main = Phone.mainScreen();
		DownloadDbHelper downloads = DownloadDbHelper.getInstance(main);
		// Finished records go in one call, but unfinished ones are removed one URL at a time,
		// first their task entries and then the record itself, so that a partial download cannot
		// reach the running list.
		downloads.deleteFinished();
		for (DownloadItem left : downloads.getUnfinishedItems()) {
			downloads.deleteTasks(left.getUrl());
			downloads.deleteByUrl(left.getUrl());
		}
		return main;
	}

	static DownloadView openManager(AppCenterActivity main) throws Exception {
		// The manager only exists once the title bar's download button has been clicked, and the
		// 1.5 s idle lets it lay out and load its lists before the view is looked up by id.
		main.findViewById(R.id.title_down_btn).performClick();
		Phone.idle(1500);
		return (DownloadView) main.findViewById(R.id.downloadview);
	}

	/** The rows a download list shows. */
	static List<View> rows(ExpandableListView list) {
		List<View> rows = new ArrayList<View>();
		// Only laid-out children are walked, so rows scrolled out of view are not returned; a
		// child counts only if it holds a state button, which leaves the group header rows out.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (list.getChildAt(i).findViewById(R.id.DownloadRow_StateBtn) != null) {
				rows.add(list.getChildAt(i));
			}
		}
		return rows;
	}

	static void touch(View tab) {
		// A single ACTION_DOWN at (0, 0) with no matching up event is enough, because the tests
		// see the pager switch after only this event.
		tab.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
	}

	/** Opens a row's menu and picks the entry at position. */
	static void menu(View row, int position) throws Exception {
		row.findViewById(R.id.DownloadRow_menu).performClick();
		// The latest dialog is the menu the click just opened. Positions used below are 1 rename,
		// 2 download again, 3 copy link, 4 delete the record only and 5 delete with the file
		// behind a confirm dialog.
		Dialog menu = ShadowDialog.getLatestDialog();
		((ListView) menu.findViewById(R.id.choice_list)).performItemClick(null, position, 0);
		Phone.idle(1500);
	}

	@Test
	public void theTitleBarOpensTheManagerWhoseTabsSwitchAndCount() throws Exception {
		AppCenterActivity main = mainScreen();
		Phone.installFromList(main, "org.sample.files");
		DownloadTest.finished(main, "http://d3.market-host.example/apk/org.sample.files.apk");
		final DownloadView manager = openManager(main);
		assertTrue(Phone.waitFor(3000, new Callable<Boolean>() {
			public Boolean call() {
				// The finished tab's label must end in a count of at least one in brackets, for
				// example "(1)"; "(0)" does not match the pattern.
				return manager.finishText.getText().toString().matches(".*\\([1-9]\\d*\\)");
			}
		}));
		// No download is running, so the running tab shows a zero count.
		assertEquals(main.getString(R.string.download_downtext) + "(0)", manager.downText.getText().toString());
		touch(manager.finishText);
		Phone.idle(1000);
		// Page 1 of the pager is the finished list and page 0 the running list.
		assertEquals(1, manager.viewPager.getCurrentItem());
		ExpandableListView finished = (ExpandableListView) manager.findViewById(R.id.download_finish_List);
		assertFalse(rows(finished).isEmpty());
		touch(manager.downText);
		assertEquals(0, manager.viewPager.getCurrentItem());
	}

	@Test
	public void aFinishedFilesLinkIsCopiedAndItIsRedownloaded() throws Exception {
		final AppCenterActivity main = mainScreen();
		final String url = "http://d3.market-host.example/apk/org.sample.clock.apk";
		Phone.installFromList(main, "org.sample.clock");
		// The first finish time is kept so that the later download of the same URL can be told
		// apart by a greater finish time.
		final long first = DownloadTest.finished(main, url).getFinishTime();
		DownloadView manager = openManager(main);
		touch(manager.finishText);
		Phone.idle(1000);
		View row = rowOf((ExpandableListView) manager.findViewById(R.id.download_finish_List), "Clock");
		menu(row, 3);
		ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
		// Menu position 3 put the row's source URL on the clipboard.
		assertEquals(url, clipboard.getText().toString());
		menu(row, 2);
		assertTrue("downloaded again", Phone.waitFor(20000, new Callable<Boolean>() {
			public Boolean call() throws Exception {
				DownloadItem again = DownloadDbHelper.getInstance(main).getItem(url, null);
				// The same URL is looked up again, so it must now hold a finished record whose
				// finish time is later than the first one.
				return again != null && again.isFinish() && again.getFinishTime() > first;
			}
		}));
	}

	@Test
	public void tasksAreDeletedWithOrWithoutTheirFilesOneByOneOrByDate() throws Exception {
		final AppCenterActivity main = mainScreen();
		String[] apps = {"org.sample.notes", "org.sample.music", "org.sample.video"};
		for (String app : apps) {
			Phone.installFromList(main, app);
		}
		for (String app : apps) {
			DownloadTest.finished(main, "http://d3.market-host.example/apk/" + app + ".apk");
		}
		DownloadView manager = openManager(main);
		touch(manager.finishText);
		Phone.idle(1000);
		ExpandableListView finished = (ExpandableListView) manager.findViewById(R.id.download_finish_List);
		// The local path is read before deleting, because the record that holds it is gone
		// afterwards.
		File notes = new File(DownloadDbHelper.getInstance(main).getItem("http://d3.market-host.example/apk/org.sample.notes.apk", null).getFullLocalPath());
		menu(rowOf(finished, "Notes"), 4);
		assertTrue("the file stays", notes.exists());
		File tunes = new File(DownloadDbHelper.getInstance(main).getItem("http://d3.market-host.example/apk/org.sample.music.apk", null).getFullLocalPath());
		// The row is matched by its shown name "Tunes", not by the package name org.sample.music
		// in its URL.
		menu(rowOf(finished, "Tunes"), 5);
		// Position 5 asks for confirmation first, and the positive button deletes both the record
		// and the file.
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		Phone.idle(1500);
		assertFalse("the file goes", tunes.exists());
		assertNull(DownloadDbHelper.getInstance(main).getItem("http://d3.market-host.example/apk/org.sample.notes.apk", null));
		assertNull(DownloadDbHelper.getInstance(main).getItem("http://d3.market-host.example/apk/org.sample.music.apk", null));
		File video = new File(DownloadDbHelper.getInstance(main).getItem("http://d3.market-host.example/apk/org.sample.video.apk", null).getFullLocalPath());
		// With the box unticked, the group delete removes the remaining records but keeps their
		// files.
		deleteGroup(finished, false);
		assertTrue(Phone.waitFor(5000, new Callable<Boolean>() {
			public Boolean call() {
				return DownloadDbHelper.getInstance(main).getItemsByFinished(true).isEmpty();
			}
		}));
		assertTrue("without files, the group's files stay", video.exists());
		Phone.installFromList(main, "org.sample.clock");
		File clock = new File(DownloadTest.finished(main, "http://d3.market-host.example/apk/org.sample.clock.apk").getFullLocalPath());
		// refreshAll reloads the lists so that the new clock row and its group sit at child 0
		// before deleteGroup clicks there.
		manager.refreshAll();
		Phone.idle(1500);
		deleteGroup(finished, true);
		assertTrue("with files, the group's files go", Phone.waitFor(5000, new Callable<Boolean>() {
			public Boolean call() {
				return DownloadDbHelper.getInstance(main).getItemsByFinished(true).isEmpty();
			}
		}));
		assertFalse(clock.exists());
	}

	static void deleteGroup(ExpandableListView list, boolean withFiles) throws Exception {
		// Child 0 is taken to be the first group header; the dialog's checkbox decides whether the
		// files are deleted along with the records.
		list.getChildAt(0).findViewById(R.id.down_group_del).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		((android.widget.CheckBox) ask.findViewById(R.id.CheckBox1)).setChecked(withFiles);
		ask.findViewById(R.id.positiveButton).performClick();
		Phone.idle(1500);
	}

	/** The titles of the notifications on show. */
	static List<String> notifications(Context context) {
		List<String> titles = new ArrayList<String>();
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification notification : shadowOf(manager).getAllNotifications()) {
			// Each notification's RemoteViews is inflated into a throwaway FrameLayout so that the
			// title in text1 can be read as text.
			View shown = notification.contentView.apply(context, new android.widget.FrameLayout(context));
			titles.add(((TextView) shown.findViewById(android.R.id.text1)).getText().toString());
		}
		return titles;
	}

	static boolean notified(Context context, int title, String name) {
		for (String shown : notifications(context)) {
			// Both parts must appear in the title; an empty name therefore matches any title that
			// contains the string.
			if (shown.contains(context.getString(title)) && shown.contains(name)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void aRunningDownloadShowsItsProgressByDatePausesAndContinuesToTheWholeFile() throws Exception {
		final AppCenterActivity main = mainScreen();
		final String url = "http://d3.market-host.example/apk/org.sample.radio.apk";
		// The manager is opened before the install, so the download runs while the manager is on
		// screen; that is why the check further down expects no notifications.
		DownloadView manager = openManager(main);
		Phone.installFromList(main, "org.sample.radio");
		final ExpandableListView running = (ExpandableListView) manager.findViewById(R.id.download_List);
		assertTrue(Phone.waitFor(10000, new Callable<Boolean>() {
			public Boolean call() {
				return DownloadManager.isRunning(url) && !rows(running).isEmpty();
			}
		}));
		// The running list groups rows by date, so a single download started now gives the heading
		// "Today(1)".
		assertEquals(main.getString(R.string.Commons_Today) + "(1)",
				((TextView) running.getChildAt(0).findViewById(R.id.down_group_title)).getText().toString());
		assertTrue("the row shows it downloading", Phone.waitFor(10000, new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) rows(running).get(0).findViewById(R.id.downloadrow_statetext)).getText().toString()
						.equals(main.getString(R.string.download_downtext));
			}
		}));
		// The two extra seconds let some bytes arrive, so that the pause leaves a size that is
		// above zero and below the full size.
		Phone.idle(2000);
		rows(running).get(0).findViewById(R.id.DownloadRow_StateBtn).performClick();
		assertTrue("paused", Phone.waitFor(10000, new Callable<Boolean>() {
			public Boolean call() {
				return !DownloadManager.isRunning(url);
			}
		}));
		DownloadItem paused = DownloadDbHelper.getInstance(main).getItem(url, null);
		assertFalse(paused.isFinish());
		assertTrue(paused.getCompeleteSize() < paused.getFileSize());
		assertTrue("the bytes so far show", Phone.waitFor(3000, new Callable<Boolean>() {
			public Boolean call() {
				android.widget.ProgressBar bar = (android.widget.ProgressBar) rows(running).get(0).findViewById(R.id.DownloadRow_ProgressBar);
				return bar.getProgress() > 0 && bar.getProgress() < bar.getMax();
			}
		}));
		assertEquals("no notification while the manager is on screen", "[]", notifications(main).toString());
		manager.refreshAll();
		Phone.idle(1500);
		// After refreshAll the same state button resumes the paused download, and the finished
		// file must match the served stub byte for byte, which shows the download continued to the
		// whole file.
		rows(running).get(0).findViewById(R.id.DownloadRow_StateBtn).performClick();
		DownloadItem done = DownloadTest.finished(main, url);
		assertArrayEquals(java.nio.file.Files.readAllBytes(new File("target/stub-apks/org.sample.radio.apk").toPath()),
				java.nio.file.Files.readAllBytes(new File(done.getFullLocalPath()).toPath()));
	}

	@Test
	public void aFinishedFileOpensInTheInstallerIsRenamedAndFinishedEntriesAreCleared() throws Exception {
		final AppCenterActivity main = mainScreen();
		final String url = "http://d3.market-host.example/apk/org.sample.guard.apk";
		Phone.installFromList(main, "org.sample.guard");
		DownloadTest.finished(main, url);
		// Earlier intents are dropped so that the next started activity is the one the state
		// button opens.
		shadowOf(main).clearNextStartedActivities();
		DownloadView manager = openManager(main);
		touch(manager.finishText);
		Phone.idle(1000);
		ExpandableListView finished = (ExpandableListView) manager.findViewById(R.id.download_finish_List);
		rowOf(finished, "Guard").findViewById(R.id.DownloadRow_StateBtn).performClick();
		Intent install = shadowOf(main).getNextStartedActivity();
		// Clicking a finished APK's state button starts the installer with the package-archive
		// type.
		assertEquals("application/vnd.android.package-archive", install.getType());
		// Position 1 opens the rename dialog, and yes renames both the record's file name and the
		// file on disk.
		menu(rowOf(finished, "Guard"), 1);
		Dialog rename = ShadowDialog.getLatestDialog();
		((TextView) rename.findViewById(R.id.dir_name_edit)).setText("guard-copy.apk");
		rename.findViewById(R.id.yes).performClick();
		Phone.idle(1500);
		DownloadItem renamed = DownloadDbHelper.getInstance(main).getItem(url, null);
		assertEquals("guard-copy.apk", renamed.getFileName());
		assertTrue(new File(renamed.getFullLocalPath()).exists());
		assertNotNull(rowOf(finished, "guard-copy.apk"));
		menu(rowOf(finished, "guard-copy.apk"), 1);
		rename = ShadowDialog.getLatestDialog();
		((TextView) rename.findViewById(R.id.dir_name_edit)).setText("guard-notes.txt");
		rename.findViewById(R.id.yes).performClick();
		Phone.idle(1500);
		rowOf(finished, "guard-notes.txt").findViewById(R.id.DownloadRow_StateBtn).performClick();
		assertEquals("text/*", shadowOf(main).getNextStartedActivity().getType());
		main.invalidateOptionsMenu();
		// Options menu item 1 clears every finished entry from the database.
		shadowOf(main).clickMenuItem(1);
		assertTrue(Phone.waitFor(5000, new Callable<Boolean>() {
			public Boolean call() {
				return DownloadDbHelper.getInstance(main).getItemsByFinished(true).isEmpty();
			}
		}));
	}

	@Test
	public void theManagerShowsTheStorageUsedAndFree() throws Exception {
		final DownloadView manager = openManager(mainScreen());
		assertTrue(Phone.waitFor(5000, new Callable<Boolean>() {
			public Boolean call() {
				// The bottom text must read "Used" followed by a number, then "free" followed by a
				// number.
				return manager.bottomText.getText().toString().matches("Used \\d.*, free \\d.*");
			}
		}));
	}

	@Test
	public void theFinishDialogsInstallButtonHandsTheFileToTheInstaller() throws Exception {
		AppCenterActivity main = mainScreen();
		File apk = new File(main.getCacheDir(), "chess.apk");
		java.nio.file.Files.copy(new File("target/stub-apks/org.sample.chess.apk").toPath(), apk.toPath());
		// The install dialog is shown directly for a copied stub APK; its positive button starts
		// an activity whose data path is that file, and the file stays in place.
		com.jaltalio.market.data.AppUtils.showInstallDialog(main, apk.getPath());
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		assertTrue(apk.exists());
		assertEquals(apk.getPath(), shadowOf(main).getNextStartedActivity().getData().getPath());
	}

	static View rowOf(ExpandableListView list, String name) {
		for (View row : rows(list)) {
			// Names are compared exactly against each visible row's file-name text.
			if (name.equals(((TextView) row.findViewById(R.id.downloadrow_FileName)).getText().toString())) {
				return row;
			}
		}
		List<String> shown = new ArrayList<String>();
		for (View row : rows(list)) {
			shown.add(((TextView) row.findViewById(R.id.downloadrow_FileName)).getText().toString());
		}
		// On a miss the error lists every shown name and the child count, which makes a wrong name
		// or an unlaid-out list easy to spot.
		throw new AssertionError("no row " + name + " in " + shown + " of " + list.getChildCount());
	}
}
