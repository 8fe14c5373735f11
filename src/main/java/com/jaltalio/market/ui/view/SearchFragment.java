/*
 * Search-results screen for plugins. onCreate reads the search key from the arguments set by
 * newInstance, binds to the shared downloading map and registers an install-fail receiver that
 * onDestroy unregisters. 500 ms after the activity is created, a DelayedLoadRunnable does the
 * first load unless search has already run. installPlugin chooses between a fresh download, a new
 * download over an unfinished one, and installing an APK already on disk. The helper threads,
 * runnables and listeners in this package read this fragment's package-private fields directly, so
 * those fields are shared state.
 */
package com.jaltalio.market.ui.view;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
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
import com.jaltalio.market.data.AppUtils;
import com.jaltalio.market.data.CacheUtils;
import com.jaltalio.market.data.HttpUtils;
import com.jaltalio.market.data.ImageLoader;
import com.jaltalio.market.data.ShellExecutor;
import com.jaltalio.market.data.StatApi;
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
public class SearchFragment extends Fragment implements AdapterView.OnItemClickListener,
		PullListener {
	private static final String TAG = SearchFragment.class.getSimpleName();

	// Only the first key is read, as the prefix of the cache file name in refreshList.
	private final static String[] typeKeys = new String[] { "RECOMMEND", "HOT",
			"NEW" };
	private final static String[] typeGroupKeys = new String[] {
			"RECOMMEND_G", "HOT_G", "NEW_G" };

	private int selectedId = 0;

	XListView appList = null;
	List<PluginItem> items = null;
	// Wraps a NotifyAdapterRunnable; it is used for the delayed first load and for the message
	// that refreshList sends.
	private Handler handler = new ListHandler(new NotifyAdapterRunnable(this));

	ImageLoader imageLoader = null;
	ProgressBar loadProgress = null;
	LinearLayout noNetLayout;

	// Set once from the arguments in onCreate and used by the delayed first load; search passes
	// its own key.
	String searchKey;

	private BroadcastReceiver searchReceiver = null;
	SearchReceiver updateReceiver;

	ResultAdapter adapter = null;
	PluginDatabase pluginStore;

	List loadResults(String key) {
		return StatApi.searchPlugins(getActivity(), key);
	}

	public static SearchFragment newInstance(String keyword) {
		SearchFragment f = new SearchFragment();
		Bundle args = new Bundle();
		args.putString("search_key", keyword);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pluginsByReferer = AppData.getInstance().downloadingItems;
		imageLoader = ImageLoader.getInstance(getActivity());
		items = new ArrayList<PluginItem>();
		pluginStore = PluginDatabase.getInstance(getActivity());
		// Expects the arguments from newInstance; without them getArguments returns null and this
		// line throws.
		searchKey = getArguments().getString("search_key");

		IntentFilter intent = new IntentFilter();
		intent.addAction(ActionConstants.installFailAction);
		updateReceiver = new SearchReceiver(this);
		// Registered against the activity, so it has to be unregistered in onDestroy while
		// getActivity is still non-null.
		getActivity().registerReceiver(updateReceiver, intent);
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// registered in onCreate
		getActivity().unregisterReceiver(updateReceiver);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.search_fragment, null);

		appList = (XListView) view.findViewById(R.id.appList);
		appList.setImageLoader(imageLoader);
		loadProgress = (ProgressBar) view.findViewById(R.id.load_progress);
		noNetLayout=(LinearLayout)view.findViewById(R.id.search_nonet_ll);
		// Created here, and refreshList checks the adapter for null, so refreshList does nothing
		// until the view exists.
		adapter = new ResultAdapter(this);
		appList.setXListViewListener(this);
		appList.setAdapter(adapter);
		appList.setPullRefreshEnable(false);
		appList.setPullLoadEnable(false);
		appList.setOnItemClickListener(this);

		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions are offset by one: position 3 opens items.get(2) and needs at least 3
		// items; position 0 is ignored.
		if (items != null && items.size() > 0 && position > 0 && items.size() > (position - 1)) {
			AppData.getInstance().currentItem = items.get(position - 1);
			Intent intent = new Intent(getActivity(), AppDetailActivity.class);
			intent.putExtra("EXTRA_ID_OPEN", selectedId);
			getActivity().startActivityForResult(intent, 1001);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		handler.postDelayed(new DelayedLoadRunnable(this), 500L);
	}

	public final void search(String key) {
		// Cleared first, so a delayed first load that is still pending skips its own LoadDataTask.
		firstLoad = false;
		// The task starts whatever the network state; only the no-network panel depends on it.
		new LoadDataTask(this).execute(new String[] { key });
		if(AppUtils.isNetworkAvailable(getActivity())){
			noNetLayout.setVisibility(View.GONE);
		}else{
			noNetLayout.setVisibility(View.VISIBLE);
		}
		
	}

	private int page = 1;

	private int categoryId = 0;

	public final void installPlugin(final PluginItem item) {
		try {
			PluginItem plgItem = pluginStore.findByReferer(item.referer);

			// every item is handled as an APK download
			item.tp = 2;

			// Target file is the download directory plus the file name HttpUtils derives from the
			// URL; the same path serves the existence check, the version check and the download.
			final String path = CacheUtils.getDownloadDir().toString()
					+ File.separator
					+ HttpUtils.apkFileName(item.getUrl());
			switch (item.getTp()) {
			case 0:
				if (plgItem != null && plgItem.isInst) {
					AppCenterActivity.openPendingUrl();
					getActivity().finish();
					return;
				}
				item.isnew = true;
				item.setInst(true);
				pluginStore.saveItem(item);
				adapter.notifyDataSetChanged();
				return;
			case 1:
				if (plgItem != null && plgItem.isInst) {
					AppCenterActivity.openPendingUrl();
					getActivity().finish();
					return;
				}
				item.isnew = true;
				item.setInst(true);
				pluginStore.saveItem(item);
				adapter.notifyDataSetChanged();
				return;
			case 2:
				// No stored record, or no file on disk, means a download from scratch with
				// RetryDownloadListener.
				if ((plgItem == null)
						|| !CacheUtils.fileExists(path)) {
					item.isnew = true;
					pluginStore.saveItem(item);
					AppUtils.runInBackground(new SaveItemRunnable(this, item));
					// Adding the entry here marks the item as downloading for the listeners, which
					// update it and later remove it.
					pluginsByReferer.put(item.referer, item);
					AppCenterActivity.stringCache.put(item.url, item.url);
					// Refresh failures, such as a null activity or a host that is not an
					// AppCenterActivity, are ignored so that the download still starts.
					try {
						AppCenterActivity activity = (AppCenterActivity) getActivity();
						activity.refreshCurrent(false);
					} catch (Exception e) {
					}
					DownloadItem task = new DownloadItem(item.name, null,
							item.getUrl(), path, 0,
							0, 0, false, true, false, 0L, 0L,
							new RetryDownloadListener(this, item, path), item.referer);
					DownloadManager.getInstance(HHApp.getInstance()).download(task);
				} else {
					// Version code read from the APK file already at path.
					int ver = AppUtils.getApkVersionCode(getActivity(), path);
					// A newer remote version replaces the file: item.ver 12 against file version
					// 10 deletes the file and recurses, and the second pass finds no file and
					// downloads afresh.
					if (item.ver > ver) {
						File f = new File(path);
						if (f.exists()) {
							f.delete();
							installPlugin(item);
							return;
						}
					}
					// Only a finished download record for the stored item's URL counts as a
					// complete APK.
					DownloadItem downItem = DownloadDbHelper.getInstance(getActivity()).getItem(plgItem.url, null);
					if (downItem!=null&&downItem.isFinish()) {
						// Same rule as the listeners: a background install only with
						// delete-after-install and system-app or root rights; otherwise
						// AppUtils.installApk is called directly.
						if (AppCenterActivity.deleteApkAfterInstall
								&& (ActionConstants.isSystemApp(getActivity())
										|| ShellExecutor
												.isRooted())) {
							if(pluginStore.findByReferer(item.referer)!=null){
								pluginStore.setInstalling(item.referer, true);
							}
							new InstallThread(this, path, item).start();
							adapter.notifyDataSetChanged();
						} else {
							AppUtils.installApk((getActivity()), path);
						}
					} else {
						// The file exists but its record is missing or unfinished, so it is
						// downloaded again with PluginDownloadListener.
						item.isnew = true;
						pluginStore.saveItem(item);
						AppUtils.runInBackground(new SaveItemRunnable(this, item));
						pluginsByReferer.put(item.referer, item);
						AppCenterActivity.stringCache.put(item.url, item.url);
						try {
							AppCenterActivity activity = (AppCenterActivity) getActivity();
							activity.refreshCurrent(false);
						} catch (Exception e) {
						}
						DownloadItem task = new DownloadItem(item.name, null,
								item.getUrl(), path, 0,
								0, 0, false, true, false, 0L, 0L,
								new PluginDownloadListener(this, item, path), item.referer);
							DownloadManager.getInstance(HHApp.getInstance()).download(task);
					}
				}
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onStartRefresh() {
		// Image flushing and activity refresh stay paused during a pull until onStopRefresh; while
		// paused, the download listeners skip their progress refreshes.
		ImageLoader.getInstance(getContext()).autoFlush = false;
		AppCenterActivity appAct=(AppCenterActivity)getActivity();
		appAct.setRefreshPaused(true);
	}

	@Override
	public final void onStopRefresh() {
		ImageLoader.getInstance(getContext()).startFlushing();
		AppCenterActivity appAct=(AppCenterActivity)getActivity();
		appAct.setRefreshPaused(false);
	}

	@Override
	public final void onLoadMore() {

	}

	@Override
	public final void onStopLoadMore() {
	}

	// Shared map from AppData, keyed by referer; installPlugin adds an entry for each download it
	// starts, and the listeners remove it on finish or error.
	Map<String, PluginItem> pluginsByReferer;
	// Boxed flag read by DelayedLoadRunnable; true until search runs.
	Boolean firstLoad = true;

	private String[] currentTypes = typeKeys;

	public final void refreshList(boolean loadRemote) {
		if (adapter != null) {
			PluginItem pl = AppData.getInstance().currentClass;
			categoryId = (pl == null) ? 0 : pl.clsid;
			if (loadRemote) {
				page = 1;
				PluginItem category = AppData.getInstance().currentClass;
				categoryId = ((category == null) ? 0
						: category.clsid);

				try {
					// The cache name is the first type key plus the category when positive:
					// category 5 gives RECOMMEND_5, and category 0 gives RECOMMEND.
					String localKey = currentTypes[0]
							+ ((categoryId <= 0) ? "" : ("_" + categoryId));
					File f = new File(CacheUtils.getCacheDir(), localKey);
					// seed the cache from the bundled assets when nothing is cached yet
					if (!CacheUtils.isValidFile(f.getAbsolutePath(), false)
							&& categoryId <= 0) {
						AppUtils
								.copyAssetToFile((getActivity()), "appplg/APPDATA"
										+ File.separator + localKey, f
										.getAbsolutePath());
					}
					// Reached only when the lookup and copy did not throw; a failure skips this
					// message silently.
					handler.sendEmptyMessage(0);
				} catch (Exception e) {
				}
			} else {
				if(getActivity()!=null){
					getActivity().runOnUiThread(new NotifyAdapterRunnable(this));
				}
				
			}
		}
	}

	// Returns the installed version code, or 0 when the package is not installed.
	public static int getVersionCode(Context context, String packagename) {

		int versioncode = 0;

		try {

			versioncode = context.getPackageManager().getPackageInfo(
					packagename, 0).versionCode;

		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();

		}

		return versioncode;

	}

	// True only when PackageManager finds the package; the not-found exception is swallowed.
	static boolean isPackageInstalled(Context context, String packagename) {

		PackageInfo packageInfo = null;

		try {

			packageInfo = context.getPackageManager().getPackageInfo(
					packagename, 0);

		} catch (PackageManager.NameNotFoundException e) {

		}

		return (packageInfo != null);

	}

}
