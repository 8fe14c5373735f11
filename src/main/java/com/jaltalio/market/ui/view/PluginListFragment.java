/*
 * Shows one topic of plugins as a list under a header with the topic's image, title and a
 * one-click-install button, and drives their download and install. A LoadPluginsTask loads the
 * list for pluginId, started 500 ms after the activity is created or directly by bindPlugin when
 * the topic changes. installPlugin queues downloads whose progress and completion come back
 * through DownloadCallback into pluginMap, a map shared through AppData. One-click mode narrows
 * items to selectable entries and shows a bottom bar; install and cancel restore items from
 * allItems. An install-failure receiver is registered in onCreate and removed in onDestroy.
 */
package com.jaltalio.market.ui.view;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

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
import com.jaltalio.market.data.StatApi;
import com.jaltalio.market.entity.DownloadItem;
import com.jaltalio.market.model.CacheDbHelper;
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

/**
 * Acts as click listener for the bottom buttons, as item-click listener for the list rows, and as
 * the XListView's pull listener.
 */
@SuppressLint({"NewApi", "ValidFragment", "HandlerLeak"})
public class PluginListFragment extends Fragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, PullListener {

    // Cache database for topic queries; onCreateView takes AppCenterActivity's shared helper, and
    // queryPlugins creates one if it is still null.
    CacheDbHelper pluginModel;

    // Stored plugin records, looked up by referer to choose between downloading, re-downloading,
    // installing or opening.
    PluginDatabase pluginDao;

    /**
     * PluginItem objects passed to this fragment
     */
    public String icon = "";
    public String name = "";
    public String intro = "";
    // A value of 1 makes queryPlugins call the whole-topic query; any other value uses the paged
    // query with AppPaths.maxCount.
    public int isOne = 0;
    // Topic id for loading; onCreate fills it from CON_TID in the arguments, default 1, only while
    // it is still 0, so a value set earlier by bindPlugin is kept.
    int pluginId;

    final static String TAG = PluginListFragment.class.getSimpleName();

    private static final String[] TAB_NAMES = new String[]{"RECOMMEND",
            "HOT", "NEW"};


    // 特色
    ArrayList<PluginItem> headItems;

    private LinearLayout noNetLayout;
    TextView titleView;
    TextView introView;
    ImageView specialImageView;
    // Only the first name is used, as the prefix of the cache file name in refreshData.
    private String[] tabNames = TAB_NAMES;
    // Sent to the detail activity as EXTRA_ID_OPEN; nothing in this class changes it from 0.
    private int tabIndex = 0;
    XListView appListView = null;
    // Rows the adapter shows; one-click mode removes entries from this list, so allItems keeps the
    // full list for restoring afterwards.
    public List<PluginItem> items = null;
    public List<PluginItem> allItems = null;

    ImageLoader imageLoader = null;
    ProgressBar loadProgress = null;
    private BroadcastReceiver downloadReceiver = null;
    PluginListAdapter listAdapter = null;
    // Downloads in progress keyed by referer. It is the same map object as AppData's
    // downloadingItems, so entries put here are seen app-wide and DownloadCallback removes them
    // when a download ends.
    Map<String, PluginItem> pluginMap;
    // 1-based page counter; loadNextPage increments it before computing the offset, and bindPlugin
    // and a local refreshData reset it to 1.
    int pageIndex = 1;
    private int clsid = 0;
    boolean autoLoad = true;
    PluginInstallReceiver installReceiver;
    LinearLayout oneClickInstallLayout;
    public Button oneClickInstallButton;
    LinearLayout bottomLayout;
    public Button cancelButton;
    public Button installButton;
    TextView selectAllText;
    // Number of selected rows in one-click mode; while it is 0 the install button only shows a
    // toast.
    int checkedCount = 0;
    // refreshData sends empty message 0 here after preparing the cache file, and onActivityCreated
    // posts the delayed auto-load through it.
    private Handler handler = new ListHandler(new PluginListNotifyRunnable(this));
    // Checked by onActivityCreated so it does not post an auto-load while bindPlugin has one
    // running.
    boolean loading = false;

    /**
     * 根据分类创建新的view
     */
    public static PluginListFragment newInstance(PluginItem appTip) {
        // Display fields are copied straight onto the new fragment, but the topic id travels in
        // the arguments bundle as CON_TID, where onCreate reads it.
        PluginListFragment fragment = new PluginListFragment();
        fragment.icon = appTip.icon;
        fragment.name = appTip.name;
        fragment.intro = appTip.intro;
        fragment.isOne = appTip.isone;
        Bundle args = new Bundle();
        args.putInt("CON_TID", appTip.tid);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * initialize
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Takes the shared map itself, so download state outlives this fragment and stays visible
        // to other screens.
        pluginMap = AppData.getInstance().downloadingItems;
        imageLoader = ImageLoader.getInstance(getActivity());
        items = new ArrayList<PluginItem>();
        allItems = new ArrayList<PluginItem>();
        pluginDao = PluginDatabase.getInstance(getActivity());
        if (pluginId == 0)
            this.pluginId = getArguments().getInt("CON_TID",
                    (int) 1);

        IntentFilter filter = new IntentFilter();
        filter.addAction(ActionConstants.installFailAction);
        installReceiver = new PluginInstallReceiver(this);
        // Paired with the unregister in onDestroy; both go through getActivity(), so the receiver
        // is registered and removed on the same activity.
        getActivity().registerReceiver(installReceiver, filter);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // registered in onCreate
        getActivity().unregisterReceiver(installReceiver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.special_fragment, null);
        pluginModel = AppCenterActivity.cacheDbHelper;
        if (pluginModel == null) {
            pluginModel = CacheDbHelper.getInstance(getActivity());
        }
        // The header is inflated on its own and added to the list, so its widgets are looked up in
        // topView, not rootView.
        View topView = getActivity().getLayoutInflater().inflate(
                R.layout.head_view, null);
        headItems = new ArrayList<PluginItem>();

        noNetLayout = (LinearLayout) rootView
                .findViewById(R.id.search_nonet_ll);
        bottomLayout = (LinearLayout) rootView.findViewById(R.id.bottom_ll);
        cancelButton = (Button) rootView.findViewById(R.id.bt_cancel);
        selectAllText = (TextView) rootView.findViewById(R.id.text_all);

        installButton = (Button) rootView.findViewById(R.id.bt_install);
        installButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        specialImageView = (ImageView) topView.findViewById(R.id.special_ImageView);
        oneClickInstallButton = (Button) topView
                .findViewById(R.id.one_click_Install_bt);
        oneClickInstallButton.setOnClickListener(new SelectAllClickListener(
                PluginListFragment.this));
        oneClickInstallLayout = (LinearLayout) topView.findViewById(R.id.one_click_Install_ll);
        specialImageView.setImageDrawable(new ColorDrawable(Color.GRAY));
        titleView = (TextView) topView
                .findViewById(R.id.special_title_TextView);
        introView = (TextView) topView
                .findViewById(R.id.special_intro_TextView);

        appListView = (XListView) rootView.findViewById(R.id.appList);
        appListView.setImageLoader(imageLoader);
        loadProgress = (ProgressBar) rootView.findViewById(R.id.load_progress);

        listAdapter = new PluginListAdapter(PluginListFragment.this);

        appListView.setXListViewListener(this);
        // Adding this header shifts adapter positions, and onItemClick subtracts 2 to map a
        // position back to an index in items.
        appListView.addHeaderView(topView);
        appListView.setAdapter(listAdapter);
        appListView.setPullRefreshEnable(false);
        appListView.setPullLoadEnable(true);
        appListView.setOnItemClickListener(this);
        // The list stays hidden until data is loaded; onActivityCreated shows the no-network panel
        // instead when offline.
        appListView.setVisibility(View.GONE);

        return rootView;
    }

    /**
     * opens the detail page of the clicked item
     */
    @Override
    public void onItemClick(android.widget.AdapterView<?> parent,
                            android.view.View view, int position, long id) {
        if (items == null || items.size() <= 0)
            return;
        // Positions 0 and 1 are not items and position 2 maps to items[0]; with 5 items, position
        // 7 would give index 5 and is rejected here.
        if (items.size() <= position - 2)  //加上了头部视图
            return;
        if (position - 2 < 0)
            return;
        // The chosen item goes to the detail screen through AppData, not the intent; the result
        // for request 1001 returns to the hosting activity.
        AppData.getInstance().currentItem = items.get((int) position - 2);
        Intent appDetailIntent = new Intent(getActivity(),
                AppDetailActivity.class);
        appDetailIntent.putExtra("EXTRA_ID_OPEN", tabIndex);
        getActivity().startActivityForResult(appDetailIntent,
                1001);
    }

    /**
     * loads the list shortly after start when the network is available
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (AppUtils.isNetworkAvailable(getActivity())) {
            noNetLayout.setVisibility(View.GONE);
            if (!loading)
                handler.postDelayed(new AutoLoadRunnable(PluginListFragment.this), 500);
        } else {
            // Offline, the list and bottom bar are hidden, the no-network panel is shown and no
            // load is scheduled.
            bottomLayout.setVisibility(View.GONE);
            appListView.setVisibility(View.GONE);
            noNetLayout.setVisibility(View.VISIBLE);
        }
    }

    // Switches the fragment to another topic: resets paging, selection and the one-click button,
    // hides the list, updates the header and starts a new LoadPluginsTask when online. The adapter
    // is notified only when the topic id differs from the current one.
    public final void bindPlugin(PluginItem plugin) {
        if (pluginId != plugin.tid) {
            if (items != null && listAdapter != null)
                listAdapter.notifyDataSetChanged();
        }
        pluginId = plugin.tid;

        icon = plugin.icon;
        name = plugin.name;
        intro = plugin.intro;
        isOne = plugin.isone;

        // Cleared first so that an offline call leaves it false; it becomes true only after the
        // task has started.
        loading = false;
        specialImageView.setImageResource(R.drawable.layers);
        // The layers drawable is set first as a placeholder, and the topic image is requested at
        // the screen width.
        ImageLoader.getInstance(getActivity()).displayImageWithSize(icon, specialImageView, AppUtils.getScreenWidth());
        titleView.setText("" + name);
        appListView.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        checkedCount = 0;
        oneClickInstallButton.setEnabled(true);
        pageIndex = 1;
        if (getActivity() != null)
            oneClickInstallButton.setTextColor(getActivity().getResources().getColor(R.color.red));
        if (AppUtils.isNetworkAvailable(getActivity())) {
            noNetLayout.setVisibility(View.GONE);
            LoadPluginsTask loadPlugins = new LoadPluginsTask(PluginListFragment.this);
            loadPlugins.execute(new Integer[]{plugin.tid});
            loading = true;
        } else {
            noNetLayout.setVisibility(View.VISIBLE);
        }
    }

    // Reads cached apps for the topic; any exception is swallowed, so a failed query returns null
    // just like a missing result.
    List<PluginItem> queryPlugins(int clsid) {
        List<PluginItem> appList = null;
        if (pluginModel == null) {
            pluginModel = CacheDbHelper.getInstance(getActivity());
        }
        if (isOne == 1) {
            try {
                appList = pluginModel.getTopicApps(clsid);
            } catch (Exception e) {
            }
        } else {
            try {
                appList = pluginModel.getTopicAppsPage(clsid,
                        AppPaths.maxCount);
            } catch (Exception e) {
            }
        }
        return appList;
    }

    /**
     * 加载下一页
     */
    List loadNextPage(int tid) {
        // Increments first, then asks for maxCount items at offset (pageIndex - 1) * maxCount; if
        // maxCount were 20, a call at page 1 moves to page 2 and requests offset 20.
        pageIndex++;
        return StatApi.fetchTopicApps(getActivity(), tid,
                (pageIndex - 1) * AppPaths.maxCount, AppPaths.maxCount);
    }

    // Ends both the pull-refresh and load-more indicators; does nothing before onCreateView has
    // created the list.
    void stopListLoading() {
        if (appListView != null) {
            appListView.stopRefresh();
            appListView.stopLoadMore();
        }
    }

    // Chooses per plugin between downloading, installing or opening, using the stored record found
    // by referer and the APK at the download path. The switch runs on getTp() after the field tp
    // is set to 2. Every exception is printed and ignored.
    public final void installPlugin(PluginItem plugin, boolean clearDownload) {
        try {
            PluginItem plg = pluginDao.findByReferer(plugin.referer);
            plugin.tp = 2;
            // The file name comes from the download URL, so one URL always maps to one file in the
            // download directory; this path is both the download target and what the install
            // checks read.
            String name = HttpUtils.apkFileName(plugin.getUrl());
            String path = CacheUtils.getDownloadDir().toString() + File.separator + name;
            switch (plugin.getTp()) {
                case 2:
                    // A download starts when there is no stored record or no file at the path.
                    if (plg == null || !CacheUtils.fileExists(path)) {
                        plugin.isnew = true;
                        pluginDao.saveItem(plugin);
                        AppUtils.runInBackground(new AddPluginRunnable(this, plugin));
                        // The item goes into pluginMap before the download starts, so the list
                        // shows it as downloading and DownloadCallback has an entry to update.
                        pluginMap.put(plugin.referer, plugin);
                        AppCenterActivity.stringCache.put(plugin.url, plugin.url);
                        try {
                            ((AppCenterActivity) getActivity())
                                    .refreshCurrent(false);
                        } catch (Exception e) {
                        }
                        // DownloadCallback gets clearDownload as its isUpdate flag, which decides
                        // whether onFinish submits a stat.
                        DownloadItem down = new DownloadItem(plugin.name,
                                null, plugin.getUrl(), path, 0, 0, 0,
                                false, true, false, 0L, 0L,
                                new DownloadCallback(this, plugin, clearDownload, path), plugin.referer);
                        DownloadManager.getInstance(HHApp.getInstance()).download(down);
                    } else {//需要重新下载文件，或者直接安装
                        // Record and file both exist. A plugin ver newer than the APK's version
                        // code makes the file stale, so it is deleted and installPlugin recurses
                        // with clearDownload false, now taking the download branch; for example
                        // ver 12 against an APK of 10 re-downloads, while 10 against 10 goes on.
                        int apkVersion = AppUtils.getApkVersionCode(getActivity(), path);
                        if (plugin.ver > apkVersion) {
                            File f = new File(path);
                            if (f.exists()) {
                                f.delete();
                                installPlugin(plugin, false);
                                return;
                            }
                        }
                        // The download record, found by the stored record's url, decides whether
                        // the file on disk is complete; a missing or unfinished record starts the
                        // download again.
                        DownloadItem load = DownloadDbHelper.getInstance(
                                getActivity()).getItem(plg.url, null);
                        if (load == null || !load.isFinish()) {
                            plugin.isnew = true;
                            pluginDao.saveItem(plugin);
                            AppUtils.runInBackground(new AddPluginRunnable(this, plugin));
                            pluginMap.put(plugin.referer, plugin);
                            AppCenterActivity.stringCache.put(plugin.url, plugin.url);
                            try {
                                ((AppCenterActivity) getActivity())
                                        .refreshCurrent(false);
                            } catch (Exception e) {
                            }
                            DownloadItem down = new DownloadItem(plugin.name,
                                    null, plugin.getUrl(), path, 0, 0, 0,
                                    false, true, false, 0L, 0L,
                                    new DownloadCallback(this, plugin, clearDownload, path), plugin.referer);
                            DownloadManager.getInstance(HHApp.getInstance()).download(down);

                        } else {
                            // A finished file is installed: on a PluginInstallThread, with the
                            // record marked installing, when delete-after-install is on and the
                            // app is a system app or the device is rooted; otherwise through
                            // AppUtils.installApk on this thread.
                            if (AppCenterActivity.deleteApkAfterInstall && (ActionConstants.isSystemApp(getActivity()) ||
                                    ShellExecutor.isRooted())) {
                                if (pluginDao.findByReferer(plugin.referer) != null)
                                    pluginDao.setInstalling(plugin.referer, true);
                                new PluginInstallThread(PluginListFragment.this, path, plugin).start();
                                listAdapter.notifyDataSetChanged();
                            } else AppUtils.installApk(getActivity(), path);
                        }
                    }
                    break;
                case 0:
                    // The first click marks the item installed and saves it; a click on a record
                    // already marked installed opens the pending URL and finishes the activity.
                    if (plg == null || !plg.isInst) {
                        plugin.isnew = true;
                        plugin.setInst(true);
                        pluginDao.saveItem(plugin);
                        listAdapter
                                .notifyDataSetChanged();
                    } else {
                        AppCenterActivity appCenter = AppCenterActivity.instance;
                        String appId = plugin.url;
                        AppCenterActivity.openPendingUrl();
                        getActivity().finish();
                    }
                    break;
                case 1:
                    if (plg == null || !plg.isInst) {
                        plugin.isnew = true;
                        plugin.setInst(true);
                        pluginDao.saveItem(plugin);
                        listAdapter
                                .notifyDataSetChanged();
                    } else {
                        AppCenterActivity appCenter = AppCenterActivity.instance;
                        String appId = plugin.url;
                        String format = plugin.referer;
                        AppCenterActivity.openPendingUrl();
                        getActivity().finish();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onStartRefresh() {
        // While the user pulls, image auto-flushing and the activity's refreshes are paused;
        // onStopRefresh turns both back on, and DownloadCallback checks the paused flag before
        // refreshing.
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
        // The load-more gesture's work runs here, not in the empty onLoadMore: a
        // LoadPluginDetailTask for the current pluginId.
        LoadPluginDetailTask loadPluginDetailTask = new LoadPluginDetailTask(PluginListFragment.this);
        loadPluginDetailTask.execute(new Integer[]{pluginId});
    }

    // NameNotFoundException is the not-installed case; it leaves info null, so the result is
    // false.
    static boolean isPackageInstalled(Context context, String packageName) {
        PackageInfo info = null;
        try {
            info = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return info != null;
    }

    // With islocal, resets to page 1, makes sure the cache file for the current class exists, then
    // lets the handler rebuild the list; otherwise runs the notify runnable on the UI thread.
    // Nothing happens before onCreateView has made the adapter.
    public final void refreshData(boolean islocal) {
        if (listAdapter != null) {
            PluginItem app = AppData.getInstance().currentClass;
            clsid = app == null ? 0 : app.clsid;
            if (islocal) {
                pageIndex = 1;
                app = AppData.getInstance().currentClass;
                clsid = app == null ? 0 : app.clsid;
                try {
                    // The cache file name is the first tab name, plus _clsid for a positive class
                    // id: clsid 7 gives RECOMMEND_7, and clsid 0 gives RECOMMEND.
                    StringBuilder cache = new StringBuilder().append(tabNames[0]);
                    if ((clsid <= 0)) cache.append("");
                    else cache.append("_").append(clsid);
                    String name = cache.toString();
                    File file = new File(CacheUtils.getCacheDir(), name);
                    // The bundled asset is copied only for the name without a class id, and only
                    // when no valid cache file exists; files for positive class ids are never
                    // copied from assets.
                    if (CacheUtils.isValidFile(file.getAbsolutePath(), false) || clsid > 0) {
                    } else {
                        AppUtils.copyAssetToFile(getActivity(), "appplg/APPDATA" + File.separator + name, file
                                .getAbsolutePath());
                    }

                    // Sent whether or not a copy was needed; an exception earlier in the try skips
                    // the message.
                    handler.sendEmptyMessage(0);
                } catch (Exception e) {
                }


            } else {

                if (getActivity() != null)
                    getActivity().runOnUiThread(
                            new PluginListNotifyRunnable(PluginListFragment.this));
            }
        }
    }

    // Returns 0 for a package that is not installed, so any plugin with a positive ver compares as
    // newer.
    public static int getInstalledVersionCode(Context context, String packageName) {
        int versionCode;
        try {
            versionCode = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
            return versionCode;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        versionCode = 0;
        return versionCode;
    }

    // Handles the bottom bar of one-click mode: install starts every checked item and leaves the
    // mode, and cancel leaves it without installing. Both restore items from allItems and
    // re-enable the one-click button.
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_install://安装按钮
                // Items are installed with clearDownload true, so their DownloadCallback skips the
                // single-item stat, and the whole batch is reported at once through submitPlugins.
                if (checkedCount > 0) {
                    List<PluginItem> ids = new ArrayList<PluginItem>();
                    for (int i = 0; i < items.size(); i++) {
                        if (items.get(i)
                                .isChecked) {
                            installPlugin(
                                    items.get(i), true);
                            ids.add(items.get(i));
                        }
                    }
                    StatApi.submitPlugins(ids);
                    // One-click mode had removed installed and downloading entries from items, so
                    // the full list is restored from allItems and isGonecheckbox is reset on each
                    // entry.
                    items.clear();
                    items.addAll(allItems);
                    if (items != null && items.size() > 0) {
                        for (int i = 0; i < items.size(); i++) {
                            items.get(i)
                                    .isGonecheckbox = 0;
                        }

                    }
                    checkedCount = 0;
                    oneClickInstallButton.setEnabled(true);
                    if (getActivity() != null)
                        oneClickInstallButton.setTextColor(getActivity().getResources().getColor(R.color.red));
                    bottomLayout.setVisibility(View.GONE);
                    listAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(
                            getActivity(),
                            "请选择项目！",
                            Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            case R.id.bt_cancel://取消按钮
                checkedCount = 0;
                if (items != null && items.size() > 0) {
                    for (int i = 0; i < items.size(); i++) {
                        items.get(i)
                                .isGonecheckbox = 0;
                        items.get(i)
                                .ischeckbox = 0;
                    }

                }
                bottomLayout.setVisibility(View.GONE);
                oneClickInstallButton.setEnabled(true);
                oneClickInstallButton.setTextColor(getActivity().getResources().getColor(R.color.red));
                items.clear();
                items.addAll(allItems);
                listAdapter.notifyDataSetChanged();
                break;

        }
    }


}
