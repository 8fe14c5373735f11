/*
 * Follows one plugin download through the same progress, error and finish steps as
 * PluginDownloadCallback. Here the statistics are sent before the downloadingItems entry is
 * removed. For system apps or rooted devices with deletion after install on, installation runs on
 * a PluginUpdateThread; otherwise AppUtils installs directly, checking the file first for new
 * installs.
 */
package com.jaltalio.market.ui.view;

import com.jaltalio.market.data.ActionConstants;
import com.jaltalio.market.data.AppUtils;
import com.jaltalio.market.data.ShellExecutor;
import com.jaltalio.market.data.StatApi;
import com.jaltalio.market.model.items.PluginItem;
import com.jaltalio.market.ui.activities.AppCenterActivity;
import com.jaltalio.market.ui.components.DownloadListener;

final class PluginUpdateCallback implements DownloadListener {
		final AppListFragment owner;
		final PluginItem pluginItem;
		final boolean isUpdate;
		final String savePath;
		/**
		 * Time of the last progress refresh in milliseconds, where 0 forces a refresh on the first
		 * progress call.
		 */
		long lastUpdateTime;

		PluginUpdateCallback(AppListFragment owner,
				PluginItem pluginItem, boolean isUpdate, String savePath) {
			super();
			this.owner = owner;
			this.pluginItem = pluginItem;
			this.isUpdate = isUpdate;
			this.savePath = savePath;
			this.lastUpdateTime = 0;
		}

		@Override
		public void onError() {
			try {
				this.owner.downloadingItems.remove(this.pluginItem.referer);
				((AppCenterActivity) this.owner.getActivity())
						.refreshCurrent(false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFinish() {
			try {
				// Statistics are sent only for new installs with a network connection, and this
				// happens before the entry is removed.
				if (AppUtils.isNetworkAvailable(this.owner.getActivity()))
					if (!this.isUpdate) {
						StatApi.submitPluginStat(0, this.pluginItem);
					}
				this.owner.downloadingItems.remove(this.pluginItem.referer);
				if (AppCenterActivity.deleteApkAfterInstall
						&& (ActionConstants.isSystemApp(this.owner.getActivity()) || ShellExecutor
								.isRooted())) {

					// The installing flag is set only for items that already have a database
					// record.
					if (this.owner.pluginDatabase
							.findByReferer(this.pluginItem.referer) != null)
						this.owner.pluginDatabase.setInstalling(
								this.pluginItem.referer, true);
					PluginUpdateThread updateThread = new PluginUpdateThread(
							this);
					updateThread.start();
				} else {
					if (!this.isUpdate) {
						// For a new install, an invalid or missing file opens the missing-APK
						// dialog; updates skip this check and go straight to the installer.
						if (!AppUtils.isValidApkFile(
								this.owner.getActivity(), this.savePath)) {
							this.owner.showApkMissing(this.owner.getActivity(),
									this.savePath, this.pluginItem);
						} else {
							AppUtils.installApk(this.owner.getActivity(),
									this.savePath);
						}
					} else {
						AppUtils.installApk(this.owner.getActivity(),
								this.savePath);
					}

				}
				((AppCenterActivity) this.owner.getActivity())
						.refreshCurrent(false);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onProgress(int downSize, int appSize) {

			long currTime = System.currentTimeMillis();
			try {
				// Throttles refreshes to one per 2000 ms: calls at 5000, 6000 and 7100 ms refresh
				// at 5000 and 7100 only.
				if (this.lastUpdateTime == 0
						|| currTime - this.lastUpdateTime > 2000) {
					if (!((AppCenterActivity) this.owner.getActivity())
							.isRefreshPaused()) {
						this.owner.downloadingItems.get(this.pluginItem.referer).appSize = appSize;
						this.owner.downloadingItems.get(this.pluginItem.referer).downSize = downSize;
						((AppCenterActivity) this.owner.getActivity())
								.refreshCurrent(false);

					}
					// The timestamp advances even while refresh is paused. A missing
					// downloadingItems entry throws before this line, so the next call tries
					// again.
					this.lastUpdateTime = currTime;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
