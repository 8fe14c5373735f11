package com.jaltalio.market.ui.view;

import com.jaltalio.market.model.items.PluginItem;

final class SaveItemOnDownloadRunnable implements Runnable {

    final UpdateFragment fragment;
    final PluginItem item;

    SaveItemOnDownloadRunnable(UpdateFragment updatefragment, PluginItem item) {
        this.fragment = updatefragment;
        this.item = item;
    }

    @Override
    public final void run() {
        fragment.itemStore.saveItem(item);
    }
}
