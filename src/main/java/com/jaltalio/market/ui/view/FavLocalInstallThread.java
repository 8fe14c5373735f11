/*
 * Runs ActionConstants.installApk on its own thread for one downloaded file and its PluginItem,
 * using the FavFragment's current activity.
 */
package com.jaltalio.market.ui.view;

import com.jaltalio.market.data.ActionConstants;
import com.jaltalio.market.model.items.PluginItem;

final class FavLocalInstallThread extends Thread {
    final FavFragment fragment;
    final String filePath;
    final PluginItem item;

    FavLocalInstallThread(FavFragment fragment, String filePath, PluginItem item) {
        super();
        this.fragment = fragment;
        this.filePath = filePath;
        this.item = item;
    }

    @Override
    public final void run() {
        try {
            ActionConstants.installApk(this.fragment.getActivity(), this.filePath, this.item);
        } catch (Exception e) {
            // Exceptions from the install are printed and then dropped, so the fragment receives
            // no result from this thread.
            e.printStackTrace();
        }

    }
}
