/*
 * Runs the installation of one already downloaded APK on its own thread, so the caller is not
 * blocked; any exception from the install is only printed.
 */
package com.jaltalio.market.ui.view;

import com.jaltalio.market.data.ActionConstants;
import com.jaltalio.market.model.items.PluginItem;

final class ApkInstallThread extends Thread {

    final UpdateFragment fragment;

    final String apkPath;
    final PluginItem item;

    /**
     * The json argument is the APK file path, despite its name.
     */
    ApkInstallThread(UpdateFragment updatefragment, String json,
                     PluginItem dsApp) {
        fragment = updatefragment;

        apkPath = json;
        item = dsApp;
    }

    @Override
    public final void run() {
        try {
            ActionConstants.installApk(
                    fragment.getActivity(), apkPath, item);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }
}
