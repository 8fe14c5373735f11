/*
 * Saves one PluginItem through the FavFragment's pluginDao when run, packaged as a Runnable for
 * whatever runs it.
 */
package com.jaltalio.market.ui.view;

import com.jaltalio.market.model.items.PluginItem;

final class FavSaveItemRunnable implements Runnable {
    final FavFragment fragment;
    final PluginItem item;


    FavSaveItemRunnable(FavFragment fragment, PluginItem item) {
        this.fragment = fragment;
        this.item = item;
    }


    @Override
    public final void run() {
        this.fragment.pluginDao.saveItem(this.item);
    }
}
