/*
 * Shows the install-record list and drives downloads and installs of its items. onCreate takes the
 * non-preset items from PluginDatabase and the shared downloading map from AppData; onCreateView
 * wires the list, adapter and bottom buttons, and a delayed DelayedLoadTask then starts
 * LoadRecordsTask. startItemTask decides per item whether to install a finished download, download
 * again after a version bump, or start a fresh download whose callback keeps the shared map and
 * the activity list in step. onClick runs a two-press delete mode: the first press flags eligible
 * items for selection, the second marks checked items in the database and reloads. Most list
 * refreshes go through RecordHandler message 0.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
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

/**
 * 安装记录页面
 */
@SuppressLint({ "NewApi", "ValidFragment", "HandlerLeak" })
public class InstallRecordFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, PullListener {

    static final String TAG = InstallRecordFragment.class.getSimpleName();

    // Shared with AppData.downloadingItems and keyed by referer: startItemTask adds an entry when
    // a download starts and the download callbacks remove it on finish or error, so changes are
    // visible to every holder of the map.
    Map<String, PluginItem> pluginItems;
    /** 安装状态广播接收 */
    private InstallStatusReceiver packageReceiver;
    /** 安装记录列表显示 */
    ListView listView = null;
    /** 加载回显示 */
    ProgressBar loadProgress = null;
    /**
     * adapter: 接受从本列表fragment收到的app信息，起到与listview联系的作用 item: 接受从本列表fragment收到的app信息，用来向adapter提供收到的数据
     */
    List<PluginItem> items = null;
    ImageLoader installManager = null;
    /** 安装记录中底部删除 全选 全不选 按钮*/
    Button deleteButton,  selectAllButton, unselectAllButton;
    /** 安装记录中底部取消按钮*/
    private Button cancelButton;
    // Database singleton holding the item records; lookups, saves, the installing flag and install
    // times all go through it by referer.
    PluginDatabase pluginStore;
    LinearLayout emptyLayout;
    // categoryId is recomputed from AppData.currentClass on each loadData call; openId is never
    // reassigned, so the detail screen always receives 0.
    private int categoryId = 0, openId = 0;
    // Message 0 refreshes the adapter and, outside delete mode, re-enables the delete button; see
    // RecordHandler.
    private Handler handler = new RecordHandler(this);
    // Created lazily by registerInstallReceiver on the application context and cleared in
    // onDestroy, so at most one is registered per fragment instance.
    private BroadcastReceiver installReceiver = null;
    InstallRecordAdapter adapter = null;
    private int page = 1;// 分页参数
    // Boxed flag read by DelayedLoadTask; refreshList sets it false so the delayed first load does
    // not repeat a load already started.
    Boolean loaded = true;

    /** 安装记录中更多打开后，上部取消的删除按钮 */
    LinearLayout topDeleteBar;
    /** 安装记录中更多打开后，底部全选按钮后出来的选择个数 */
    TextView selectedCountText;
    /** 安装记录中更多打开后，底部删除按钮 */
    LinearLayout bottomDeleteBar;

    ArrayList<PluginItem> pendingItems = new ArrayList<PluginItem>();

    // Only the first entry is used, as the cache file name prefix in loadData.
    private static final String[] SORT_TYPES = { "RECOMMEND", "HOT", "NEW" };
    // checkedCount counts selected records and is reset to 0 on refresh, deselect and both delete
    // steps; select-all copies totalCount into it.
    int checkedCount = 0;
    int totalCount = 0;
    private String[] sortTypes = SORT_TYPES;

    /**
     * 若视图不可见则设为可见
     */
    static void ensureVisible(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkedCount = 0;
        // Holds the same map instance as AppData, not a copy.
        pluginItems = AppData.getInstance().downloadingItems;
        installManager = ImageLoader.getInstance(getActivity());
        pluginStore = PluginDatabase.getInstance(getActivity());
        // This list is what the delete-mode loops in onClick walk through and flag.
        items = pluginStore.getNonPresetItems();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's XML layout params are not applied.
        View view = inflater.inflate(R.layout.insallrecord_fragment, null);

        listView = (ListView) view.findViewById(R.id.appList);
        topDeleteBar = (LinearLayout) view.findViewById(R.id.top_delete);
        // 底部删除与全选等待
        bottomDeleteBar = (LinearLayout) view.findViewById(R.id.bottom_delete);
        deleteButton = (Button) view.findViewById(R.id.bt_delete);
        cancelButton = (Button) view.findViewById(R.id.bt_cancel);
        selectAllButton = (Button) view.findViewById(R.id.bt_all);
        unselectAllButton = (Button) view.findViewById(R.id.bt_unall);
        selectedCountText = (TextView) view.findViewById(R.id.text_all);
        // All four bottom-bar buttons share onClick, which switches on the view id.
        unselectAllButton.setOnClickListener(this);
        selectAllButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        loadProgress = (ProgressBar) view.findViewById(R.id.load_progress);
        emptyLayout = (LinearLayout) view.findViewById(R.id.not_insall_Linear);


        // 安装记录中对列表点击事件

        adapter = new InstallRecordAdapter(this);
        listView.setOnItemClickListener(this);

        listView.setAdapter(adapter);

        // Receiver for installFailAction, registered on the activity here and unregistered in
        // onDestroyView; the two must stay paired, since unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ActionConstants.installFailAction);
        packageReceiver = new InstallStatusReceiver(this);
        getActivity().registerReceiver(packageReceiver, filter);
        return view;
    }

    // listView项目点击事件
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

        // Rows carry an InstallRecordViewHolder tag; rows with a nonzero isInstall_time ignore
        // clicks, the others open the detail screen.
        if (v != null && v.getTag() != null) {
            InstallRecordViewHolder holder = (InstallRecordViewHolder) v.getTag();
            if (holder != null && holder.item != null) {
                if (holder.item.isInstall_time != 0) {
                } else {

                    // The item is handed over through the shared AppData.currentItem, not as an
                    // intent extra.
                    AppData.getInstance().currentItem = holder.item;
                    Intent intent = new Intent(getActivity(), AppDetailActivity.class);
                    intent.putExtra("EXTRA_ID_OPEN", openId);
                    // Started from the activity, so request code 1001 comes back to the activity's
                    // onActivityResult, not this fragment's.
                    getActivity().startActivityForResult(intent, 1001);
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load waits 500 ms and is skipped if refreshList has cleared loaded in the
        // meantime.
        handler.postDelayed(new DelayedLoadTask(this), 500);
    }

    /**
     * 刷新安装记录列表
     */
    public final void refreshList() {
        // Cleared first so a pending DelayedLoadTask does not start a second LoadRecordsTask.
        loaded = false;
        try {
            new LoadRecordsTask(this).execute(new Integer[] { 0 });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Resets the delete-mode UI: top bar hidden, select-all shown, delete button enabled and
        // red, selection count zero.
        topDeleteBar.setVisibility(View.GONE);
        selectAllButton.setVisibility(View.VISIBLE);
        unselectAllButton.setVisibility(View.GONE);
        deleteButton.setEnabled(true);
        deleteButton.setBackgroundResource(R.drawable.intsall_red_shape);
        checkedCount = 0;

    }

    /**
     * 加载安装记录数据
     * 
     * @param force
     */
    public final void loadData(boolean force) {

        // Does nothing until onCreateView has created the adapter.
        if (adapter != null) {
            PluginItem item = AppData.getInstance().currentClass;
            // A null current class means category 0, the uncategorised listing.
            categoryId = (item == null) ? 0 : item.clsid;
            if (force) {
                // 强制刷新
                page = 1;
                item = AppData.getInstance().currentClass;
                categoryId = (item != null) ? item.clsid : 0;
                try {
                    // E.g. category 5 gives RECOMMEND_5 and category 0 or below gives RECOMMEND,
                    // the file name under CacheUtils.getCacheDir().
                    String sortStr = sortTypes[0] + (categoryId <= 0 ? "" : "_" + categoryId);
                    File file = new File(CacheUtils.getCacheDir(), sortStr);
                    // --若不存在本地数据--
                    if (!CacheUtils.isValidFile(file.getAbsolutePath(), false) && categoryId <= 0) {
                        // Only the uncategorised file is seeded from assets, copying
                        // appplg/APPDATA/RECOMMEND when the cached copy is not valid; category
                        // files are never copied.
                        AppUtils.copyAssetToFile(getActivity(), "appplg/APPDATA" + File.separator + sortStr, file.getAbsolutePath());
                    }
                    // Guarantees items is non-null before the refresh message is sent.
                    if (items == null) {
                        items = new ArrayList<PluginItem>();
                    } else if (items.size() > AppPaths.maxCount) {
                    }
                    handler.sendEmptyMessage(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                handler.postDelayed(new EmptyTask(this), 500);

            } else if (getActivity() != null) {
                // Without force, only the adapter is refreshed, on the UI thread, and only while
                // the fragment is attached.
                getActivity().runOnUiThread(new NotifyAdapterTask(this));
            }
        }

    }

    /**
     * startItemTask - 开始下载任务
     * 
     * @param item
     */
    public final void startItemTask(PluginItem item) {
        try {
            // Existing database record for this referer, or null if the item has never been saved.
            PluginItem dbItem = pluginStore.findByReferer(item.referer);
            int type = 2;
            // Every call overwrites tp with 2 before the switch on getTp().
            item.tp = type;
            // Target file: the download directory plus the file name HttpUtils.apkFileName derives
            // from the item URL.
            String appFilePath = CacheUtils.getDownloadDir().toString() + File.separator + HttpUtils.apkFileName(item.getUrl());

            switch (item.getTp()) {
            // Already installed per the stored record: open any pending URL and close the
            // activity; otherwise mark the item new and installed, save it and refresh. Case 1 is
            // handled the same way.
            case 0:
                // --若已经下载到本地并且已经安装--
                if (dbItem != null && dbItem.isInst) {

                    AppCenterActivity.openPendingUrl();
                    getActivity().finish();
                } else {
                    item.isnew = true;
                    item.setInst(true);
                    pluginStore.saveItem(item);
                    adapter.notifyDataSetChanged();
                }
                break;
            case 1:
                if (dbItem != null && dbItem.isInst) {
                    AppCenterActivity.openPendingUrl();
                    getActivity().finish();

                } else {
                    item.isnew = true;
                    item.setInst(true);
                    pluginStore.saveItem(item);
                    adapter.notifyDataSetChanged();
                }
                break;
            // A local file is reused only when the item has a database record and the file exists
            // at the target path.
            case 2:
                // --若已经下载过了--
                if (dbItem != null && CacheUtils.fileExists(appFilePath)) {
                    // E.g. server version 12 against a local APK at 10: the file is deleted and
                    // startItemTask runs again, which, with the file gone, takes the
                    // fresh-download branch.
                    int serverVerCode = item.ver;
                    int localVerCode = AppUtils.getApkVersionCode(getActivity(), appFilePath);
                    // --若服务器上边版本大于本地版本，则重新下载--
                    if (serverVerCode > localVerCode) {
                        File file = new File(appFilePath);
                        if (file.exists()) {
                            file.delete();
                            startItemTask(item);
                            break;
                        }
                    }
                    // 若已经下载完成
                    DownloadItem download = DownloadDbHelper.getInstance(getActivity()).getItem(dbItem.url, null);
                    // A finished download is installed without downloading again; the package
                    // receiver is registered first so the added or replaced broadcast is caught.
                    if ((download != null) && download.isFinish()) {
                        // 若已经全部下载
                        registerInstallReceiver();
                        // Silent install path under the same conditions as
                        // DownloadCallbackWithList.onFinish: flag the record as installing,
                        // install on InstallRecordInstallThread and refresh the list; otherwise
                        // fall back to AppUtils.installApk.
                        if (AppCenterActivity.deleteApkAfterInstall
                                && (ActionConstants.isSystemApp(getActivity()) || ShellExecutor.isRooted())) {
                            if (pluginStore.findByReferer(item.referer) != null) {
                                pluginStore.setInstalling(item.referer, true);
                            }
                            new InstallRecordInstallThread(this, appFilePath, item).start();
                            adapter.notifyDataSetChanged();
                            break;
                        }
                        AppUtils.installApk(getActivity(), appFilePath);
                        break;
                    }
                    // 若没有下载完成或者未进行下载，则下载并安装
                    item.isnew = true;
                    AppUtils.runInBackground(new SaveItemTask(this, item));
                    pluginItems.put(item.referer, item);
                    AppCenterActivity.stringCache.put(item.url, item.url);
                    // Refresh failures, such as an activity that is not an AppCenterActivity, are
                    // ignored so the download still starts.
                    try {
                        ((AppCenterActivity)getActivity()).refreshCurrent(false);
                    } catch (Exception e) {
                    }
                    DownloadItem downloadItem = new DownloadItem(item.name, null, item.getUrl(),  appFilePath, 0, 0, 0, false, true, false, 0, 0, new InstallRecordDownloadCallback(this, item, appFilePath), item.referer);
                    DownloadManager.getInstance(HHApp.getAppContext()).download(downloadItem);
                }
                // --若未下载或本地文件不存在--
                else {
                    // No record or no file: save the item, publish it as in the branch above, and
                    // download with a DownloadCallbackWithList that installs when done.
                    item.isnew = true;
                    pluginStore.saveItem(item);
                    AppUtils.runInBackground(new SaveItemTask(this, item));
                    pluginItems.put(item.referer, item);
                    AppCenterActivity.stringCache.put(item.url, item.url);
                    try {
                        ((AppCenterActivity)getActivity()).refreshCurrent(false);
                    } catch (Exception e) {
                    }
                    DownloadItem downloadItem = new DownloadItem(item.name, null, item.getUrl(),  appFilePath, 0, 0, 0, false, true, false, 0, 0, new DownloadCallbackWithList(this, item, appFilePath), item.referer);
                    DownloadManager.getInstance(HHApp.getAppContext()).download(downloadItem);
                }
                break;
            }
        } catch (Exception e) {
            // Any failure while deciding or starting the task is only printed; state set before it
            // is not rolled back.
            e.printStackTrace();
        }
    }

    /**
     * 注册安装服务（监听包）
     */
    public final void registerInstallReceiver() {
        // Idempotent: the receiver is created and registered once and reused by later calls until
        // onDestroy clears it.
        if (installReceiver == null) {
            installReceiver = new InstallWatchReceiver(this);
            IntentFilter filter = new IntentFilter();
            // Package broadcasts carry a package: data URI, so without this scheme the filter
            // would match none of them.
            filter.addDataScheme("package");
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
            HHApp.getAppContext().registerReceiver(installReceiver, filter);
        }
    }

    @Override
    public final void onStartRefresh() {
        // While the user pulls to refresh, image flushing stops and the activity's refresh-paused
        // flag makes download progress callbacks skip their list updates.
        ImageLoader.getInstance(getContext()).autoFlush = false;
        ((AppCenterActivity)getActivity()).setRefreshPaused(true);

    }

    @Override
    public final void onStopRefresh() {
        // Restarts flushing and lets progress callbacks refresh the list again.
        ImageLoader.getInstance(getContext()).startFlushing();
        ((AppCenterActivity)getActivity()).setRefreshPaused(false);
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
        getActivity().unregisterReceiver(packageReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling the field lets a later registerInstallReceiver register afresh instead of
        // treating it as still registered.
        if (installReceiver != null) {
            HHApp.getAppContext().unregisterReceiver(installReceiver);
            installReceiver = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 判定包是否安装
     * 
     * @param context
     * @param packageName
     * @return
     */
    static boolean isPackageInstalled(Context context, String packageName) {
        PackageInfo packageInfo = null;
        try {
            // NameNotFoundException leaves packageInfo null, so a missing package returns false.
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return packageInfo != null;
    }

    /**
     * 或包的版本号
     * 
     * @param context
     * @param packageName
     * @return
     */
    public static int getVersionCode(Context context, String packageName) {
        int versionCode = 0;
        try {
            // Returns 0 when the package is not installed.
            versionCode = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 设置安装记录页面底部删除按钮点击事件
     */
    @Override
    public void onClick(View v) {
        // Delete mode is tracked by topDeleteBar visibility, gone outside selection and visible
        // during it; items carry the isGonecheckbox and ischeckbox flags that these cases set and
        // clear.
        switch (v.getId()) {
        // 取消删除
        case R.id.bt_cancel:
            // 取消顶部删除按钮
            topDeleteBar.setVisibility(View.GONE);
            // 全局变量复位
            for (int i = 0; i < items.size(); i++) {
                items.get(i).isGonecheckbox = 0;
                items.get(i).ischeckbox = 0;

            }
            // With the top bar already hidden, the handler also re-enables the delete button.
            handler.sendEmptyMessage(0);
            deleteButton.setEnabled(true);
            deleteButton.setBackgroundResource(R.drawable.intsall_red_shape);
            break;
        // 全选
        case R.id.bt_all:
            // Only items whose isInstall_time is 0 are selectable; installed records stay
            // unchecked.
            for (int i = 0; i < items.size(); i++) {
            	// 全选去掉安装记录中的安装项目
                if (items.get(i).isInstall_time == 0) {
                    items.get(i).ischeckbox = 1;
                }
            }
            handler.sendEmptyMessage(0);
            selectAllButton.setVisibility(View.GONE);
            unselectAllButton.setVisibility(View.VISIBLE);
            // totalCount is taken as the number now selected; it is not recomputed from the loop.
            checkedCount = totalCount;
            selectedCountText.setText(getString(R.string.Have_chosen) + totalCount + getString(R.string.item)); 
            deleteButton.setEnabled(true);
            deleteButton.setBackgroundResource(R.drawable.intsall_red_shape);
            break;
        case R.id.bt_unall:
            for (int i = 0; i < items.size(); i++) {
            	// 全不选去掉安装记录中的安装项目
                if (items.get(i).isInstall_time == 0) {
                    items.get(i).ischeckbox = 0;

                }

            }
            checkedCount = 0;
            handler.sendEmptyMessage(0);
            selectAllButton.setVisibility(View.VISIBLE);
            unselectAllButton.setVisibility(View.GONE);
            // With nothing selected the delete button is disabled and grey.
            deleteButton.setEnabled(false);
            selectedCountText.setText(getString(R.string.Choose_a_project)); 
            deleteButton.setBackgroundResource(R.drawable.intsall_huise_shape);
            break;
        case R.id.bt_delete:
            // 初始状态，点击出现全选全不选按钮让有写过的下载中的应用出现白色
            if (topDeleteBar.getVisibility() == View.GONE) {
                checkedCount = 0;
                for (int i = 0; i < items.size(); i++) {
                	// 页面出现时去掉安装记录中的安装项目
                    if (items.get(i).isInstall_time == 0) {
                        items.get(i).isGonecheckbox = 1;
                    }
                    // Inside the loop, so with an empty list the top bar stays hidden and the next
                    // press enters this branch again.
                    topDeleteBar.setVisibility(View.VISIBLE);
                }
                 deleteButton.setEnabled(false);
                selectedCountText.setText(getString(R.string.Choose_a_project)); 
                deleteButton.setBackgroundResource(R.drawable.intsall_huise_shape);
                // Sent after the top bar is shown, so the handler leaves the delete button
                // disabled; with the bar still hidden it would re-enable it.
                handler.sendEmptyMessage(0);
            } else {
                // Second press: every checked item not yet installed gets install time 1 in the
                // database and triggers its own LoadRecordsTask with argument 1.
                for (int i = 0; i < items.size(); i++) {
                    // 如果标记为选中的，删除操作写入数据库
                    if (items.get(i).isInstall_time != 0 || items.get(i).ischeckbox != 1) {
                    } else {
                        pluginStore.setInstallTime(items.get(i).referer, "1");
                        try {
                            new LoadRecordsTask(this).execute(new Integer[] { 1 });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Selection mode ends and the success toast is shown whatever number of items was
                // deleted, including none.
                topDeleteBar.setVisibility(View.GONE);
                Toast.makeText(getActivity(), getString(R.string.msg_center_delete_success), Toast.LENGTH_SHORT).show(); 
                selectedCountText.setText(getString(R.string.Choose_a_project)); 
                checkedCount = 0;
            }
            break;
        }
    }

    
}
