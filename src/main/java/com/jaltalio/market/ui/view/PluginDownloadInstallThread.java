/*
 * Installs the APK that an UpdateDownloadListener finished downloading, reading the activity, path
 * and item from that listener on a separate thread; failures are only printed.
 */
package com.jaltalio.market.ui.view;

import com.jaltalio.market.data.ActionConstants;

final class PluginDownloadInstallThread extends Thread {
    final UpdateDownloadListener task;

    PluginDownloadInstallThread(UpdateDownloadListener appPlugin) {
        task = appPlugin;
    }

    @Override
    public final void run() {
        try {
            ActionConstants.installApk(task.fragment.getActivity(), task.apkPath,
                    task.item);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
