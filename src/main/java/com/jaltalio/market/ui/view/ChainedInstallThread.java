/*
 * Installs a finished download on its own thread, taking the activity, file path and plugin item
 * from the DownloadCallback that started it. Failures are printed, not rethrown.
 */
package com.jaltalio.market.ui.view;

import com.jaltalio.market.data.ActionConstants;

final class ChainedInstallThread extends Thread {
    ChainedInstallThread(DownloadCallback callback) {
        super();
        this.callback = callback;
    }

    public final void run() {
        try {
            ActionConstants.installApk(callback.fragment.getActivity(), callback.path, callback.item);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    DownloadCallback callback;
}
