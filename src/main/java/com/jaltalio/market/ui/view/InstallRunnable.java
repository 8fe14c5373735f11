package com.jaltalio.market.ui.view;

import com.jaltalio.market.model.items.PluginItem;

/**
 * Wraps one handlePluginAction call for one item so it can be posted and run later.
 */
final class InstallRunnable implements Runnable {
    final InstalledAppsFragment adapter;
    final PluginItem item;

    InstallRunnable(InstalledAppsFragment applistfragment3, PluginItem pluginitem) {
        adapter = applistfragment3;
        item = pluginitem;
    }

    public final void run() {
        adapter.pluginDatabase.saveItem(item);
    }
}
