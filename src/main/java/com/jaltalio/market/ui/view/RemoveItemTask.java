/*
 * Runnable that, when run, saves its one plugin item to the fragment's plugin database on whatever
 * thread runs it.
 */
package com.jaltalio.market.ui.view;

import com.jaltalio.market.model.items.PluginItem;

/**
 * 将插件条目保存到数据库的任务
 */
final class RemoveItemTask implements Runnable {
    final InstalledAppsFragment fragment;
    final PluginItem item;

    RemoveItemTask(InstalledAppsFragment fragment, PluginItem tmpItem) {
        this.fragment = fragment;
        this.item = tmpItem;
    }

    @Override
    public final void run() {
        this.fragment.pluginDatabase.saveItem(this.item);
    }
}
