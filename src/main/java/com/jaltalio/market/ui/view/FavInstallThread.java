/*
 * Runs the silent install of a finished download off the main thread, reading the activity, APK
 * path and plugin item through the FavDownloadListener that started it; any exception is only
 * logged.
 */
package com.jaltalio.market.ui.view;

import com.jaltalio.market.data.ActionConstants;

final class FavInstallThread extends Thread {
    final FavDownloadListener callback;

    FavInstallThread(FavDownloadListener listener) {
        super();
        this.callback = listener;
    }

    @Override
    public final void run() {
        try {
            ActionConstants.installApk(this.callback.owner.getActivity(), this.callback.filePath, this.callback.item);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
