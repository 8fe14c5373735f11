/*
 * Runs ActionConstants.installApk for one plugin and an APK path on its own thread. installPlugin
 * starts it when a finished download exists, delete-after-install is on, and the app is a system
 * app or the device is rooted. Exceptions are printed.
 */
package com.jaltalio.market.ui.view;

import com.jaltalio.market.data.ActionConstants;
import com.jaltalio.market.model.items.PluginItem;

final class PluginInstallThread extends Thread {

    PluginInstallThread(PluginListFragment fragment, String path, PluginItem item) {
        this.fragment = fragment;
        this.path = path;
        this.item = item;
    }

    public final void run() {
        try {
            ActionConstants.installApk(fragment.getActivity(), path, item);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    PluginListFragment fragment;
    String path;
    PluginItem item;
}
