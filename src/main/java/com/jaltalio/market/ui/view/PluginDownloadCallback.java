/*
 * Follows one plugin APK download for the owning fragment. It writes throttled progress into the
 * fragment's downloadingItems entry, and on error or finish it removes that entry and refreshes
 * the activity's current view. On finish it starts a background AppListInstallThread when APK
 * deletion after install is on and the app is a system app or the device is rooted. Otherwise it
 * installs through AppUtils, checking the file first for new installs.
 */
package com.jaltalio.market.ui.view;

import com.jaltalio.market.data.ActionConstants;
import com.jaltalio.market.data.AppUtils;
import com.jaltalio.market.data.ShellExecutor;
import com.jaltalio.market.data.StatApi;
import com.jaltalio.market.model.items.PluginItem;
import com.jaltalio.market.ui.activities.AppCenterActivity;
import com.jaltalio.market.ui.components.DownloadListener;

final class PluginDownloadCallback implements DownloadListener {
		final AppListFragment owner;
		final PluginItem pluginItem;
		final boolean isUpdate;
		final String savePath;
		/**
		 * Time of the last progress refresh in milliseconds, where 0 means no refresh yet, so the
		 * first progress call always refreshes.
		 */
		long lastUpdateTime;

		PluginDownloadCallback(AppListFragment owner,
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
				// The entry is removed before installing, so the item stops showing as downloading
				// even if a later step throws.
				this.owner.downloadingItems.remove(this.pluginItem.referer);
				if (AppUtils.isNetworkAvailable(this.owner.getActivity()))
					if (!this.isUpdate) {
						StatApi.submitPluginStat(0, this.pluginItem);
					}
				if (AppCenterActivity.deleteApkAfterInstall
						&& (ActionConstants.isSystemApp(this.owner.getActivity()) || ShellExecutor
								.isRooted())) {

					// The item is flagged as installing only when the database already holds a
					// record for its referer.
					if (this.owner.pluginDatabase
							.findByReferer(this.pluginItem.referer) != null)
						this.owner.pluginDatabase.setInstalling(
								this.pluginItem.referer, true);
					AppListInstallThread installThread = new AppListInstallThread(
							this);
					installThread.start();
				} else {
					if (!this.isUpdate) {
						// For a new install, a missing or invalid file opens the fragment's
						// missing-APK dialog instead of the installer.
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
			try {
				long currTime = System.currentTimeMillis();
				try {
					// Refreshes at most once per 2000 ms: with calls at 10000, 11500 and 12100 ms,
					// the first and last refresh and the middle one is skipped.
					if (this.lastUpdateTime == 0
							|| currTime - this.lastUpdateTime > 2000) {
						if (!((AppCenterActivity) this.owner.getActivity())
								.isRefreshPaused()) {
							this.owner.downloadingItems.get(this.pluginItem.referer).appSize = appSize;
							this.owner.downloadingItems.get(this.pluginItem.referer).downSize = downSize;
							((AppCenterActivity) this.owner.getActivity())
									.refreshCurrent(false);
						}
						// The timestamp advances even while refresh is paused, so progress during
						// a pause is dropped. If the referer has no entry, the exception skips
						// this line and the next call tries again.
						this.lastUpdateTime = currTime;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
