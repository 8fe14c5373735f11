package com.jaltalio.market.ui.view;

import com.jaltalio.market.data.ActionConstants;

final class DownloadInstallThread extends Thread {
	final DownloadCallback2 callback;
	DownloadInstallThread(DownloadCallback2 callback1) {
		super();
		callback = callback1;
	}

	@Override
	public final void run() {
		try {
			ActionConstants.installApk(callback.fragment.getActivity(),
					callback.packageName, callback.item);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
