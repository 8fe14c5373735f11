package com.jaltalio.market.ui.view;

import com.jaltalio.market.data.ActionConstants;

final class InstallThread22 extends Thread {
    final FavDownloadListener2 callback;

    InstallThread22(FavDownloadListener2 callback) {
        super();
        this.callback = callback;
    }


    @Override
    public final void run() {
        try {
            ActionConstants.installApk(this.callback.owner.getActivity(), this.callback.filePath, this.callback.item);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
}
