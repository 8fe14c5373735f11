/*
 * Shows the download list in a DownloadView and turns its menu actions into DownloadManager calls.
 * Those actions are open, redownload, delete, cancel, pause, resume and copy link, each keyed by
 * the task URL and file path taken from the menu item's intent extras. While the fragment is
 * resumed it is registered for events, which it forwards to the view, and download notifications
 * are off; onPause reverses both. A package-install receiver lives from the first onCreateView
 * until onDestroy. The opening intent can pick the starting page, and it can also skip the first
 * scheduled refresh.
 */
package com.jaltalio.market.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.jaltalio.market.HHApp;
import com.jaltalio.market.R;
import com.jaltalio.market.data.AppUtils;
import com.jaltalio.market.entity.DownloadItem;
import com.jaltalio.market.event.EventListener;
import com.jaltalio.market.event.ListenerRegistryHolder;
import com.jaltalio.market.model.PluginDatabase;
import com.jaltalio.market.model.items.PluginItem;
import com.jaltalio.market.ui.components.DownloadManager;
import com.jaltalio.market.ui.components.DownloadView;
import com.jaltalio.market.ui.view.AppListFragment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class DownloadsFragment extends Fragment implements EventListener {
	static final String TAG = DownloadsActivity.class.getSimpleName();
	private View rootView;

	private DownloadView downloadView;

	/**
	 * Null before the first onCreateView and again after onDestroy unregisters it; the null check
	 * stops a recreated view from registering a second receiver.
	 */
	private BroadcastReceiver receiver = null;
	PluginDatabase database;

	@Nullable
	@Override
	public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.frgement, null);
		downloadView = (DownloadView) rootView.findViewById(R.id.downloadview);
		downloadView.setOnFinishBtnClickListener(new DownloadItemClickListener(this));
		downloadView.init(getActivity());
		// The options menu offers removing the finished downloads.
		setHasOptionsMenu(true);
		database = PluginDatabase.getInstance(getActivity());

		// Registered on the application context, once per fragment instance, and released in
		// onDestroy. Package broadcasts match only with the "package" data scheme.
		if (receiver == null) {
			receiver = new PackageAddedReceiver(this);
			IntentFilter filter = new IntentFilter();
			filter.addDataScheme("package");
			filter.addAction(Intent.ACTION_PACKAGE_ADDED);
			filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
			HHApp.getAppContext().registerReceiver(receiver, filter);
		}

		// A value of -1 means no open type was passed, and a refresh is scheduled only then, so an
		// intent with EXTRA_ID_OPEN_TYPE of 0 or more skips it.
		int taskStatus = -1;
		Intent intent = getActivity().getIntent();
		if (intent != null) {
			int openPager = intent.getIntExtra("EXTRA_ID_OPEN", 0);
			taskStatus = intent.getIntExtra("EXTRA_ID_OPEN_TYPE", -1);
			if (downloadView != null) {
				downloadView.setPageTo(openPager);
			}
			// Removing the extras makes the next onCreateView on the same activity intent fall
			// back to page 0 and to a scheduled refresh.
			intent.removeExtra("EXTRA_ID_OPEN");
			intent.removeExtra("EXTRA_ID_OPEN_TYPE");
		}

		if (downloadView != null && taskStatus < 0) {
			downloadView.scheduleRefresh();
		}

		// The main activity's static instance can be null, so the title bar is refreshed only when
		// it exists.
		if (AppCenterActivity.instance != null) {
			AppCenterActivity.instance.refreshTitleBar();
		}
		return rootView;
	}

	@Override
	public final void onEvent(String name, Object info) {
		downloadView.onEvent(name, info);
	}

	final void openApkFile(String path) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			Uri uri = Uri.parse("file://" + path);
			intent.setDataAndType(uri, "application/vnd.android.package-archive");
			startActivityForResult(intent, 15);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onResume() {
		super.onResume();
		try {
			// This pairs with the unregister in onPause, so events reach the view only while this
			// fragment is resumed.
			ListenerRegistryHolder.getInstance().register(this);
			// Download notifications are cleared and muted while the list is on screen, and
			// onPause enables them again.
			DownloadManager.cancelAllNotifications();
			DownloadManager.setNotificationsEnabled(false);
			if (downloadView != null) {
				downloadView.refreshAll();
			}
		} catch (Error e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onDestroy() {
		if (receiver != null) {
			HHApp.getAppContext().unregisterReceiver(receiver);
			receiver = null;
		}
		super.onDestroy();
	}

	@Override
	public final void onPause() {
		ListenerRegistryHolder.getInstance().unregister(this);
		DownloadManager.setNotificationsEnabled(true);
		DownloadManager.warmUp();
		super.onPause();
	}

	@Override
	public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The remove-completed entry, id 1, is added only while the pager is on index 1; on any
		// other page this fragment adds no items.
		if (downloadView.getViewPagerIndex() == 1) {
			super.onCreateOptionsMenu(menu, inflater);
			menu.add(0, 1, 0, R.string.DownloadListActivity_RemoveCompletedDownloads).setIcon(R.drawable.ic_menu_delete);
		}
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		if (item == null) {
			return super.onOptionsItemSelected(item);
		}
		String fullpath;
		// An item with no intent leaves data null, and each numbered case below then does nothing
		// but still reports the item as handled.
		Bundle data = null;
		if (item.getIntent() != null) {
			data = item.getIntent().getExtras();
		}
		switch (item.getItemId()) {
		case 1:
			DownloadManager.getInstance(getActivity()).clearAllTasks();
			return true;
		case 2:// "打开":
			if (data != null) {
				fullpath = data.getString("EXTRA_ID_FULLPATH");
				if (!TextUtils.isEmpty(fullpath)) {
					openApkFile(fullpath);
				}
			}
			return true;
		case 3:// "重新下载":
			if (data != null) {
				String url = data.getString("EXTRA_ID_URL");
				fullpath = data.getString("EXTRA_ID_FULLPATH");
				if (!TextUtils.isEmpty(fullpath)) {
					String referer;
					String title = new File(fullpath).getName();
					// The referer is looked up by URL, and AppListFragment's cached item name
					// becomes the title when one exists; otherwise the file name is used, e.g.
					// "game.apk" from "/sdcard/x/game.apk".
					referer = database.getReferenceByUrl(url);
					PluginItem storedItem = AppListFragment.itemsByReferer.get(referer);
					if (storedItem != null) {
						DownloadManager.getInstance(getActivity()).redownload(new DownloadItem(storedItem.name, url, fullpath));
					} else {
						DownloadManager.getInstance(getActivity()).redownload(new DownloadItem(title, url, fullpath));
					}
				}
			}
			return true;
		// Ids 5 and 4 share the extras lookup: delete asks for confirmation first and leaves the
		// work to DeleteConfirmListener, while cancel acts at once.
		case 5:// "删除":
		case 4:// "取消下载":
			if (data != null) {
				String url = data.getString("EXTRA_ID_URL");
				fullpath = data.getString("EXTRA_ID_FULLPATH");
				if (item.getItemId() == 5) {
					AppUtils.showConfirmDialog(getActivity(), R.string.Commons_Notice_Delete, new DeleteConfirmListener(this, fullpath, url));
				} else {
					DownloadManager.getInstance(getActivity()).cancelTask(url);
				}
			}
			return true;
		case 6:// "暂停下载":
			if (data != null) {
				String url = data.getString("EXTRA_ID_URL");
				fullpath = data.getString("EXTRA_ID_FULLPATH");
				// Pause and resume act only when a file path is present, even though pause uses
				// only the url.
				if (!TextUtils.isEmpty(fullpath)) {
					DownloadManager.getInstance(getActivity()).pauseTask(url);
				}
			}
			return true;
		case 7:// "继续下载":
			if (data != null) {
				String url = data.getString("EXTRA_ID_URL");
				fullpath = data.getString("EXTRA_ID_FULLPATH");
				if (!TextUtils.isEmpty(fullpath)) {
					// Resume passes a null title, so the item carries only the url and the path.
					DownloadManager.getInstance(getActivity()).continueDownload(new DownloadItem(null, url, fullpath));
				}
			}
			return true;
		case 8:// "复制下载链接":
			if (data != null) {
				String url = data.getString("EXTRA_ID_URL");
				if (!TextUtils.isEmpty(url)) {
					AppUtils.copyToClipboard(getActivity(), url, getString(R.string.Commons_UrlCopyToastMessage));
				}
			}
			return true;
		// Unknown ids go on to the framework's handling.
		default:

			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Today's date in the default time zone as yyyy-MM-dd, zero-padded, so month 3 day 2 ends in
	 * "03-02".
	 */
	public static String currentDate() {
		Date date = new Date();
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}
}
