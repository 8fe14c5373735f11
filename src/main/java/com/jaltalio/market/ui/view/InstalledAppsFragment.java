/*
 * Shows a list of PluginItems in an XListView and starts downloads or installs for them. onCreate
 * takes the shared downloading map from AppData and registers a package receiver on the
 * application context. onCreateView builds the list with pull refresh and load disabled and
 * registers updateReceiver on the activity, and onActivityCreated posts AsyncLoadTask to uiHandler
 * after 500 ms. handlePluginAction, reached from the row's action area, installs a file whose
 * download has finished, resumes one with PluginUpgradeListener, or starts a fresh download with
 * InstalledAppDownloadListener. Each receiver is unregistered in its matching teardown callback.
 */
package com.jaltalio.market.ui.view;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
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
import com.jaltalio.market.entity.DownloadItem;
import com.jaltalio.market.model.DownloadDbHelper;
import com.jaltalio.market.model.PluginDatabase;
import com.jaltalio.market.model.items.PluginItem;
import com.jaltalio.market.ui.activities.AppCenterActivity;
import com.jaltalio.market.ui.components.DownloadManager;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

@SuppressLint({ "NewApi", "ValidFragment", "HandlerLeak" })
public final class InstalledAppsFragment extends Fragment implements
		AdapterView.OnItemClickListener, PullListener {
    // 滑动页面的TAG
    static final String LOG_TAG = InstalledAppsFragment.class
            .getSimpleName();
    private static final String[] TAB_NAMES = { "RECOMMEND", "HOT", "NEW" };

    public static InstalledAppsFragment newInstance() {
        return new InstalledAppsFragment();
    }
    private int selectedTab = 0;
    private int selectedIndex = 0;
    // Same map object as AppData.getInstance().downloadingItems, so entries put here are seen by
    // every other holder of that map.
    Map<String, PluginItem> pluginsByReferer;
	private InstalledAppsUpdateReceiver updateReceiver;
	PluginDatabase pluginDatabase;//按ref存插件
	XListView appListView = null;//列表
    List<PluginItem> pluginItems = null;//页面的数据
    private ImageLoader imageLoader = null;//全局实例，获取图片
	LinearLayout contentLayout;
	LinearLayout listHeaderLayout;
	ProgressBar loadProgress = null;
	// Registered once on the application context and kept until onDestroy, unlike updateReceiver,
	// which follows the view.
	private BroadcastReceiver packageReceiver = null;
	InstalledAppsAdapter listAdapter = null;
    private int pageIndex = 1;
    private int refreshState = 0;
    private String[] tabNames = TAB_NAMES;
    // Carries the delayed AsyncLoadTask posted from onActivityCreated.
    Handler uiHandler = new RefreshHandler(this);

    /**
     * 隐藏view（已隐藏则不处理）
     * */
    static void hideView(View view) {
        if (view.getVisibility() != View.GONE) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * fragment创建
     * */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken here, before onCreateView builds the adapter that reads it.
        pluginsByReferer = AppData.getInstance().downloadingItems;
        imageLoader = ImageLoader.getInstance(getActivity());
        pluginItems = new ArrayList<PluginItem>();
        pluginDatabase = PluginDatabase.getInstance(getActivity());
        // Registering here means install broadcasts are caught even before the list view is
        // created; later calls from the download paths find the receiver already set.
        registerPackageReceiver();
        refreshState = 0;
    }
	/**
	 * fragment创建view
	 * */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the layout parameters of the XML root are not applied.
		View rootView = inflater.inflate(R.layout.update_fragment, null);
		appListView = (XListView) rootView.findViewById(R.id.appList);//列表
		appListView.setImageLoader(this.imageLoader);//列表图片
        contentLayout = (LinearLayout) rootView.findViewById(R.id.update_Linear);
		listHeaderLayout = (LinearLayout) rootView.findViewById(R.id.update_Linear_list_head);
		loadProgress = (ProgressBar) rootView.findViewById(R.id.load_progress);

        //元素加载
        listAdapter = new InstalledAppsAdapter(this);
        appListView.setXListViewListener(this);
        appListView.setPullRefreshEnable(false);
        appListView.setPullLoadEnable(false);
        appListView.setOnItemClickListener(this);
        appListView.setAdapter(listAdapter);
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("PAGE_UPDATE");
		iFilter.addAction(ActionConstants.installFailAction);
		// Listens on the activity for PAGE_UPDATE and for the install-failure action, for as long
		// as this view exists.
		updateReceiver = new InstalledAppsUpdateReceiver(this);
		this.getActivity().registerReceiver(updateReceiver, iFilter);
		return rootView;
	}
	/**
	 * Item Click
	 * */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// An empty or not yet loaded list ignores clicks.
		if (this.pluginItems == null || this.pluginItems.size() <= 0)
			return;
		if(position > 0 && pluginItems.size()>position-1)
		{
			// Adapter positions run one ahead of pluginItems indexes; the header and footer rows
			// have none.
			PluginItem item = this.pluginItems.get(position - 1);
			String packageName = item.referer;
			boolean flag = TextUtils.isEmpty(packageName);
			try {
				if (!flag) {
					Intent localIntent = new Intent();
					String packageURI;
					String action;
					// From Gingerbread on, the public app-details settings action takes a package:
					// URI; for example, referer com.example.app becomes package:com.example.app.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
						action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS;
						localIntent.setAction(action);
						packageURI = "package";
						Uri uri = Uri.fromParts(packageURI, packageName, null);
						localIntent.setData(uri);
					} else {
						action = Intent.ACTION_VIEW;
						localIntent.setAction(action);
						// Older releases lack that action, so the settings app's
						// InstalledAppDetails screen is launched directly; Froyo reads the package
						// from the pkg extra, and earlier releases from
						// com.android.settings.ApplicationPkgName.
						if (Build.VERSION.SDK_INT == Build.VERSION_CODES.FROYO) {
							packageURI = "pkg";
						} else {
							packageURI = "com.android.settings.ApplicationPkgName";
						}
						final String settingsPackage = "com.android.settings";
						final String appDetailsActivity = "com.android.settings.InstalledAppDetails";
						localIntent.setClassName(settingsPackage,
								appDetailsActivity);
						localIntent.putExtra(packageURI, packageName);
					}

					// Started through the activity, so any result is delivered to the activity
					// rather than to this fragment.
					this.getActivity().startActivityForResult(localIntent, 27);
				}
			} catch (Exception e) {
				// A missing settings screen throws ActivityNotFoundException, which lands here and
				// is only printed.
				e.printStackTrace();
			}
		}
	}

    /**
     * Activity创建完成后延迟加载数据
     * */
    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        this.uiHandler.postDelayed(new AsyncLoadTask(this), 500);
	}

    public final static void noop() {}
    /**
     * 处理插件的操作
     * @param item 数据
     * */
    public void handlePluginAction(PluginItem item) {
        try {
            // tp is set to 2 before getTp() is read by the switch, and the download and install
            // steps below all sit in case 2.
            item.tp = 2;
            PluginItem dbItem = pluginDatabase.findByReferer(item.referer);//查状态，是待安装还是已安装
            if (dbItem != null) {
                String message = dbItem.referer + "--item id--" + item.referer;
            }
            // savePath is the download directory plus the file name that HttpUtils derives from
            // the url.
            final String downloadDir = CacheUtils.getDownloadDir().toString();
            final String savePath = downloadDir
                    + File.separator + HttpUtils.apkFileName(item.getUrl());
            // Returns quietly when the derived name would resolve outside the download directory;
            // see isInsideDir.
            if (!isInsideDir(downloadDir, savePath)) {
                return;
            }

            switch (item.getTp()) {
                case 0: {
                    // Cases 0 and 1 do the same thing. An item not stored as installed is saved as
                    // new and installed and the list is redrawn, while an installed one triggers
                    // AppCenterActivity.openPendingUrl.
                    if(dbItem == null || !dbItem.isInst){
                        item.isnew = true;
                        item.setInst(true);
                        pluginDatabase.saveItem(item);
                        this.listAdapter.notifyDataSetChanged();
                    } else {
                        AppCenterActivity.openPendingUrl();
                    }
                    break;
                }
                case 1: {
                    if(dbItem == null || !dbItem.isInst){
                        item.isnew = true;
                        item.setInst(true);
                        pluginDatabase.saveItem(item);
                        this.listAdapter.notifyDataSetChanged();
                    } else {
                        AppCenterActivity.openPendingUrl();
                    }
                    break;
                }
                case 2: {
                    // A stored record with the APK already on disk is upgraded, installed from the
                    // finished file, or resumed.
                    if (dbItem != null && CacheUtils.fileExists(savePath)) {//做版本升级的判断
                        int currentVersionCode = AppUtils.getApkVersionCode(
                                this.getActivity(), savePath);
                        // Example: a file with version code 5 and item.ver 7 deletes the file and
                        // recurses. The recursive call then takes the fresh-download path at the
                        // end of case 2, provided CacheUtils.fileExists reports the deleted file
                        // as absent.
                        if (item.ver > currentVersionCode) {
                            final File apk = new File(savePath);
                            if (apk.exists()) {
                                apk.delete();
                                handlePluginAction(item);
                                break;
                            }
                        }
                        final DownloadItem downloadItem = DownloadDbHelper
                                .getInstance(getActivity()).getItem(
                                        dbItem.url, null);
                        // registerPackageReceiver runs first, so the package broadcast from this
                        // install has a listener.
                        if (downloadItem != null && downloadItem.isFinish()) {//Download is finished
                            this.registerPackageReceiver();
                            // The root or system path flags the stored record as installing,
                            // installs on InstalledAppsInstallThread and redraws; otherwise
                            // AppUtils.installApk is called directly.
                            if (AppCenterActivity.deleteApkAfterInstall
                                    && (ActionConstants.isSystemApp(this
                                    .getActivity()) || ShellExecutor
                                    .isRooted())) {
                                if (pluginDatabase
                                        .findByReferer(item.referer) != null)
                                    pluginDatabase.setInstalling(
                                            item.referer, true);
                                new InstalledAppsInstallThread(this, savePath, item)
                                        .start();
                                this.listAdapter.notifyDataSetChanged();
                            } else
                                AppUtils.installApk(this.getActivity(),
                                        savePath);
                            break;
                        }
                        //未下载完成
                        item.isnew = true;
                        // The resume path saves the item on a background runnable, then marks it
                        // as downloading in pluginsByReferer and stringCache before the refresh,
                        // so the redrawn row shows connecting.
                        AppUtils.runInBackground(new InstalledAppsSaveItemRunnable(this, item));
                        this.pluginsByReferer.put(item.referer, item);
                        AppCenterActivity.stringCache.put(item.url, item.url);
                        try {
                            ((AppCenterActivity) this.getActivity()).refreshCurrent(false);
                        } catch (Exception e) {
                            // Refresh failures are swallowed so that the download still starts.
                            String message = "refreshAllList error:" + e.toString();
                        }
                        // Resumed downloads report to PluginUpgradeListener; fresh ones further
                        // down report to InstalledAppDownloadListener.
                        DownloadItem resumeItem = new DownloadItem(item.name,
                                null, item.getUrl(), savePath, 0, 0, 0, false,
                                true, false, 0, 0, new PluginUpgradeListener(this,
                                item, savePath),item.referer);
                        DownloadManager.getInstance(HHApp.getAppContext())
                                .download(resumeItem);
                        break;
                    }
                    //先保存数据
                    item.isnew = true;
                    // A fresh download saves the item synchronously, then queues RemoveItemTask
                    // and marks the item as downloading.
                    pluginDatabase.saveItem(item);
                    AppUtils.runInBackground(new RemoveItemTask(this, item));
                    this.pluginsByReferer.put(item.referer, item);//保存所有状态
                    AppCenterActivity.stringCache.put(item.url, item.url);
                    try {
                        ((AppCenterActivity) this.getActivity()).refreshCurrent(false);
                    } catch (Exception e) {
                        String message = "refreshAllList error:" + e.toString();
                    }
                    // The listener receives savePath and removes the referer from pluginsByReferer
                    // on finish or on error.
                    DownloadItem downloadItem = new DownloadItem(item.name,
                            null, item.getUrl(), savePath, 0, 0, 0, false,
                            true, false, 0, 0, new InstalledAppDownloadListener(this, item, savePath),item.referer);
                    DownloadManager.getInstance(HHApp.getAppContext())
                            .download(downloadItem);
                    break;
                }
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // Compares canonical paths, so .. segments and symbolic links are resolved first. Example: dir
    // /data/dl with path /data/dl/a.apk gives true, while /data/dl/../a.apk becomes /data/a.apk
    // and gives false. A path equal to the directory itself also gives false.
    private static boolean isInsideDir(String dir, String path) throws IOException {
        String base = new File(dir).getCanonicalPath();
        String target = new File(path).getCanonicalPath();
        // The separator is appended so that a sibling such as /data/dl2/a.apk does not match the
        // prefix /data/dl.
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.startsWith(prefix) && target.length() > prefix.length();
    }

    /**
     * 注册PACKAGE变更广播
     * */
    public void registerPackageReceiver() {
        // The null check makes repeat calls harmless: at most one receiver is registered until
        // onDestroy clears the field.
        if (this.packageReceiver == null) {
            this.packageReceiver = new PackageChangeReceiver(this);
            IntentFilter intentFilter = new IntentFilter();
            // The package data scheme is needed because ACTION_PACKAGE_ADDED and
            // ACTION_PACKAGE_REPLACED carry a package: URI, and a filter without that scheme would
            // not match them.
            intentFilter.addDataScheme("package");
            intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
            // The application context lets the receiver outlive this fragment's activity until
            // onDestroy unregisters it.
            HHApp.getAppContext().registerReceiver(packageReceiver,
                    intentFilter);
        }
    }

    /**
     * 下拉刷新
     * */
    @Override
    public void onStartRefresh() {
        // setRefreshPaused(true) is paired with setRefreshPaused(false) in onStopRefresh; while
        // isRefreshPaused returns true, the download listeners skip their redraw and drop that
        // progress sample.
        ImageLoader.getInstance(getContext()).autoFlush = false;
        ((AppCenterActivity) getActivity()).setRefreshPaused(true);
    }

    /**
     * 拉停止刷新
     * */
    @Override
    public void onStopRefresh() {
        // Restarts image flushing and lets the listeners' redraws resume.
        ImageLoader.getInstance(getContext()).startFlushing();
        ((AppCenterActivity) getActivity()).setRefreshPaused(false);
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onStopLoadMore() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // registered with each new view in onCreateView
        this.getActivity().unregisterReceiver(updateReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulled after unregistering, so a later registerPackageReceiver would register a fresh
        // receiver.
        if (this.packageReceiver != null) {
            HHApp.getAppContext().unregisterReceiver(packageReceiver);
            this.packageReceiver = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        refreshState = 0;
    }
    /**
     * 获取今天日期
     * */
    public static String today(){
        Date date=new Date();
        // Uses the default locale and time zone, unlike the adapter's format, which uses
        // Locale.ENGLISH.
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
        String todayStr=sdf.format(date);
        return todayStr;
    }
}
