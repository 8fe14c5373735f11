/*
 * Background install started by RetryDownloadListener.onFinish: calls ActionConstants.installApk
 * with that listener's fragment activity, path and item; exceptions are printed.
 */
package com.jaltalio.market.ui.view;

import com.jaltalio.market.data.ActionConstants;

final class RetryDownloadInstallThread extends Thread {
	final RetryDownloadListener listener;

	RetryDownloadInstallThread(RetryDownloadListener retryDownloadListener) {
		this.listener = retryDownloadListener;
	}

	@Override
	public final void run() {
		try {
			ActionConstants.installApk(this.listener.owner.getActivity(), this.listener.path, this.listener.item);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
