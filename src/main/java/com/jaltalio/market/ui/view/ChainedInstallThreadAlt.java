package com.jaltalio.market.ui.view;

import com.jaltalio.market.data.ActionConstants;

final class ChainedInstallThreadAlt extends Thread {
    ChainedInstallThreadAlt(DownloadCallback callback) {
        super();
        this.callback = callback;
    }

    public final void run() {
        try {
            ActionConstants.installApk(callback.fragment.getActivity(), callback.path, callback.item);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    DownloadCallback callback;
}
