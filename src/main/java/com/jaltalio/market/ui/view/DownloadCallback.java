/*
 * Receives download events for one plugin and keeps the shared download map and the activity's
 * list in step with them. Progress events write sizes into the pluginMap entry for the item's
 * referer, with at most one refresh per two seconds. When the download ends, by error or by
 * finishing, that entry is removed so the item no longer counts as downloading. On success the APK
 * is installed either on a ChainedInstallThread or through AppUtils.installApk.
 */
package com.jaltalio.market.ui.view;

import com.jaltalio.market.HHApp;
import com.jaltalio.market.data.ActionConstants;
import com.jaltalio.market.data.AppUtils;
import com.jaltalio.market.data.ShellExecutor;
import com.jaltalio.market.data.StatApi;
import com.jaltalio.market.model.items.PluginItem;
import com.jaltalio.market.ui.activities.AppCenterActivity;
import com.jaltalio.market.ui.components.DownloadListener;

final class DownloadCallback implements DownloadListener {

    DownloadCallback(PluginListFragment fragment,
                     PluginItem item, boolean isUpdate, String path) {
        this.fragment = fragment;
        this.item = item;
        // Holds the isUpdate argument; installPlugin passes its clearDownload flag here, and a
        // true value skips the stat submission in onFinish.
        keepFile = isUpdate;
        this.path = path;
        lastProgressTime = 0;
    }

    public final void onError() {
        try {
            fragment.pluginMap.remove(item.referer);
            ((AppCenterActivity) fragment.getActivity()).refreshCurrent(
                    false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void onFinish() {
        try {
            if (AppUtils.isNetworkAvailable(fragment.getActivity()) && !keepFile) {
                StatApi.submitPluginStat(0, item);
            }
            fragment.pluginMap.remove(item.referer);
            AppUtils.getApkPackageInfo(HHApp.getInstance(), path);
            // The background install path needs the delete-after-install setting and also either
            // system-app rights or root; otherwise AppUtils.installApk runs on this thread.
            if (AppCenterActivity.deleteApkAfterInstall && (ActionConstants.isSystemApp(fragment.getActivity()) ||
                    ShellExecutor.isRooted())) {
                if (fragment.pluginDao.findByReferer(item.referer) != null)
                    fragment.pluginDao.setInstalling(item.referer, true);
                new ChainedInstallThread(this).start();
            } else AppUtils.installApk(fragment.getActivity(), path);
            ((AppCenterActivity) fragment.getActivity()).refreshCurrent(
                    false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void onProgress(int downSize, int appSize) {
        long currentTimeMillis = System.currentTimeMillis();
        try {
            // Zero means nothing has refreshed yet, so the first event always passes; after it,
            // events 0.5 s and 1.9 s later are dropped and one 2.1 s later passes.
            if (lastProgressTime == 0
                    || currentTimeMillis - lastProgressTime > 2000l) {
                if (!((AppCenterActivity) fragment.getActivity())
                        .isRefreshPaused()) {
                    fragment.pluginMap.get(item.referer).appSize = appSize;
                    fragment.pluginMap.get(item.referer).downSize = downSize;
                    ((AppCenterActivity) fragment.getActivity()).refreshCurrent(false);
                }
                // The timestamp advances even while refresh is paused, so a paused event still
                // uses up the two-second window.
                lastProgressTime = currentTimeMillis;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    PluginListFragment fragment;
    PluginItem item;
    boolean keepFile;
    String path;
    long lastProgressTime;
}
