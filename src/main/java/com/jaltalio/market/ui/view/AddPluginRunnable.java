/*
 * Saves one plugin item through the fragment's plugin database when run. installPlugin hands it to
 * AppUtils.runInBackground each time it queues a download.
 */
package com.jaltalio.market.ui.view;

import com.jaltalio.market.model.items.PluginItem;

final class AddPluginRunnable implements Runnable {

    AddPluginRunnable(PluginListFragment fragment, PluginItem pluginItem) {
        this.fragment = fragment;
        item = pluginItem;
    }

    public final void run() {
        fragment.pluginDao.saveItem(item);
    }

    PluginListFragment fragment;
    PluginItem item;
}
