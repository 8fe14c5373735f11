/*
 * Background thread that installs the APK at the listener's stored path for the listener's item,
 * using the fragment's activity as context; any exception is printed and dropped.
 */
package com.jaltalio.market.ui.view;

import com.jaltalio.market.data.ActionConstants;

final class DownloadThread extends Thread {
    final InstalledAppDownloadListener listener;

    DownloadThread(InstalledAppDownloadListener viewFrame) {
        this.listener = viewFrame;
    }

    @Override
    public final void run() {
        try {
            ActionConstants.installApk(this.listener.fragment.getActivity(),
                                       this.listener.apkPath,
                                       this.listener.item);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
