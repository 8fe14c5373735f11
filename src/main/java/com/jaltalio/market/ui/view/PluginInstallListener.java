/*
 * Receives download callbacks for an update started by UpdateFragment.processItem and keeps the
 * shared downloading map and the list display in step. Progress is written into the map entry for
 * the item's referer, and the list is refreshed at most every two seconds. Error and finish both
 * remove that entry, which lets the update-all header queue the item again. On finish the APK is
 * installed on a background UpdateInstallThread when the activity's delete-after-install flag is
 * set and the app is a system app or the device is rooted; otherwise AppUtils.installApk is
 * called.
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

final class PluginInstallListener implements DownloadListener {

    final UpdateFragment fragment;
    final PluginItem item;
    /**
     * When true, the finish callback skips the per-item stat, because batch starts from the
     * update-all header report their items together.
     */
    final boolean silent;
    final String apkPath;
    /**
     * Time of the last accepted progress tick in ms; 0 means none yet, so the first tick always
     * passes.
     */
    long lastProgressTime;

    PluginInstallListener(UpdateFragment fragment, PluginItem appPlugin,
                          boolean bool, String download) {
        this.fragment = fragment;
        item = appPlugin;
        silent = bool;
        apkPath = download;
        lastProgressTime = 0L;
    }

    @Override
    public final void onError() {
        try {
            fragment.pluginItemMap.remove(item.referer);

            ((AppCenterActivity) fragment.getActivity()).refreshCurrent(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onFinish() {
        try {
            boolean bool = AppUtils.isNetworkAvailable(fragment.getActivity());
            if (bool && !silent) {
                StatApi.submitPluginStat(0, item);
            }

            fragment.pluginItemMap.remove(item.referer);
            AppUtils.getApkPackageInfo(HHApp.getInstance(), apkPath);

            if (AppCenterActivity.deleteApkAfterInstall
                    && (ActionConstants.isSystemApp(fragment.getActivity()) || ShellExecutor
                    .isRooted())) {

                // The item is marked installing only if the store has a record for this referer.
                if (fragment.itemStore.findByReferer(item.referer) != null) {
                    fragment.itemStore.setInstalling(item.referer, true);
                }

                UpdateInstallThread apkInstallThread = new UpdateInstallThread(
                        this);
                apkInstallThread.start();
            } else {
                AppUtils.installApk(fragment.getActivity(), apkPath);
            }

            ((AppCenterActivity) fragment.getActivity()).refreshCurrent(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onProgress(int finish, int total) {
        long l = System.currentTimeMillis();
        try {
            if (lastProgressTime == 0L || l - lastProgressTime > 2000L) {
                boolean flag = ((AppCenterActivity) fragment.getActivity())
                        .isRefreshPaused();
                if (!flag) {
                    fragment.pluginItemMap.get(item.referer).appSize = total;
                    fragment.pluginItemMap.get(item.referer).downSize = finish;
                    ((AppCenterActivity) fragment.getActivity()).refreshCurrent(false);
                }

                // This is recorded even when refresh is paused, so paused ticks still use up the
                // two-second window.
                lastProgressTime = l;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
