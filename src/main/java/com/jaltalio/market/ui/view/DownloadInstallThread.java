/*
 * Background thread used by InstallRecordDownloadCallback that calls ActionConstants.installApk
 * with the callback's activity, packageName and item, printing any exception.
 */
package com.jaltalio.market.ui.view;

import com.jaltalio.market.data.ActionConstants;

final class DownloadInstallThread extends Thread {
	final InstallRecordDownloadCallback callback;
	DownloadInstallThread(InstallRecordDownloadCallback callback1) {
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
