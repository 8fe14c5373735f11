/*
 * Receives download callbacks for one PluginItem started from FavFragment and copies the progress
 * into the owner's itemsByReferer entry, at most once every two seconds. Finishing or failing
 * removes that entry and refreshes the current page. A finished download is then installed either
 * on FavResumeInstallThread or through AppUtils.installApk.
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

final class FavResumeDownloadListener implements DownloadListener {
    final FavFragment owner;
    final PluginItem item;
    /**
     * Set to false in the constructor and never changed, so the stat in onFinish is sent whenever
     * the network is available.
     */
    final boolean cancelled;
    final String filePath;
    /**
     * Starts at zero, so the first progress call always passes the time check.
     */
    long lastProgressTime = 0L;


    FavResumeDownloadListener(FavFragment owner, PluginItem item, String filePath) {
        this.owner = owner;
        this.item = item;
        this.cancelled = false;
        this.filePath = filePath;
    }


    @Override
    public final void onProgress(int downSize, int appSize) {
        long now = System.currentTimeMillis();
        try {
            // Example: after an accepted update, a call 1500 ms later is skipped and a call 2100
            // ms later passes, since only gaps above 2000 ms count.
            if (this.lastProgressTime == 0L || (now - this.lastProgressTime) > 2000L) {
                if (!((AppCenterActivity) this.owner.getActivity()).isRefreshPaused()) {
                    this.owner.itemsByReferer.get(this.item.referer).appSize = appSize;
                    this.owner.itemsByReferer.get(this.item.referer).downSize = downSize;
                    ((AppCenterActivity) this.owner.getActivity()).refreshCurrent(false);
                }
                // The timestamp moves even while refreshing is paused, so a sample that arrives
                // during a pause is dropped rather than shown later.
                this.lastProgressTime = now;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public final void onFinish() {

        try {
            if (AppUtils.isNetworkAvailable(this.owner.getActivity()) && !cancelled) {
                StatApi.submitPluginStat(0, this.item);
            }

            // Removed before the page refresh at the end of this method, so that refresh no longer
            // finds the item among the active downloads.
            this.owner.itemsByReferer.remove(this.item.referer);

            AppUtils.getApkPackageInfo(HHApp.getAppContext(), this.filePath);

            // Root or system-app installs run on FavResumeInstallThread and only flag an already
            // stored record as installing; otherwise AppUtils.installApk is called on this thread.
            if(AppCenterActivity.deleteApkAfterInstall && (ActionConstants.isSystemApp(this.owner.getActivity()) || ShellExecutor.isRooted())) {

                // only update db when item has saved
                PluginItem tmpPluginItem = this.owner.pluginDao.findByReferer(this.item.referer);
                if(tmpPluginItem != null) {
                    this.owner.pluginDao.setInstalling(this.item.referer,true);
                }

                new FavResumeInstallThread(this).start();
            } else {
                AppUtils.installApk(this.owner.getActivity(), this.filePath);
            }

            ((AppCenterActivity) this.owner.getActivity()).refreshCurrent(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public final void onError() {
        try {
            this.owner.itemsByReferer.remove(this.item.referer);
            ((AppCenterActivity) this.owner.getActivity()).refreshCurrent(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
