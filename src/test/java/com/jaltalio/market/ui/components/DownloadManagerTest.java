package com.jaltalio.market.ui.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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

	/** Installs the app of a row of the first page, as its install button does. */
	static void install(AppCenterActivity main, String referer) {
		for (com.jaltalio.market.model.items.PluginItem item : main.mainFragments.get(0).items) {
			if (referer.equals(item.referer)) {
				main.mainFragments.get(0).installItem(item, false);
			}
		}
	}

	static DownloadView openManager(AppCenterActivity main) throws Exception {
		main.findViewById(R.id.title_down_btn).performClick();
		Phone.idle(1500);
		return (DownloadView) main.findViewById(R.id.downloadview);
	}

	/** The rows a download list shows. */
	static List<View> rows(ExpandableListView list) {
		List<View> rows = new ArrayList<View>();
		for (int i = 0; i < list.getChildCount(); i++) {
			if (list.getChildAt(i).findViewById(R.id.DownloadRow_StateBtn) != null) {
				rows.add(list.getChildAt(i));
			}
		}
		return rows;
	}

	static void touch(View tab) {
		tab.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
	}

	/** Opens a row's menu and picks the entry at position. */
	static void menu(View row, int position) throws Exception {
		row.findViewById(R.id.DownloadRow_menu).performClick();
		Dialog menu = ShadowDialog.getLatestDialog();
		((ListView) menu.findViewById(R.id.choice_list)).performItemClick(null, position, 0);
		Phone.idle(1500);
	}

	@Test
	public void theTitleBarOpensTheManagerWhoseTabsSwitchAndCount() throws Exception {
		AppCenterActivity main = Phone.mainScreen();
		install(main, "org.sample.files");
		DownloadTest.finished(main, "http://d3.market-host.example/apk/org.sample.files.apk");
		final DownloadView manager = openManager(main);
		assertTrue(Phone.waitFor(3000, new Callable<Boolean>() {
			public Boolean call() {
				return manager.finishText.getText().toString().matches(".*\\([1-9]\\d*\\)");
			}
		}));
		assertEquals(main.getString(R.string.download_downtext) + "(0)", manager.downText.getText().toString());
		touch(manager.finishText);
		Phone.idle(1000);
		assertEquals(1, manager.viewPager.getCurrentItem());
		ExpandableListView finished = (ExpandableListView) manager.findViewById(R.id.download_finish_List);
		assertFalse(rows(finished).isEmpty());
		touch(manager.downText);
		assertEquals(0, manager.viewPager.getCurrentItem());
	}

	@Test
	public void aFinishedFilesLinkIsCopiedAndItIsRedownloaded() throws Exception {
		final AppCenterActivity main = Phone.mainScreen();
		final String url = "http://d3.market-host.example/apk/org.sample.clock.apk";
		install(main, "org.sample.clock");
		final long first = DownloadTest.finished(main, url).getFinishTime();
		DownloadView manager = openManager(main);
		touch(manager.finishText);
		Phone.idle(1000);
		View row = rowOf((ExpandableListView) manager.findViewById(R.id.download_finish_List), "Clock");
		menu(row, 3);
		ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(url, clipboard.getText().toString());
		menu(row, 2);
		assertTrue("downloaded again", Phone.waitFor(20000, new Callable<Boolean>() {
			public Boolean call() throws Exception {
				DownloadItem again = DownloadDbHelper.getInstance(main).getItem(url, null);
				return again != null && again.isFinish() && again.getFinishTime() > first;
			}
		}));
	}

	static View rowOf(ExpandableListView list, String name) {
		for (View row : rows(list)) {
			if (name.equals(((TextView) row.findViewById(R.id.downloadrow_FileName)).getText().toString())) {
				return row;
			}
		}
		throw new AssertionError("no row " + name);
	}
}
