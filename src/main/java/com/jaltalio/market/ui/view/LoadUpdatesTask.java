/*
 * Background loader for UpdateFragment's list: onPreExecute shows the progress bar, doInBackground
 * builds a list of PluginItem in one of two modes, and onPostExecute runs on the UI thread to hand
 * the list to the fragment. In mode 0 it uses the activity's plugin list if there is one;
 * otherwise it scans installed packages and keeps cached plugin entries whose version is above the
 * installed one. Any other mode lists every installed app with its APK size. Results are also
 * indexed by package name in the shared AppListFragment.itemsByReferer map, and the fragment
 * switches between content and empty view by list size.
 */
package com.jaltalio.market.ui.view;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.view.View;

import com.jaltalio.market.model.CacheDbHelper;
import com.jaltalio.market.model.items.PluginItem;
import com.jaltalio.market.ui.activities.AppCenterActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Holds the owning fragment, so each run reads and writes that fragment's fields; AsyncTask
 * instances run only once, so a new task is built for each reload.
 */
final class LoadUpdatesTask extends AsyncTask<Integer, Integer, List<PluginItem>> {
    final UpdateFragment fragment;

    /**
     * @param updateFragment 父Fragment
     */
    LoadUpdatesTask(UpdateFragment updateFragment) {
        this.fragment = updateFragment;
    }

    @Override
    protected final List<PluginItem> doInBackground(Integer... params) {
        return loadPlugins(params);
    }

    @Override
    protected final void onPostExecute(List<PluginItem> result) {
        List<PluginItem> list = result;
        super.onPostExecute(list);
        // When the fragment's list view is null nothing is touched, including the progress bar and
        // the content view.
        if (this.fragment.appListView != null) {
            if (list != null) {
                // The adapter reads fragment.items directly, so replacing the field and then
                // notifying is what redraws the rows; notifying is skipped for an empty list or a
                // null adapter.
                this.fragment.items = list;
                this.fragment.appListView.setPullLoadEnable(false);
                if (this.fragment.items != null && this.fragment.items.size() != 0 && this.fragment.adapter != null) {
                    this.fragment.adapter.notifyDataSetChanged();
                }
            } else {
                this.fragment.appListView.setPullLoadEnable(false);
            }
            if (this.fragment.progressBar != null) {
                this.fragment.progressBar.setVisibility(View.GONE);
            }
            if (list != null) {
                // Each item is keyed by its package name; an item with the same referer as an
                // earlier one replaces it in the shared map.
                for (int index = 0; index < list.size(); ++index) {
                    ((Map) AppListFragment.itemsByReferer).put(list.get(index).referer,
                                                                list.get(index));

                }
                // Any non-empty list shows the content; an empty or null list falls through to the
                // empty view below.
                if (list.size() != 0) {
                    this.fragment.showContent(true);
                    return;
                }
            }
            this.fragment.showContent(false);
        }
    }

    @Override
    protected final void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        // Runs on the UI thread before doInBackground, so the bar is visible for the whole load.
        if (this.fragment.progressBar != null) {
            this.fragment.progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 加载插件列表
     */
    private List<PluginItem> loadPlugins(Integer... params) {
        List<PluginItem> list;
        // params must hold at least one non-null value; 0 selects the update scan, any other
        // number the full installed-app listing.
        if (params[0] == 0) {
            // If the activity already has a plugin list it is returned as is and no package scan
            // runs.
            list = ((AppCenterActivity) this.fragment.getActivity()).getPluginList();
            if (list == null) {
                list = new ArrayList<>();
                List<PackageInfo> installedPackages = this.fragment.getActivity().getPackageManager().getInstalledPackages(0);
                CacheDbHelper cacheDb = CacheDbHelper.getInstance(this.fragment.getActivity());
                for (int index = 0; index < installedPackages.size(); ++index) {
                    // A package that throws anywhere in this body is skipped silently, so one bad
                    // entry does not stop the scan.
                    try {
                        PackageInfo info = installedPackages.get(index);
                        // The label is lower-cased with the English locale, so the result does not
                        // depend on the device language.
                        String label = info.applicationInfo.loadLabel(this.fragment.getActivity().getPackageManager()).toString().toLowerCase(Locale.ENGLISH);
                        String packageName = info.packageName;
                        PluginItem item = new PluginItem();
                        // Apps that are system apps or updated system apps count as system and are
                        // never offered as updates.
                        item.isSysApp = (info.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) > 0 || (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0;
                        item.name = label;
                        item.referer = packageName;
                        item.createtime = info.lastUpdateTime;
                        if (!item.isSysApp) {
                            JSONObject json = new JSONObject();
                            json.put("referer", item.referer);
                            json.put("ver", info.versionCode);
                            PluginItem tmpItem = cacheDb.getPluginAppByReferer(item.referer);
                            // Example: installed versionCode 12 and cached ver 15 adds the cached
                            // entry; cached ver 12 or no cached entry adds nothing. The cached
                            // entry, not the freshly built item, goes into the list.
                            if (tmpItem != null && tmpItem.ver > info.versionCode) {
                                list.add(tmpItem);
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }
        } else {
            // 列出全部已安装应用及其安装包大小
            list = new ArrayList<>();
            List<PackageInfo> installedPackages = this.fragment.getActivity().getPackageManager().getInstalledPackages(0);
            for (int index = 0; index < installedPackages.size(); ++index) {
                try {
                    PackageInfo info = installedPackages.get(index);
                    String label = info.applicationInfo.loadLabel(this.fragment.getActivity().getPackageManager()).toString().toLowerCase(Locale.ENGLISH);
                    String packageName = info.packageName;
                    PluginItem item = new PluginItem();
                    item.name = label;
                    item.referer = packageName;
                    item.createtime = info.lastUpdateTime;
                    // appSize is the byte length of the APK at sourceDir; File.length returns 0
                    // when the file cannot be read.
                    item.appSize = new File(info.applicationInfo.sourceDir).length();
                    list.add(item);
                } catch (Exception e) {
                }
            }
        }
        // Both branches replace a null list with a new one, so a normal return is never null.
        return list;
    }
}
