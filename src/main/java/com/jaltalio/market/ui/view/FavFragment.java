/*
 * Lists the user's favorite plugins from PluginDatabase in an XListView and drives their download
 * and install. The map of items being downloaded is shared through AppData with the download
 * listeners, which update and remove entries as downloads progress and end. Loading starts 500ms
 * after the activity is created through LoadDataRunnable, which is gated by canLoad; reloadList
 * clears that flag and runs LoadFavoritesTask directly. installItem picks between opening an
 * installed plugin, marking it installed, starting or resuming a download, and installing an
 * already downloaded APK. A broadcast receiver is registered with each view in onCreateView and
 * unregistered in onDestroyView.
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

@SuppressLint({"NewApi", "ValidFragment", "HandlerLeak"})
public class FavFragment extends Fragment implements AdapterView.OnItemClickListener, PullListener {
    private static final String TAG = FavFragment.class.getSimpleName();
    // These serve as cache file names; refreshList only uses the first one.
    private static final String[] TAB_NAMES = new String[]{"RECOMMEND", "HOT", "NEW"};
    // Keyed by referer, this is the same map instance as AppData's downloadingItems. An entry
    // exists from the start of a download until its listener's onFinish or onError removes it.
    Map<String, PluginItem> itemsByReferer;
    PluginDatabase pluginDao;
    LinearLayout notFavLayout;
    // A ListHandler built around a NotifyDataRunnable; it also carries the delayed runnables
    // posted by this fragment.
    Handler handler = new ListHandler(new NotifyDataRunnable(this));
    private int selectedClsid = 0;
    // This is never assigned in this class, so the detail screen always receives 0 as
    // EXTRA_ID_OPEN.
    private int pendingId = 0;
    XListView listView = null;
    List<PluginItem> items = null;
    ImageLoader imageLoader = null;
    private BroadcastReceiver receiver = null;
    private AppStateReceiver favReceiver;
    FavListAdapter adapter = null;
    private int page = 1;
    ProgressBar progressBar = null;
    // LoadDataRunnable loads only while this is true; reloadList sets it to false.
    Boolean canLoad = true;
    ArrayList<PluginItem> cachedItems = new ArrayList();
    private String[] fileKeys;

    public FavFragment() {
        this.fileKeys = TAB_NAMES;
    }

    // Makes the view visible if it is not already
    static void showIfHidden(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Holding the shared instance means downloads started here stay visible to the listeners
        // and to AppData.
        this.itemsByReferer = AppData.getInstance().downloadingItems;
        this.imageLoader = ImageLoader.getInstance(this.getActivity());
        this.pluginDao = PluginDatabase.getInstance(this.getActivity());
        // The favorites are read on the calling thread before any view exists.
        this.items = this.pluginDao.getFavoriteItems();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fav_fragment, null);
        this.listView = v.findViewById(R.id.appList);
        this.listView.setImageLoader(this.imageLoader);
        this.progressBar = v.findViewById(R.id.load_progress);
        this.notFavLayout = v.findViewById(R.id.not_fav_Linear);
        this.adapter = new FavListAdapter(this);
        this.listView.setXListViewListener(this);
        // Both pull gestures are off, which matches the empty onLoadMore and onStopLoadMore.
        this.listView.setPullRefreshEnable(false);
        this.listView.setPullLoadEnable(false);
        this.listView.setOnItemClickListener(this);
        this.listView.setAdapter(this.adapter);
        IntentFilter filter = new IntentFilter();
        filter.addAction(AppDetailActivity.favAction);
        filter.addAction(ActionConstants.installFailAction);
        this.favReceiver = new AppStateReceiver(this);
        // Each registration here is paired with the unregister in onDestroyView.
        this.getActivity().registerReceiver(this.favReceiver, filter);
        return v;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        // the list's header and footer rows have no item
        if (pos <= 0 || pos > this.items.size()) {
            return;
        }
        // The header takes position 0, so position 3 opens items.get(2).
        AppData.getInstance().currentItem = this.items.get(pos - 1);
        Intent intent = new Intent(this.getActivity(), AppDetailActivity.class);
        intent.putExtra("EXTRA_ID_OPEN", this.pendingId);
        // Because the activity's startActivityForResult is used, the result with request code 1001
        // goes to the activity's onActivityResult, not to this fragment.
        this.getActivity().startActivityForResult(intent, 1001);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load is delayed 500ms and skipped if reloadList has already cleared canLoad.
        this.handler.postDelayed(new LoadDataRunnable(this), 500L);
    }

    public final void reloadList() {
        // Clearing canLoad first stops a still-pending LoadDataRunnable from starting a second
        // load.
        canLoad = false;
        try {
            new LoadFavoritesTask(this).execute(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void refreshList(boolean isRefresh) {
        int catalogId = 0;
        // Nothing happens before onCreateView has created the adapter.
        if (this.adapter != null) {
            PluginItem selected = AppData.getInstance().currentClass;
            // With no current class, selectedClsid falls back to 0, meaning no class filter.
            this.selectedClsid = selected == null ? 0 : selected.clsid;
            if (isRefresh) {
                this.page = 1;
                PluginItem current = AppData.getInstance().currentClass;
                this.selectedClsid = current != null ? current.clsid : catalogId;

                try {
                    // Example: with selectedClsid 0 the key is "RECOMMEND"; with 7 it is
                    // "RECOMMEND_7".
                    String fileKey = this.fileKeys[0] + (this.selectedClsid <= 0 ? "" : "_" + this.selectedClsid);
                    File cacheFile = new File(CacheUtils.getCacheDir(), fileKey);
                    // The cache is seeded from bundled assets only when there is no class filter
                    // and the cache file fails the validity check; class-specific keys are never
                    // seeded.
                    if (!CacheUtils.isValidFile(cacheFile.getAbsolutePath(), false) && this.selectedClsid <= 0) {
                        AppUtils.copyAssetToFile(this.getActivity(), "appplg/APPDATA" + File.separator + fileKey, cacheFile.getAbsolutePath());
                    }

                    // A null list becomes an empty one. Otherwise, pull-to-load is re-enabled
                    // after 500ms only when a class is selected and the list holds more than
                    // AppPaths.maxCount items.
                    if (this.items == null) {
                        this.items = new ArrayList();
                    } else if (items.size() > AppPaths.maxCount && selectedClsid > 0) {
                        this.handler.postDelayed(new FavEnablePullLoadRunnable(this), 500L);
                    }

                    this.handler.sendEmptyMessage(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                this.handler.postDelayed(new NoopRunnable(this), 500L);
            } else {
                // Without isRefresh, the list is only redrawn, and only while the fragment is
                // attached.
                if (this.getActivity() != null) {
                    this.getActivity().runOnUiThread(new NotifyDataRunnable(this));
                }

            }
        }
    }

    public final void installItem(PluginItem item) {
        try {
            // The saved record for this referer decides the branch below; null means the plugin
            // was never stored.
            PluginItem savedItem = this.pluginDao.findByReferer(item.referer);
            if (savedItem != null) {
                String TAG = FavFragment.TAG;
                String msg = savedItem.referer + "--item id--" + item.referer;
            }

            item.tp = 2;
            // The file name comes from the URL, so repeating a download of the same URL targets
            // the same file, which is how the branch below finds an earlier download.
            String filePath = CacheUtils.getDownloadDir().toString() + File.separator + HttpUtils.apkFileName(item.getUrl());
            switch (item.getTp()) {
                case 0:
                    // An already installed plugin opens the pending URL and closes the activity.
                    // Otherwise the item is saved as new and installed, and the list is redrawn.
                    if (savedItem != null && savedItem.isInst) {
                        AppCenterActivity activity = AppCenterActivity.instance;
                        String url = item.url;
                        AppCenterActivity.openPendingUrl();
                        this.getActivity().finish();
                    } else {
                        item.isnew = true;
                        item.setInst(true);
                        this.pluginDao.saveItem(item);
                        this.adapter.notifyDataSetChanged();
                    }
                    break;
                case 1:
                    // Same handling as case 0.
                    if (savedItem != null && savedItem.isInst) {
                        AppCenterActivity activity = AppCenterActivity.instance;
                        String url = item.url;
                        String referer = item.referer;
                        AppCenterActivity.openPendingUrl();
                        this.getActivity().finish();
                    } else {
                        item.isnew = true;
                        item.setInst(true);
                        this.pluginDao.saveItem(item);
                        this.adapter.notifyDataSetChanged();
                    }
                    break;
                case 2:
                    // The existing-file path needs both a saved record and the APK on disk;
                    // otherwise a fresh download starts in the else branch.
                    if (savedItem != null && CacheUtils.fileExists(filePath)) {
                        int apkVersion = AppUtils.getApkVersionCode(this.getActivity(), filePath);
                        // Example: item.ver 12 against an APK with version code 10 deletes the
                        // file and recurses; once the file is gone, the recursive call takes the
                        // fresh-download branch.
                        if (item.ver > apkVersion) {
                            File apkFile = new File(filePath);
                            if (apkFile.exists()) {
                                apkFile.delete();
                                this.installItem(item);
                                break;
                            }
                        }

                        // The download record is looked up by the saved record's URL; a missing or
                        // unfinished record leads to a new download that reports to a
                        // FavResumeDownloadListener.
                        DownloadItem downloadItem = DownloadDbHelper.getInstance(this.getActivity()).getItem(savedItem.url, null);
                        if (downloadItem == null || !downloadItem.isFinish()) {
                            item.isnew = true;
                            AppUtils.runInBackground(new FavSaveItemRunnable(this, item));
                            // The item goes into the shared map before the download starts,
                            // because the listener's progress updates write into this entry.
                            this.itemsByReferer.put(item.referer, item);

                            AppCenterActivity.stringCache.put(item.url, item.url);
                            // A failed refresh is ignored so the download below still starts.
                            try {
                                ((AppCenterActivity) this.getActivity()).refreshCurrent(false);
                            } catch (Exception e) {
                            }

                            downloadItem = new DownloadItem(item.name, null, item.getUrl(), filePath, 0, 0, 0, false, true, false, 0L, 0L, new FavResumeDownloadListener(this, item, filePath), item.referer);
                            DownloadManager.getInstance(HHApp.getAppContext()).download(downloadItem);
                            break;
                        }

                        // The download is complete here, so the APK is installed silently on a
                        // background thread when allowed; otherwise it goes to the regular
                        // installer.
                        if (AppCenterActivity.deleteApkAfterInstall && (ActionConstants.isSystemApp(this.getActivity()) || ShellExecutor.isRooted())) {
                            PluginItem installingItem = this.pluginDao.findByReferer(item.referer);
                            if (installingItem != null) {
                                this.pluginDao.setInstalling(item.referer, true);
                            }
                            new FavLocalInstallThread(this, filePath, item).start();
                            this.adapter.notifyDataSetChanged();
                        } else {
                            AppUtils.installApk(this.getActivity(), filePath);
                        }
                    } else {
                        item.isnew = true;
                        AppUtils.runInBackground(new FavSaveItemRunnable(this, item));
                        this.itemsByReferer.put(item.referer, item);

                        AppCenterActivity.stringCache.put(item.url, item.url);
                        try {
                            ((AppCenterActivity) this.getActivity()).refreshCurrent(false);
                        } catch (Exception e) {
                        }

                        // A fresh download whose FavDownloadListener installs the APK once it
                        // finishes.
                        DownloadItem downloadItem = new DownloadItem(item.name, null, item.getUrl(), filePath, 0, 0, 0, false, true, false, 0L, 0L, new FavDownloadListener(this, item, filePath), item.referer);
                        DownloadManager.getInstance(HHApp.getAppContext()).download(downloadItem);
                    }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public final void onStartRefresh() {
        // Image flushing and activity refreshes are paused during a pull; FavDownloadListener
        // skips its list updates while isRefreshPaused is true.
        ImageLoader.getInstance(this.getContext()).autoFlush = false;
        ((AppCenterActivity) this.getActivity()).setRefreshPaused(true);
    }

    @Override
    public final void onStopRefresh() {
        // Undoes onStartRefresh: image flushing starts again and activity refreshes resume.
        ImageLoader.getInstance(this.getContext()).startFlushing();
        ((AppCenterActivity) this.getActivity()).setRefreshPaused(false);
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
        this.getActivity().unregisterReceiver(this.favReceiver);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    // Returns false when the package manager reports the name as not found.
    static boolean isPackageInstalled(Context context, String packageName) {
        boolean installed = false;

        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException ignore) {
        }
        if (packageInfo != null) {
            installed = true;
        }

        return installed;
    }

    // Returns 0, after logging, when the package is not installed.
    public static int getVersionCode(Context context, String packageName) {
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }
}
