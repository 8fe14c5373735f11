/*
 * Shows the list of available updates and drives their download and installation. Once the
 * activity is created, a delayed runnable starts loading; loadItems resets paging, seeds the
 * default cache file from assets, posts a handler message and schedules a network reload through
 * LoadUpdatesTask. Tapping a row opens the detail screen, and processItem either installs an APK
 * already downloaded or queues a download with a progress listener. processItem adds items to the
 * app-wide downloading map by referer, the listeners remove them on finish or error, and the
 * update-all header skips items present in it.
 */
package com.jaltalio.market.ui.view;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.jaltalio.market.HHApp;
import com.jaltalio.market.R;
import com.jaltalio.market.cache.AppData;
import com.jaltalio.market.data.ActionConstants;
import com.jaltalio.market.data.AppPaths;
import com.jaltalio.market.data.AppUtils;
import com.jaltalio.market.data.CacheUtils;
import com.jaltalio.market.data.HttpUtils;
import com.jaltalio.market.data.ImageLoader;
import com.jaltalio.market.data.ShellExecutor;
import com.jaltalio.market.entity.DownloadItem;
import com.jaltalio.market.model.DownloadDbHelper;
import com.jaltalio.market.model.PluginDatabase;
import com.jaltalio.market.model.items.PluginItem;
import com.jaltalio.market.ui.activities.AppCenterActivity;
import com.jaltalio.market.ui.activities.AppDetailActivity;
import com.jaltalio.market.ui.components.DownloadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressLint({ "NewApi", "ValidFragment", "HandlerLeak" })
public class UpdateFragment extends Fragment implements
		android.widget.AdapterView.OnItemClickListener, PullListener {
	private static final String LOG_TAG = UpdateFragment.class.getSimpleName();
	private static final String[] SORT_TYPES = { "RECOMMEND", "HOT", "NEW" };

	UpdateListAdapter adapter;

	private LinearLayout emptyLayout, listHeader;
	XListView appListView = null;
	List<PluginItem> items = null;
	// Shared with AppData.downloadingItems and keyed by item referer; an entry means a download is
	// running, and it holds the item whose sizes the listeners update.
	Map<String, PluginItem> pluginItemMap;
	ImageLoader imageLoader = null;
	ProgressBar progressBar = null;
	private PageUpdateReceiver updateReceiver;
	private BroadcastReceiver downloadReceiver = null;
	private int selectedId = 0;
	private int pageIndex = 1;
	private int selectedClsid = 0;
	private String[] sortTypes = SORT_TYPES;
	Handler handler = new ListHandler(new UpdateNotifyRunnable(this));
	PluginDatabase itemStore;

	static void showIfHidden(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			view.setVisibility(View.VISIBLE);
		}
	}

	public static UpdateFragment newInstance() {
		UpdateFragment fragment = new UpdateFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Views and the adapter are only created later, in onCreateView, so loadItems returns
		// early and showContent does nothing while they are still null.
		pluginItemMap = AppData.getInstance().downloadingItems;
		imageLoader = ImageLoader.getInstance(getActivity());
		items = new ArrayList<PluginItem>();
		itemStore = PluginDatabase.getInstance(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle onSavedInstanceState) {

		View view = inflater.inflate(R.layout.update_fragment, null);

		appListView = (XListView) view.findViewById(R.id.appList);
		appListView.setImageLoader(imageLoader);

		emptyLayout = (LinearLayout) view.findViewById(R.id.update_Linear);
		listHeader = (LinearLayout) view
				.findViewById(R.id.update_Linear_list_head);
		progressBar = (ProgressBar) view.findViewById(R.id.load_progress);

		adapter = new UpdateListAdapter(this);
		appListView.setXListViewListener(this);
		// Both pull gestures start off; pull-load is switched on later by EnablePullLoadRunnable
		// once the list grows past AppPaths.maxCount.
		appListView.setPullRefreshEnable(false);
		appListView.setPullLoadEnable(false);
		appListView.setOnItemClickListener(this);
		appListView.setAdapter(adapter);

		listHeader.setOnClickListener(new UpdateAllClickListener(this));

		IntentFilter filter = new IntentFilter();
		filter.addAction("PAGE_UPDATE");
		filter.addAction(ActionConstants.installFailAction);

		updateReceiver = new PageUpdateReceiver(this);
		getActivity().registerReceiver(updateReceiver, filter);

		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Row positions are shifted by one against items, and position 0 is not an item: position
		// 3 opens items.get(2), while position 0 or any position past items.size() returns.
		if (items == null || items.size() <= 0 || position <= 0 || items.size() <= position - 1)
			return;

		// The detail screen gets the chosen item through AppData rather than the intent; 1001 is
		// the request code passed to the activity.
		AppData.getInstance().currentItem = items.get(position - 1);

		Intent intent = new Intent(getActivity(), AppDetailActivity.class);
		intent.putExtra("EXTRA_ID_OPEN", selectedId);
		getActivity().startActivityForResult(intent, 1001);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		handler.postDelayed(new UpdateDelayedLoadRunnable(this), 500);
	}

	/** 主要的加载数据方法 */
	public final void loadData() {
		try {
			// Without network, only the empty layout is shown; no cached list is loaded here.
			if (AppUtils.isNetworkAvailable(getActivity())) {
				new LoadUpdatesTask(this).execute(0);
			} else {
				showContent(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// With reload false, this only reruns the notify runnable on the UI thread while the fragment
	// is attached. With reload true, it restarts at page one and schedules a network reload. It
	// returns at once before the view exists.
	public final void loadItems(boolean reload) {
		if (adapter == null) {
			return;
		}

		PluginItem appCatItem = AppData.getInstance().currentClass;
		selectedClsid = appCatItem == null ? 0 : appCatItem.clsid;

		if (reload) {
			pageIndex = 1;

			PluginItem currentClass = AppData.getInstance().currentClass;
			selectedClsid = currentClass == null ? 0 : currentClass.clsid;

			try {
				// The cache file name is the first sort type plus the class id: with clsid 7 it is
				// RECOMMEND_7, and with no class it is RECOMMEND.
				String localFileName = sortTypes[0];
				if (selectedClsid > 0) {
					localFileName += "_" + selectedClsid;
				}

				File file = new File(CacheUtils.getCacheDir(), localFileName);
				// Only the uncategorised list has a bundled asset copy, which is used when the
				// cached file is not valid.
				if (!CacheUtils.isValidFile(file.getAbsolutePath(), false)
						&& selectedClsid <= 0) {
					AppUtils.copyAssetToFile(
							getActivity(),
							"appplg/APPDATA" + File.separator + localFileName,
							file.getAbsolutePath());
				}

				if (items == null) {
					items = new ArrayList<PluginItem>();
				} else if (items.size() > AppPaths.maxCount) {
					handler.postDelayed(new EnablePullLoadRunnable(this),
							500);
				}

				handler.sendEmptyMessage(0);

			} catch (Exception e) {
				e.printStackTrace();
			}

			handler.postDelayed(new DelayedReloadRunnable(this), 500);
		} else {

			if (getActivity() != null) {
				getActivity().runOnUiThread(new UpdateNotifyRunnable(this));
			}
		}
	}

	// Starts the install or download for one update item. The silent flag is passed to the
	// download listener, where true skips the per-item stat on finish; exceptions are printed.
	public final void processItem(PluginItem item, boolean silent) {
		try {

			PluginItem pluginItem = itemStore.findByReferer(item.referer);

			item.tp = 2;
			// APK target path: the download directory, a separator, then the file name HttpUtils
			// derives from the item URL.
			final String download = CacheUtils.getDownloadDir().toString() + File.separator
					+ HttpUtils.apkFileName(item.getUrl());
			int activeTp = item.getTp();
			switch (activeTp) {
			case 0: {
				if (pluginItem == null || !pluginItem.isInst) {
					item.isnew = true;
					item.setInst(true);
					itemStore.saveItem(item);
					adapter.notifyDataSetChanged();
				} else {
					AppCenterActivity.openPendingUrl();
				}
				break;
			}
			case 1: {

				if (pluginItem == null || !pluginItem.isInst) {
					item.isnew = true;
					item.setInst(true);
					itemStore.saveItem(item);
					adapter.notifyDataSetChanged();
				} else {
					AppCenterActivity.openPendingUrl();
				}
				break;
			}
			case 2: {

				// An existing store record plus an APK on disk means a previous download may be
				// reused; otherwise a fresh download starts in the else branch.
				if (pluginItem != null && CacheUtils.fileExists(download)) {

					int remoteVersion = AppUtils.getApkVersionCode(getActivity(),
							download);
					// For a stale file, with item.ver 12 and a downloaded APK of version 11, the
					// file is deleted and processItem runs again; since the file is now gone, it
					// takes the fresh-download branch.
					if (item.ver > remoteVersion) {
						File file = new File(download);
						if (file.exists()) {
							file.delete();
							this.processItem(item, silent);
							break;
						}
					}

					DownloadItem task = DownloadDbHelper.getInstance(
							getActivity()).getItem(pluginItem.url, null);
					// A finished download record means the APK is complete, so it goes straight to
					// install.
					if (task != null && task.isFinish()) {

						// A background install needs delete-after-install set plus a system app or
						// root; otherwise AppUtils.installApk is called.
						if (AppCenterActivity.deleteApkAfterInstall
								&& (ActionConstants.isSystemApp(getActivity()) || ShellExecutor
										.isRooted())) {
							if (itemStore.findByReferer(item.referer) != null) {
								itemStore.setInstalling(item.referer, true);
							}
							ApkInstallThread apkInstallThread = new ApkInstallThread(
									this, download, item);
							apkInstallThread.start();
							adapter.notifyDataSetChanged();
						} else {
							AppUtils.installApk(getActivity(),
									download);
						}
					} else {
						item.isnew = true;
						itemStore.saveItem(item);
						AppUtils.runInBackground(new UpdateSaveItemRunnable(this, item));

						// The item is added before the download starts so the listener's progress
						// callbacks find the entry; the listener removes it on finish or error.
						pluginItemMap.put(item.referer, item);

						AppCenterActivity.stringCache.put(item.url, item.url);

						try {
							((AppCenterActivity) getActivity()).refreshCurrent(false);
						} catch (Exception e) {
							// refreshing the list is best effort
						}

						// For an unfinished record, the item is downloaded again with
						// UpdateDownloadListener, which installs through
						// PluginDownloadInstallThread.
						DownloadItem newTask = new DownloadItem(item.name, null,
								item.getUrl(), download, 0, 0, 0, false, true,
								false, 0, 0, new UpdateDownloadListener(this,
										item, silent, download), item.referer);
						DownloadManager.getInstance(HHApp.getInstance()).download(newTask);
					}
				} else {
					item.isnew = true;
					itemStore.saveItem(item);
					AppUtils.runInBackground(new UpdateSaveItemRunnable(this, item));

					pluginItemMap.put(item.referer, item);

					AppCenterActivity.stringCache.put(item.url, item.url);

					try {
						((AppCenterActivity) getActivity()).refreshCurrent(false);
					} catch (Exception e) {
						// refreshing the list is best effort
					}

					// With no record or no file, the item is downloaded with
					// PluginInstallListener, which installs through UpdateInstallThread.
					DownloadItem task = new DownloadItem(item.name, null,
							item.getUrl(), download, 0, 0, 0, false, true, false,
							0, 0, new PluginInstallListener(this, item, silent,
									download), item.referer);
					DownloadManager.getInstance(HHApp.getInstance()).download(task);
				}

				break;
			}
			default:
				break;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onStartRefresh() {
		// During a pull refresh, image flushing stops and the activity is marked paused, so
		// download listeners skip their list refreshes until onStopRefresh.
		ImageLoader.getInstance(getContext()).autoFlush = false;
		((AppCenterActivity) getActivity()).setRefreshPaused(true);
	}

	@Override
	public final void onStopRefresh() {
		ImageLoader.getInstance(getContext()).startFlushing();
		((AppCenterActivity) getActivity()).setRefreshPaused(false);
	}

	@Override
	public final void onLoadMore() {
	}

	@Override
	public final void onStopLoadMore() {
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// registered with each new view in onCreateView
		getActivity().unregisterReceiver(updateReceiver);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	// With show true, the header and list are revealed and the empty layout hidden; false does the
	// reverse.
	final void showContent(boolean show) {
		if (emptyLayout != null && listHeader != null && appListView != null) {
			if (show) {
				emptyLayout.setVisibility(View.GONE);
				listHeader.setVisibility(View.VISIBLE);
				appListView.setVisibility(View.VISIBLE);
			} else {
				emptyLayout.setVisibility(View.VISIBLE);
				listHeader.setVisibility(View.GONE);
				appListView.setVisibility(View.GONE);
			}
		}
	}
}
