/*
 * Installs the file of a finished FavResumeDownloadListener on a separate thread, reading the
 * activity, the path and the item from that listener.
 */
package com.jaltalio.market.ui.view;

import com.jaltalio.market.data.ActionConstants;

final class FavResumeInstallThread extends Thread {
    final FavResumeDownloadListener callback;

    FavResumeInstallThread(FavResumeDownloadListener callback) {
        super();
        this.callback = callback;
    }


    @Override
    public final void run() {
        try {
            ActionConstants.installApk(this.callback.owner.getActivity(), this.callback.filePath, this.callback.item);
        } catch (Exception ex) {
            // Failures are printed only.
            ex.printStackTrace();
        }

    }
}
