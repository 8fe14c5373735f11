package com.jaltalio.market.ui.view;

import com.jaltalio.market.HHApp;
import com.jaltalio.market.data.ActionConstants;
import com.jaltalio.market.data.AppUtils;
import com.jaltalio.market.data.ShellExecutor;
import com.jaltalio.market.data.StatApi;
import com.jaltalio.market.model.items.PluginItem;
import com.jaltalio.market.ui.activities.AppCenterActivity;
import com.jaltalio.market.ui.components.DownloadListener;

/**
 * Follows one plugin download started by FavFragment. Progress updates are throttled to one every
 * 2 seconds; each one writes the byte counts into the fragment's shared itemsByReferer map and
 * refreshes the activity. When the download finishes, a stat is submitted if the network is up and
 * the map entry is removed. The APK is then installed silently on a FavInstallThread when
 * deleteApkAfterInstall holds and the app is a system app or the device is rooted; otherwise it
 * goes to the regular installer. On error, the entry is only removed and the list refreshed.
 */
final class FavDownloadListener implements DownloadListener {
    final FavFragment owner;
    final PluginItem item;
    final boolean cancelled;
    final String filePath;
    /**
     * 0 means no update has been applied yet, so the first progress callback always goes through.
     */
    long lastProgressTime = 0L;

    FavDownloadListener(FavFragment favFragment, PluginItem pluginItem, String strFilePath) {
        super();
        this.owner = favFragment;
        this.item = pluginItem;
        this.cancelled = false;
        this.filePath = strFilePath;
    }

    @Override
    public final void onProgress(int downSize, int appSize) {
        long now = System.currentTimeMillis();
        try {
            // Example: callbacks at 0ms, 1500ms and 2100ms; the first passes because
            // lastProgressTime is 0, the second is dropped, and the third passes because 2100 >
            // 2000.
            if (this.lastProgressTime == 0L || (now - this.lastProgressTime) > 2000) {
                // While a pull refresh is in progress (see FavFragment.onStartRefresh), the sizes
                // are not written, but the timer below still advances.
                if (!((AppCenterActivity) this.owner.getActivity()).isRefreshPaused()) {
                    // The map entry must still exist; if it was removed, the NullPointerException
                    // is caught and logged below.
                    this.owner.itemsByReferer.get(this.item.referer).appSize = appSize;
                    this.owner.itemsByReferer.get(this.item.referer).downSize = downSize;
                    ((AppCenterActivity) this.owner.getActivity()).refreshCurrent(false);
                }
                this.lastProgressTime = now;
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    @Override
    public final void onFinish() {
        try {

            if (AppUtils.isNetworkAvailable(this.owner.getActivity())) {
                if (!this.cancelled) {
                    StatApi.submitPluginStat(0, this.item);
                }
            }

            // The entry is removed before the refresh at the end, so the row no longer shows as
            // downloading.
            this.owner.itemsByReferer.remove(this.item.referer);
            AppUtils.getApkPackageInfo(HHApp.getAppContext(), this.filePath);
            // The silent install path applies only when APKs are deleted after install and the app
            // is a system app or the device is rooted.
            if (AppCenterActivity.deleteApkAfterInstall && (ActionConstants.isSystemApp(this.owner.getActivity()) || ShellExecutor.isRooted())) {
                PluginItem savedItem = this.owner.pluginDao.findByReferer(this.item.referer);
                if (savedItem != null) {
                    // The saved record is flagged as installing before the background install
                    // starts; if no record exists for this referer, it is left alone.
                    this.owner.pluginDao.setInstalling(this.item.referer, true);
                }

                new FavInstallThread(this).start();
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
        // Any failure here is only logged; no retry is started.
        try {
            this.owner.itemsByReferer.remove(this.item.referer);
            ((AppCenterActivity) this.owner.getActivity()).refreshCurrent(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
