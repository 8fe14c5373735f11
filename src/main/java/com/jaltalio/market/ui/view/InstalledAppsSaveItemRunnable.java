package com.jaltalio.market.ui.view;

import com.jaltalio.market.model.items.PluginItem;

/**
 * Saves one item to the plugin database, off the main thread.
 */
final class InstalledAppsSaveItemRunnable implements Runnable {
    final InstalledAppsFragment fragment;
    final PluginItem item;

    InstalledAppsSaveItemRunnable(InstalledAppsFragment fragment, PluginItem item) {
        this.fragment = fragment;
        this.item = item;
    }

    public final void run() {
        // This runs on the thread AppUtils.runInBackground uses, so saveItem is called off the
        // main thread.
        fragment.pluginDatabase.saveItem(item);
    }
}
