/*
 * Calls installApk on its own thread with the owner fragment's activity and the callback's save
 * path and plugin item; any exception is printed and dropped.
 */
package com.jaltalio.market.ui.view;

import com.jaltalio.market.data.ActionConstants;

final class AppListInstallThread extends Thread {
		final PluginDownloadCallback callback;

		AppListInstallThread(PluginDownloadCallback callback) {
			super();
			this.callback = callback;
		}

		@Override
		public void run() {
			try {
				ActionConstants.installApk(this.callback.owner.getActivity(),
						this.callback.savePath, this.callback.pluginItem);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
