/*
 * Background half of PluginDownloadListener.onFinish: calls ActionConstants.installApk with the
 * listener's fragment activity, APK path and item, and prints any exception.
 */
package com.jaltalio.market.ui.view;

import com.jaltalio.market.data.ActionConstants;

final class ReinstallThread extends Thread {
	final PluginDownloadListener listener;

	ReinstallThread(PluginDownloadListener downloadListener) {
		this.listener = downloadListener;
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
