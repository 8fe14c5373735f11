package com.jaltalio.market.ui.view;

import com.jaltalio.market.data.ActionConstants;

final class PluginInstallThread2 extends Thread {
    final PluginInstallListener task;

    PluginInstallThread2(PluginInstallListener appPlugin) {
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
