package com.jaltalio.market.ui.view;

import com.jaltalio.market.model.items.PluginItem;

final class SaveItemRunnable2 implements Runnable {

    final UpdateFragment fragment;
    final PluginItem item;

    SaveItemRunnable2(UpdateFragment updatefragment, PluginItem item) {
        this.fragment = updatefragment;
        this.item = item;
    }

    @Override
    public final void run() {
        fragment.itemStore.saveItem(item);
    }
}
