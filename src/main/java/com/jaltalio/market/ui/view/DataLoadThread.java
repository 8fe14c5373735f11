/*
 * Installs an APK off the calling thread, using the activity, APK path and item held by the
 * listener passed in at construction.
 */
package com.jaltalio.market.ui.view;

import com.jaltalio.market.data.ActionConstants;

final class DataLoadThread extends Thread {
    final PluginUpgradeListener fragment;
    
    DataLoadThread(PluginUpgradeListener listener) {
        super();
        this.fragment = listener;
    }

    public final void run() {
        try {
            ActionConstants.installApk(this.fragment.fragment.getActivity(), this.fragment.apkPath, this.fragment.item);
        } catch (Exception e) {
            // Install failures are only printed, so the caller gets no error signal.
            e.printStackTrace();
        }
    }
}
