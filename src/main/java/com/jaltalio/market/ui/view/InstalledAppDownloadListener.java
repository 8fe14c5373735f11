/*
 * Tracks one fresh download started by InstalledAppsFragment.handlePluginAction. Progress is
 * copied into the fragment's pluginsByReferer entry at most once every two seconds, unless
 * refreshing is paused. Finish or error removes that entry and refreshes the current page. A
 * finished file is installed by AppUtils.installApk or, for root or system installs, on
 * DownloadThread.
 */
package com.jaltalio.market.ui.view;

import com.jaltalio.market.HHApp;
import com.jaltalio.market.model.items.PluginItem;
import com.jaltalio.market.ui.activities.AppCenterActivity;
import com.jaltalio.market.ui.components.DownloadListener;
import com.jaltalio.market.data.ActionConstants;
import com.jaltalio.market.data.AppUtils;
import com.jaltalio.market.data.ShellExecutor;
import com.jaltalio.market.data.StatApi;

final class InstalledAppDownloadListener implements DownloadListener {
    final InstalledAppsFragment fragment;
    final PluginItem item;
    /**
     * Assigned false and never changed, so onFinish submits the stat whenever the network is
     * available.
     */
    final boolean skipDownload;
    final String apkPath;
    long lastUpdateTime;

    InstalledAppDownloadListener(InstalledAppsFragment fragment, PluginItem item, String apkPath) {
        this.fragment = fragment;
        this.item = item;
        this.skipDownload = false;
        this.apkPath = apkPath;
        this.lastUpdateTime = 0;
    }

    @Override
    public final void onError() {
        try {
            this.fragment.pluginsByReferer.remove(item.referer);
            ((AppCenterActivity) this.fragment.getActivity()).refreshCurrent(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onFinish() {
        try {
            if (AppUtils.isNetworkAvailable(this.fragment.getActivity()) && !this.skipDownload) {
                StatApi.submitPluginStat(0, item);
            }
            this.fragment.pluginsByReferer.remove(item.referer);
            AppUtils.getApkPackageInfo(HHApp.getAppContext(), apkPath);
            // Registered before either install path, so PackageChangeReceiver is listening for the
            // PACKAGE_ADDED or PACKAGE_REPLACED broadcast this install produces; repeat calls do
            // nothing once the receiver exists.
            this.fragment.registerPackageReceiver();
            // Uses the plain install unless deleteApkAfterInstall is set and the app is either a
            // system app or running on a rooted device.
            if (!AppCenterActivity.deleteApkAfterInstall ||
                    (!ActionConstants.isSystemApp(this.fragment.getActivity()) && !ShellExecutor.isRooted())) {
                AppUtils.installApk(this.fragment.getActivity(), apkPath);
            } else {
                if (this.fragment.pluginDatabase.findByReferer(item.referer) != null) {
                    this.fragment.pluginDatabase.setInstalling(item.referer, true);
                }
                new DownloadThread(this).start();
            }
            ((AppCenterActivity) this.fragment.getActivity()).refreshCurrent(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onProgress(int process, int total) {
        long currentTime = System.currentTimeMillis();
        try {
            if (this.lastUpdateTime == 0 || currentTime - this.lastUpdateTime > 2000) {
                if (!((AppCenterActivity) this.fragment.getActivity()).isRefreshPaused()) {
                    // If the referer has left the map, get returns null and the
                    // NullPointerException is caught below, so a late progress call after removal
                    // changes nothing.
                    this.fragment.pluginsByReferer.get(item.referer).appSize = total;
                    this.fragment.pluginsByReferer.get(item.referer).downSize = process;
                    ((AppCenterActivity) this.fragment.getActivity()).refreshCurrent(false);
                }
                this.lastUpdateTime = currentTime;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
