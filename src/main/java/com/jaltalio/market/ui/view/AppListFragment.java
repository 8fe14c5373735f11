/*
 * Shows one page of the app market: recommended, hot or category lists backed by a local cache
 * database, a category grid, or a panel of settings shortcuts, chosen by the page and openId
 * arguments. On creation a cached list is restored first and a delayed reload is posted. loadItems
 * builds each page from the database, tops category pages up with remote pages, and indexes every
 * result in the static itemsByReferer map. Install requests go through installItem, which installs
 * a finished apk or starts a download through DownloadManager and records it in the shared
 * downloadingItems map. Static helpers fetch, unpack and parse a zipped topic list.
 */
package com.jaltalio.market.ui.view;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jaltalio.market.HHApp;
import com.jaltalio.market.R;
import com.jaltalio.market.cache.AppData;
import com.jaltalio.market.background.BackgroundService;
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
import com.jaltalio.market.model.items.Data_cfg;
import com.jaltalio.market.model.items.PluginItem;
import com.jaltalio.market.model.items.TopicItem;
import com.jaltalio.market.ui.activities.AppCenterActivity;
import com.jaltalio.market.ui.activities.AppDetailActivity;
import com.jaltalio.market.ui.activities.SetActivity;
import com.jaltalio.market.ui.activities.GridDialogBuilder;
import com.jaltalio.market.ui.components.DownloadManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.zip.ZipException;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.FileHeader;

/**
 * app列表Fragment<br>
 * 分&#28216;&#25103;&#36719;&#20214;<br>
 */
@SuppressLint({"NewApi", "ValidFragment", "HandlerLeak"})
public class AppListFragment extends Fragment
        implements AdapterView.OnItemClickListener, PullListener {

    static final String TAG = AppListFragment.class.getSimpleName();
    /** 分组名称 */
    private static final String[] TYPE_NAMES = {
            "RECOMMEND", "HOT", "NEW"};
    // Cache key prefixes used instead of TYPE_NAMES when openId is non-zero. Both arrays are
    // indexed by pageType, so only pageType 0 to 2 have a key.
    private static final String[] TYPE_NAMES_G = {
            "RECOMMEND_G", "HOT_G", "NEW_G"};
    /** 类别ID */
    int classId = 0;
    /** 页面类型 */
    public int pageType = 0;
    // Read from the openId argument. Any non-zero value selects TYPE_NAMES_G and is passed to the
    // detail screen as EXTRA_ID_OPEN. It also makes loadItems return null, because every query
    // sits under openId == 0.
    private int openId = 0;
    public XListView appList = null;
    public GridView appGridView;
    // Rows shown by the list or grid. onItemClick indexes into it, and loadItems reads its first
    // element to keep an existing topic row.
    public List<PluginItem> items = null;
    /** 应用列表适配器 */
    ListAdapter listAdapter = null;
    /** 分类网格适配器 */
    GridAdapter gridAdapter;
    /** 应用列表数据加载进度条 */
    ProgressBar loadProgress = null;
    /** 图片加载工具类 */
    ImageLoader imageLoader = null;
    private BroadcastReceiver placeholderReceiver = null;
    /** 刷新广播接收器 */
    RefreshReceiver refreshReceiver;
    /** 下载中的应用 */
    Map<String, PluginItem> downloadingItems;
    private LinearLayout notNetLayout;
    GridDialogBuilder gridDialog;
    /** 本地应用数据库 */
    CacheDbHelper appDatabase;
    PluginDatabase pluginDatabase;
    // Page passed to loadItems tasks. Reloads and onLoadMore reset it to 1; onStopLoadMore
    // advances it only for pageType 0 to 2.
    int pageNum = 1;
    /** 分组名称 */
    String[] currentTypeNames = TYPE_NAMES;
    public int mode = 0;
    // Next remote page for category lists. At 0, the next category load still starts with the
    // local database query.
    private int localPage = 0;
    ArrayList<String> pendingNames = new ArrayList<String>();
    /** 是否加载中 */
    public boolean loading = false;
    // Static, so every instance of this fragment and the search results write into one map keyed
    // by referer.
    public static Map<String, PluginItem> itemsByReferer = new HashMap<String, PluginItem>();
    // Handler built around ListNotifyRunnable. onActivityCreated and reloadData post their delayed
    // work on it.
    Handler handler = new ListHandler(new ListNotifyRunnable(this));
    public TextView llTextView;

    public AppListFragment() {
        super();
    }

    /** 只在可见性不同时才修改 */
    static void setViewVisible(View view, boolean visible) {
        // Only VISIBLE and GONE are used, never INVISIBLE. setVisibility is skipped when the view
        // already has the wanted state.
        int visibility = View.VISIBLE;
        if (view.getVisibility() != (visible ? View.VISIBLE : View.GONE)) {
            view.setVisibility(!visible ? View.GONE : visibility);
        }
    }

    static void stopListLoading(AppListFragment fragment) {
        // Ends both the pull-refresh and load-more indicators. Does nothing before onCreateView
        // has set appList.
        if (fragment.appList != null) {
            fragment.appList.stopRefresh();
            fragment.appList.stopLoadMore();
        }
    }

    /**
     * 创建实例
     */
    public static AppListFragment newInstance(int type, int openId) {
        // onCreate reads both arguments back through getArguments, so it relies on the fragment
        // being built here rather than with the bare constructor.
        AppListFragment localAppListFragment = new AppListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("page", type);
        bundle.putInt("openId", openId);

        localAppListFragment.setArguments(bundle);
        return localAppListFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        gridAdapter = new GridAdapter(this);
        // Assigns AppData's own map, so entries added in installItem are put straight into
        // AppData.downloadingItems.
        downloadingItems = AppData.getInstance().downloadingItems;
        this.imageLoader = ImageLoader.getInstance(getActivity());
        this.items = new ArrayList<PluginItem>();

        pluginDatabase = PluginDatabase.getInstance(getActivity());
        pageType = this.getArguments().getInt("page");
        openId = this.getArguments().getInt("openId");
        // pageType and openId come from newInstance's arguments. A non-zero openId switches the
        // cache keys to the _G set.
        currentTypeNames = (openId == 0 ? TYPE_NAMES : TYPE_NAMES_G);

        // Registering here and again in onStart does not register twice, because
        // registerRefreshReceiver skips while a receiver is held.
        registerRefreshReceiver();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregisters the receiver and clears the field so the next onStart registers a fresh one.
        // Any exception here is dropped.
        try {
            if (refreshReceiver != null) {
                this.getActivity().unregisterReceiver(refreshReceiver);
                refreshReceiver = null;
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onStart() {
        super.onStart();
        registerRefreshReceiver();
    }

    /**
     * 初始化控件方法
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.app_center_list_fragment, null);

        PluginItem classItem = AppData.getInstance().currentClass;
        // classId comes from the category currently selected in AppData; 0 means no category is
        // open.
        classId = classItem == null ? 0 : classItem.clsid;

        appList = (XListView) view.findViewById(R.id.appList);
        appGridView = (GridView) view.findViewById(R.id.appGridView);
        notNetLayout = (LinearLayout) view.findViewById(R.id.not_net_ll);
        notNetLayout.setVisibility(View.GONE);
        appGridView.setVisibility(View.GONE);
        appList.setImageLoader(this.imageLoader);
        this.loadProgress = (ProgressBar) view.findViewById(R.id.load_progress);
        this.listAdapter = new ListAdapter(this);
        appList.setXListViewListener(this);
        appList.setAdapter(this.listAdapter);
        // Pull refresh and load more start disabled. Load more is turned on later by
        // AppListEnablePullLoadRunnable when a restored page is larger than maxCount.
        appList.setPullRefreshEnable(false);
        appList.setPullLoadEnable(false);
        appList.setOnItemClickListener(this);

        // A category page starts with the list hidden when online, and with the no-network panel
        // shown when offline. Without a category the list is visible.
        if (classId > 0) {
            if (AppUtils.isNetworkAvailable(getActivity())) {
                appList.setVisibility(View.GONE);

            } else {
                notNetLayout.setVisibility(View.VISIBLE);
            }
        } else {
            appList.setVisibility(View.VISIBLE);
        }

        // Page type 2 without a category shows the category grid instead of the list. Grid clicks
        // also reach onItemClick.
        if (classId == 0 && pageType == 2) {
            appGridView.setVisibility(View.VISIBLE);
            appList.setVisibility(View.GONE);
            appGridView.setAdapter(gridAdapter);
            appGridView.setOnItemClickListener(this);
        } else {
            appGridView.setVisibility(View.GONE);
        }

        // Page type 3 replaces the list with a panel of shortcut rows, each wired to its own
        // listener. The share row and its divider appear only when SetActivity.shareEnabled is
        // set.
        if (pageType == 3) {
            LinearLayout Max_LinearLayout = (LinearLayout) view.findViewById(R.id.Max_LinearLayout);
            LinearLayout ll = (LinearLayout) view.findViewById(R.id.ll);
            LinearLayout ll2 = (LinearLayout) view.findViewById(R.id.ll2);
            LinearLayout ll3 = (LinearLayout) view.findViewById(R.id.ll3);
            LinearLayout My_fav = (LinearLayout) view.findViewById(R.id.My_fav);// 我的收藏
            LinearLayout setLayout = (LinearLayout) view.findViewById(R.id.set_linear);
            LinearLayout installRecord = (LinearLayout) view.findViewById(R.id.install_record);
            LinearLayout share_linear = (LinearLayout) view.findViewById(R.id.share_linear);
            LinearLayout share_line = (LinearLayout) view.findViewById(R.id.share_line);

            if (SetActivity.shareEnabled) {
                share_linear.setVisibility(View.VISIBLE);
                share_line.setVisibility(View.VISIBLE);
            } else {
                share_linear.setVisibility(View.GONE);
                share_line.setVisibility(View.GONE);
            }

            llTextView = (TextView) view.findViewById(R.id.ll_tv);

            appList.setVisibility(View.GONE);
            Max_LinearLayout.setVisibility(View.VISIBLE);

            ll.setOnClickListener(new OnDetailClickListener(this));
            ll2.setOnClickListener(new OnHelpClickListener(this));
            ll3.setOnClickListener(new OnRefreshClickListener(this));
            My_fav.setOnClickListener(new OnStatusClickListener(this));
            installRecord.setOnClickListener(new OnSyncClickListener(this));
            setLayout.setOnClickListener(new OpenSettingsClickListener(this));
            share_linear.setOnClickListener(new ShareAppClickListener(this));
        }

        // The dialog is built once per view. Its positive button is handled by
        // InstallSelectedDialogListener.
        gridDialog = new GridDialogBuilder(getActivity());
        gridDialog.setTitle(getString(R.string.boutique_app));
        gridDialog.setPositiveButton(getString(R.string.A_key_install), new InstallSelectedDialogListener(this));

        // The database helper is fetched lazily here or in loadItems, whichever runs first.
        if (appDatabase == null) {
            appDatabase = CacheDbHelper.getInstance(getActivity());
        }

        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (items == null || items.size() <= 0) {
            return;
        }
        // List rows use position - 1 as the index into items, so this guard accepts positions up
        // to items.size().
        if (items.size() > position - 1) {
            if (this.pageType == 3) {
                // Page 3 rows open the system app details screen for the row's package. An empty
                // referer does nothing, and these rows never reach the detail screen below.
                String referer = items.get(position - 1).referer;
                if (!TextUtils.isEmpty(referer)) {
                    try {
                        Intent intent = new Intent();
                        final int apiLevel = Build.VERSION.SDK_INT;
                        // API 9 and later use the public details action with a package URI. Older
                        // releases start the Settings component directly, with the extra key pkg
                        // on API 8 and the longer key below that.
                        if (apiLevel >= 9) {
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", referer, null);
                            intent.setData(uri);
                        } else {
                            final String appPkgName = (apiLevel == 8 ? "pkg"
                                    : "com.android.settings.ApplicationPkgName");
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                            intent.putExtra(appPkgName, referer);
                        }
                        getActivity().startActivityForResult(intent, 27);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return;
            } else if (pageType == 2 && classId <= 0) {
                // The category grid indexes items by position without subtracting one. The chosen
                // category becomes AppData.currentClass before the activity switches to it.
                PluginItem item = items.get(position);
                AppData.getInstance().currentClass = item;
                AppCenterActivity activity = (AppCenterActivity) getActivity();
                activity.showCategory();
                return;
            }
            // Other pages store the row in AppData.currentItem and open the detail screen with
            // request code 1001. handleResult later installs that same currentItem.
            AppData.getInstance().currentItem = items.get(position - 1);
            Intent intent = new Intent(getActivity(), AppDetailActivity.class);
            intent.putExtra("EXTRA_ID_OPEN", openId);
            getActivity().startActivityForResult(intent, 1001);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Only pageType 0 and 3 load on creation. The cache step below runs only for pageType 0,
        // since pageType 3 fails the pageType < 3 test.
        if (this.pageType == 0 || this.pageType == 3) {
            pageNum = 1;
            loading = true;
            PluginItem classItem = AppData.getInstance().currentClass;
            classId = classItem == null ? 0 : classItem.clsid;
            try {
                if (pageType < 3) {
                    // The cache key is the type prefix plus an underscore and the category id when
                    // one is open. For example, openId 0, pageType 0 and classId 5 give
                    // RECOMMEND_5, while classId 0 gives plain RECOMMEND.
                    String type = currentTypeNames[this.pageType] + (classId <= 0 ? "" : "_" + classId);
                    File cacheFile = new File(CacheUtils.getCacheDir(), type);
                    // A valid cache file is read straight into items. A read failure leaves items
                    // as they were.
                    if (CacheUtils.isValidFile(cacheFile.getAbsolutePath(), false)) {

                        try {
                            items = (List<PluginItem>) CacheUtils.readCache(CacheUtils.getCacheDir(), type);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else if (classId <= 0) {
                        // 没有缓存时从assets复制默认数据
                        if (AppUtils.copyAssetToFile(getActivity(), "appplg/APPDATA" + File.separator + type, cacheFile.getAbsolutePath())) {
                            // Without a valid cache, only the no-category page seeds one, by
                            // copying the bundled asset of the same name and reading it back.
                            items = (List<PluginItem>) CacheUtils.readCache(CacheUtils.getCacheDir(), type);
                        }
                    }
                    // A missing cache leaves an empty list. A restored page larger than maxCount
                    // turns on load more after 500 ms, except for the category grid.
                    if (items == null) {
                        items = new ArrayList<PluginItem>();
                    } else if (items.size() > AppPaths.maxCount && (classId > 0 || pageType != 2)) {
                        handler.postDelayed(new AppListEnablePullLoadRunnable(this), 500);
                    }
                    // Message 0 goes to the handler right away, ahead of the reload posted 500 ms
                    // later below.
                    handler.sendEmptyMessage(0);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // The reload is posted even when the cache step threw.
            handler.postDelayed(new ReloadRunnable(this), 500);

        }
        loading = false;
        // localPage restarts at 0 so the next category load begins with the database query.
        localPage = 0;
    }

    // Restarts from page 1 for the current category and posts ReloadRunnable after 500 ms. Unlike
    // onActivityCreated, it leaves localPage as it is.
    public final void reloadData() {
        pageNum = 1;
        loading = true;
        PluginItem classItem = AppData.getInstance().currentClass;
        classId = classItem == null ? 0 : classItem.clsid;
        handler.postDelayed(new ReloadRunnable(this), 500);
    }

    @Override
    public final void onLoadMore() {
        // Resets to page 1 and hands that page number to ListReloadTask.
        pageNum = 1;
        new ListReloadTask(this).execute(pageNum);
    }

    @Override
    public final void onStopLoadMore() {
        // Page types 0 to 2 advance pageNum before LoadMoreTask runs; page type 3 requests the
        // same page again.
        if (pageType <= 2) {
            pageNum++;
        }
        new LoadMoreTask(this).execute(pageNum);
    }

    /**
     * 加载应用数据
     *
     * @return 应用列表
     */
    List<PluginItem> loadItems(final int page)
    {
        List<PluginItem> items = null;
        if (appDatabase == null) {
            appDatabase = CacheDbHelper.getInstance(getActivity());
        }
        if (openId == 0) {
            // start is the row offset. With maxCount of 20, page 3 begins at row 40.
            int start = (page - 1) * AppPaths.maxCount;
            if (pageType == 0 && classId == 0) {
                //推荐
                items = appDatabase.getPluginsOrderByJpSort(start, AppPaths.maxCount);
                // An empty recommend query triggers a fallback: the bundled config and cache
                // database are restored, then the same query runs again.
                if (items.size() == 0) {
                    try {
                        InputStream is = getActivity().getAssets().open("local_cfg.txt");
                        // The whole asset is read with one read call into a buffer sized by
                        // available().
                        byte[] buffer = new byte[is.available()];
                        is.read(buffer);
                        is.close();
                        String Json = new String(buffer, "UTF-8");
                        Data_cfg item = new Gson().fromJson(Json.toString(), Data_cfg.class);
                        if (item != null) {
                            // The parsed config goes into BackgroundService.cfgMap, and its fields
                            // are written to the IS_DEL_CACHE_APK preferences under
                            // BackgroundService's keys.
                            BackgroundService.cfgMap.put(BackgroundService.netCfgKey, item);
                            SharedPreferences.Editor editor = getActivity().getSharedPreferences("IS_DEL_CACHE_APK", Context.MODE_PRIVATE).edit();
                            editor.putLong(BackgroundService.cfgTableKey, item.getT_cfg());
                            editor.putInt(BackgroundService.wifiIntervalKey, item.getI_wifi());
                            editor.putInt(BackgroundService.selfUtpKey, item.getSelf_utp());
                            editor.putInt(BackgroundService.versionKey, item.getVer());
                            editor.putString(BackgroundService.appUrlKey, item.getApp_url());
                            editor.putInt(BackgroundService.appIntervalKey, item.getI_ains());
                            editor.putInt(BackgroundService.libIntervalKey, item.getI_lains());
                            editor.putString(BackgroundService.clsUrlKey, item.getU_cls());
                            editor.putLong(BackgroundService.clsTableKey, item.getT_cls());
                            editor.putString(BackgroundService.topicUrlKey, item.getU_topic());
                            editor.putLong(BackgroundService.topicTableKey, item.getT_topic());
                            editor.putString(BackgroundService.appUrlListKey, item.getU_app());
                            editor.putLong(BackgroundService.appTableKey, item.getT_app());
                            editor.commit();
                        }
                    } catch (Exception e) {

                    }
                    // The database copy and re-query run even if the config step threw, since that
                    // exception is swallowed above.
                    AppCenterActivity.copyCacheDatabase(getActivity());
                    items = appDatabase.getPluginsOrderByJpSort(start, AppPaths.maxCount);
                }
            } else if (pageType == 1 && classId == 0) {
                //热门
                items = appDatabase.getPluginsOrderByPhSort(start, AppPaths.maxCount);
            } else if (pageType == 2 && classId == 0) {
                // Page type 2 with no category returns the category rows for the grid; start is
                // not used.
                items = appDatabase.getClassItems();
            } else if (pageType == 0 && classId > 0) {
                // For category pages, localPage 0 queries the database for this page. Later calls
                // start from an empty list and use only remote pages.
                if (localPage == 0) {
                    items = appDatabase.getPluginsByClassOrderByFlJpSort(classId, start, AppPaths.maxCount);
                } else {
                    items = new ArrayList<PluginItem>();
                }
                // Fewer than half a page of local rows tops the page up with remote page localPage
                // and advances it. For example, with maxCount 20 and 7 local rows, the page gets
                // remote page 0, and the next call fetches remote page 1 alone. Once localPage is
                // above 0, every call fetches remotely.
                if (items.size() < AppPaths.maxCount / 2) {
                    items.addAll(StatApi.fetchAppList(getActivity(), classId, localPage, AppPaths.maxCount));
                    localPage++;
                } else if (localPage > 0) {
                    items.addAll(StatApi.fetchAppList(getActivity(), classId, localPage, AppPaths.maxCount));
                    localPage++;
                }
            } else if (pageType == 1 && classId > 0) {
                // Same database-then-remote scheme as above, using the category's hot ordering.
                if (localPage == 0) {
                    items = appDatabase.getPluginsByClassOrderByFlPhSort(classId, start, AppPaths.maxCount);
                } else {
                    items = new ArrayList<PluginItem>();
                }
                if (items.size() < AppPaths.maxCount / 2) {
                    items.addAll(StatApi.fetchAppList(getActivity(), classId, localPage, AppPaths.maxCount));
                    localPage++;
                } else if (localPage > 0) {
                    items.addAll(StatApi.fetchAppList(getActivity(), classId, localPage, AppPaths.maxCount));
                    localPage++;
                }
            } else if (pageType == 2 && classId > 0) {
                // Same database-then-remote scheme, ordered by creation time within the category.
                if (localPage == 0) {
                    items = appDatabase.getPluginsByClassOrderByCreateTime(classId, start, AppPaths.maxCount);
                } else {
                    items = new ArrayList<PluginItem>();
                }
                if (items.size() < AppPaths.maxCount / 2) {
                    items.addAll(StatApi.fetchAppList(getActivity(), classId, localPage, AppPaths.maxCount));
                    localPage++;
                } else if (localPage > 0) {
                    items.addAll(StatApi.fetchAppList(getActivity(), classId, localPage, AppPaths.maxCount));
                    localPage++;
                }
            }

            // On the first recommend page, a synthetic row holding the topic list is put at index
            // 0. If the topic query returns null, the topic row already at the head of the shown
            // items is carried over instead.
            if (pageNum == 1 && items != null && pageType == 0 && classId == 0) {
                List<PluginItem> specialList = appDatabase.getTopicList();
                if (specialList != null && specialList.size() != 0) {
                    PluginItem i = new PluginItem();
                    i.specialItems = specialList;
                    items.add(0, i);
                } else if (specialList == null && this.items != null && this.items.size() > 0) {
                    if (this.items.get(0).specialItems != null && classId == 0) {
                        items.add(0, this.items.get(0));
                    }
                }
            }
        }
        // Null or empty results are returned without touching itemsByReferer.
        if (items == null || items.size() == 0) {
            return items;
        }

        // 缓存到内存中
        if (items != null) {
            // Every loaded item is indexed by referer. An item whose referer is already present
            // replaces the earlier entry.
            for (int index = 0; index < items.size(); index++) {
                PluginItem item = items.get(index);
                itemsByReferer.put(item.referer, item);
            }
        }

        return items;

    }

    public final void refreshList(boolean quiet) {
        // Nothing happens before onCreateView has made listAdapter. After that, classId is re-read
        // from AppData; quiet calls stop there, and others post ListNotifyRunnable to the UI
        // thread.
        if (this.listAdapter != null) {
            PluginItem classItem = AppData.getInstance().currentClass;
            classId = classItem == null ? 0 : classItem.clsid;
            if (!quiet) {
                getActivity().runOnUiThread(new ListNotifyRunnable(this));
            }
        }
    }

    /**
     * 处理结果（安装）
     *
     * @param resultCode
     * @param data
     */
    public final void handleResult(final int resultCode, Intent data) {
        // Only result code 1 with a non-null intent installs. It acts on AppData.currentItem,
        // which was set when the detail screen was opened.
        switch (resultCode) {
            case 1: // install
                if (data != null) {
                    installItem(AppData.getInstance().currentItem, false);
                }
                break;
        }
    }

    /**
     * 安装应用
     *
     * @param item 应用项
     * @param quiet 为false时先检查apk文件
     */
    public final void installItem(final PluginItem item, final boolean quiet)
    {

        try {
            // Ensures a record exists for the referer, then reads it back as existing.
            if (pluginDatabase.findByReferer(item.referer) == null) {
                pluginDatabase.saveItem(item);
            }
            PluginItem existing = pluginDatabase.findByReferer(item.referer);

            File file = CacheUtils.getDownloadDir();
            // The apk path is the download directory plus a file name that HttpUtils derives from
            // the item's URL.
            final String localPath = file.toString() + File.separator + HttpUtils.apkFileName(item.getUrl());
            // 统一按apk类型处理
            item.tp = 2;
            // tp is forced to 2 just above, so this switch takes case 2 for every item.
            switch (item.getTp()) {
                case 0:
                    if (existing != null && existing.isInst) {
                        AppCenterActivity.openPendingUrl();
                        getActivity().finish();
                    } else {
                        item.isnew = true;
                        item.setInst(true);
                        pluginDatabase.saveItem(item);
                        listAdapter.notifyDataSetChanged();
                    }
                    break;

                case 1:
                    if (existing != null && existing.isInst) {
                        AppCenterActivity.openPendingUrl();
                        getActivity().finish();
                    } else {
                        item.isnew = true;
                        item.setInst(true);
                        pluginDatabase.saveItem(item);
                        listAdapter.notifyDataSetChanged();
                    }
                    break;

                case 2:
                    // With a record and an apk on disk, a higher catalog version deletes the stale
                    // file and re-enters installItem, which then finds no file and downloads. For
                    // example, item.ver 12 against a cached apk of version 10 takes this path.
                    if (existing != null && CacheUtils.fileExists(localPath)) {
                        int ver = AppUtils.getApkVersionCode(getActivity(), localPath);
                        if (item.ver > ver) {
                            File apkFile = new File(localPath);
                            if (apkFile.exists()) {
                                apkFile.delete();
                                installItem(item, false);
                                break;
                            }
                        }
                        // A finished download task for the record's URL means the file can be
                        // installed now. Otherwise the download is started again with
                        // PluginUpdateCallback.
                        DownloadItem task = DownloadDbHelper.getInstance(getActivity()).getItem(existing.url, null);

                        if (task != null && task.isFinish()) {
                            // Silent install path: when deleteApkAfterInstall is on and the app is
                            // a system app or the device is rooted, the record is flagged as
                            // installing and ShellInstallThread performs the install on its own
                            // thread.
                            if (AppCenterActivity.deleteApkAfterInstall && (ActionConstants.isSystemApp(getActivity()) || ShellExecutor.isRooted())) {
                                if (pluginDatabase.findByReferer(item.referer) != null) {
                                    pluginDatabase.setInstalling(item.referer, true);
                                }

                                new ShellInstallThread(this, localPath, item).start();
                                listAdapter.notifyDataSetChanged();
                            } else {
                                // Otherwise the system installer is used. A non-quiet call checks
                                // the apk first, and shows the missing-file dialog instead when
                                // the check fails.
                                if (!quiet) {
                                    if (!AppUtils.isValidApkFile(getActivity(), localPath)) {
                                        showApkMissing(getActivity(), localPath, item);
                                        return;
                                    }
                                    AppUtils.installApk(getActivity(), localPath);
                                } else {
                                    AppUtils.installApk(getActivity(), localPath);
                                }
                            }
                        } else {
                            // Marks the item new and runs PluginActionRunnable in the background.
                            // It also records the item in downloadingItems and the URL in
                            // stringCache; ResultAdapter shows its connecting text while the URL
                            // is in stringCache.
                            item.isnew = true;
                            AppUtils.runInBackground(new PluginActionRunnable(this, item));
                            // 开始下载
                            downloadingItems.put(item.referer, item);
                            AppCenterActivity.stringCache.put(item.url, item.url);
                            // The cast throws when the host activity is not AppCenterActivity.
                            // That exception is ignored, so the download still starts.
                            try {
                                ((AppCenterActivity) getActivity()).refreshCurrent(false);
                            } catch (Exception ex) {
                            }
                            DownloadItem extDownloadItem = new DownloadItem(
                                    item.name, null, item.getUrl(), localPath, 0, 0, 0, false, true, false, 0L, 0L,
                                    new PluginUpdateCallback(this, item, quiet, localPath), item.referer);
                            DownloadManager.getInstance(HHApp.getInstance()).download(extDownloadItem);
                        }
                    } else {
                        // No record or no apk yet: the same bookkeeping as above, then a fresh
                        // download with PluginDownloadCallback.
                        item.isnew = true;
                        AppUtils.runInBackground(new PluginActionRunnable(this, item));
                        downloadingItems.put(item.referer, item);
                        AppCenterActivity.stringCache.put(item.url, item.url);
                        try {
                            ((AppCenterActivity) getActivity()).refreshCurrent(false);
                        } catch (Exception ex) {
                        }
                        DownloadItem downloadItem = new DownloadItem(
                                item.name, null, item.getUrl(), localPath, 0, 0, 0, false, true, false, 0L, 0L,
                                new PluginDownloadCallback(this, item, quiet, localPath), item.referer);
                        DownloadManager.getInstance(HHApp.getInstance()).download(downloadItem);
                    }
                    break;
                default:
                    break;
            }

        } catch (Exception ex) {
            // Any failure in the install flow is only printed.
            ex.printStackTrace();
        }

    }

    @Override
    public final void onStartRefresh() {
        // While a pull refresh is in progress, automatic image flushing and the activity's refresh
        // are paused. onStopRefresh resumes both.
        ImageLoader.getInstance(getContext()).autoFlush = false;
        ((AppCenterActivity) getActivity()).setRefreshPaused(true);
    }

    @Override
    public final void onStopRefresh() {
        ImageLoader.getInstance(getContext()).startFlushing();
        ((AppCenterActivity) getActivity()).setRefreshPaused(false);
    }

    // Returns false when the package manager has no such package.
    static boolean isInstalled(Context context, String packageName) {
        PackageInfo pi = null;
        try {
            pi = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return pi != null;
    }


    // Returns 0 for a package that is not installed, so any catalog version above 0 compares as
    // newer.
    public static int getVersionCode(Context context, String pkgName) {
        int ver = 0;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(pkgName, 0);
            ver = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return ver;
    }

    private void registerRefreshReceiver() {
        // Registers only when no receiver is held. The receiver listens for install failures and
        // update successes.
        if (refreshReceiver == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ActionConstants.installFailAction);
            filter.addAction(BackgroundService.updateSuccessAction);
            refreshReceiver = new RefreshReceiver(this);
            getActivity().registerReceiver(refreshReceiver, filter);
        }
    }

    // Works only when external storage is mounted. It saves the file at url under
    // itemDataCachePath, named after the URL's last path segment and replacing any earlier file.
    // The archive is then unpacked into the sibling IS_ONE folder and parsed. Any failure returns
    // the empty list.
    public static List<PluginItem> downloadItems(String url) {
        List<PluginItem> items = new ArrayList<PluginItem>();
        try {
            boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
            if (sdCardExist) {
                String fileName = url.substring(url.lastIndexOf("/") + 1);
                String path = AppPaths.itemDataCachePath;
                HttpURLConnection conn = HttpUtils.openConnection(url);
                conn.connect();

                InputStream is = conn.getInputStream();
                File file = new File(path);
                if (!file.exists()) {
                    file.mkdirs();
                }
                // 输出的文件流
                String filePath = path + "/" + fileName;
                File f = new File(path, fileName);
                if (!f.exists()) {
                    f.createNewFile();
                } else {
                    f.delete();
                    f.createNewFile();
                }

                FileOutputStream os = new FileOutputStream(f);
                // 开始读取
                byte[] buffer = new byte[1024];
                int len;
                // Copies the stream in 1024-byte chunks until read stops returning data.
                while ((len = is.read(buffer)) > 0) {
                    os.write(buffer, 0, len);
                }
                // 完毕，关闭所有链接
                os.close();
                is.close();
                items = unzipItems(f, f.getParent() + "/IS_ONE", items);
            }
        } catch (Exception e) {

        }
        return items;

    }

    /**
     * 解压文件
     *
     * @param zipFile 压缩包文件
     * @param outPath 希望解压路径
     * @param items   压缩包内的数据
     * @return 解压成功后的文件内的应用数据集合
     */
    private static List<PluginItem> unzipItems(File zipFile, String outPath, List<PluginItem> items) {
        try {
            ZipFile zFile = new ZipFile(zipFile);// 首先创建ZipFile指向磁盘上的.zip文件
            zFile.setFileNameCharset("UTF-8");// 设置文件名编码
            // An archive that zip4j does not accept is rejected before anything is written.
            if (!zFile.isValidZipFile()) {
                throw new ZipException("exception!");
            }
            // 将文件抽出到解压目录(解压)
            File destDir = new File(outPath);// 解压目录
            if (destDir.isDirectory() && !destDir.exists()) {
                destDir.mkdirs();
            }
            // Each entry's canonical path must equal the output directory or lie inside it. A
            // single entry outside aborts the whole extraction through the exception.
            String destPath = destDir.getCanonicalPath();
            List<?> headers = zFile.getFileHeaders();
            if (headers != null) {
                for (Object header : headers) {
                    String entryPath = new File(destDir, ((FileHeader) header).getFileName()).getCanonicalPath();
                    if (!entryPath.equals(destPath) && !entryPath.startsWith(destPath + File.separator)) {
                        throw new ZipException("invalid entry!");
                    }
                }
            }
            // Extracts all entries, deletes the archive, then parses the unpacked data. On any
            // exception the list passed in is returned unchanged.
            zFile.extractAll(outPath);
            zipFile.delete(); // 删除.zip文件
            items = parseItems(outPath, items);
        } catch (Exception ex) {

        }
        return items;
    }

    /**
     * 解析压缩包内的数据
     */
    private static List<PluginItem> parseItems(String outPath, List<PluginItem> items) {
        List<TopicItem> list = null;
        // Only the first file returned by listTxtFiles is read, as UTF-8 JSON holding a list of
        // topics.
        Vector<String> files = AppUtils.listTxtFiles(outPath);
        if (files != null && files.size() > 0) {
            try {
                InputStream is = new FileInputStream(files.get(0));
                byte[] buffer = new byte[is.available()];
                is.read(buffer);
                is.close();
                String Json = new String(buffer, "UTF-8");
                String[] urlpath = outPath.split("/");
                list = new Gson().fromJson(Json.toString(), new TopicListTypeToken().getType());
                if (list != null) {
                    // The result is the apps of the first topic, and outPath is recorded with
                    // SetActivity.setDataPath. An empty topic list throws inside the try, and the
                    // passed-in list is returned.
                    items = list.get(0).apps;
                    SetActivity.setDataPath(outPath);
                }
            } catch (Exception ex) {

            }
        }
        return items;
    }

    /**
     * 展示apk文件缺失的提示对话框
     */
    public final void showApkMissing(final Context context, final String localPath, final PluginItem item) {
        // Confirm dialog shown when the apk fails validation. DeleteFileDialogListener receives
        // the path and the item.
        AppUtils.showConfirmDialog(context, R.string.download_Apknofiletips,
                new DeleteFileDialogListener(this, localPath, item));
    }
}
