/*
 * Runnable that saves one plugin item through the update fragment's itemStore; no exception is
 * caught, so a failing save reaches whoever runs it.
 */
package com.jaltalio.market.ui.view;

import com.jaltalio.market.model.items.PluginItem;

final class UpdateSaveItemRunnable implements Runnable {

    final UpdateFragment fragment;
    final PluginItem item;

    UpdateSaveItemRunnable(UpdateFragment updatefragment, PluginItem item) {
        this.fragment = updatefragment;
        this.item = item;
    }

    @Override
    public final void run() {
        fragment.itemStore.saveItem(item);
    }
}
