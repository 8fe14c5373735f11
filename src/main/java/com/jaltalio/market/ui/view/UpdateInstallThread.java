/*
 * Thread that installs the APK a PluginInstallListener describes, reading its fragment's activity,
 * apkPath and item when run; exceptions are printed and dropped.
 */
package com.jaltalio.market.ui.view;

import com.jaltalio.market.data.ActionConstants;

final class UpdateInstallThread extends Thread {
    final PluginInstallListener task;

    UpdateInstallThread(PluginInstallListener appPlugin) {
        this.task = appPlugin;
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
