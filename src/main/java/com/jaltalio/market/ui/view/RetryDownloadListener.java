/*
 * Download callbacks for a plugin APK fetched from scratch because no stored record or file
 * existed. They match PluginDownloadListener step for step, except that the background install
 * runs on RetryDownloadInstallThread: progress updates the shared pluginsByReferer entry, finish
 * or error removes it and refreshes the activity, and finish then installs.
 */
package com.jaltalio.market.ui.view;

import com.jaltalio.market.HHApp;
import com.jaltalio.market.data.ActionConstants;
import com.jaltalio.market.data.AppUtils;
import com.jaltalio.market.data.ShellExecutor;
import com.jaltalio.market.data.StatApi;
import com.jaltalio.market.model.items.PluginItem;
import com.jaltalio.market.ui.activities.AppCenterActivity;
import com.jaltalio.market.ui.components.DownloadListener;

final class RetryDownloadListener implements DownloadListener {
	final SearchFragment owner;
	final PluginItem item;
	final boolean silent;
	final String path;
	long lastUpdate = 0;

	RetryDownloadListener(SearchFragment searchFragment, PluginItem pluginItem, String path) {
		this.owner = searchFragment;
		this.item = pluginItem;
		// Always false, so the stat on finish depends only on network availability.
		this.silent = false;
		this.path = path;
	}

	@Override
	public final void onError() {
		try {
			this.owner.pluginsByReferer.remove(this.item.referer);
			((AppCenterActivity) this.owner.getActivity()).refreshCurrent(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onFinish() {
		try {
			if (AppUtils.isNetworkAvailable(this.owner.getActivity()) && !this.silent) {
				StatApi.submitPluginStat(0, this.item);
			}
			this.owner.pluginsByReferer.remove(this.item.referer);
			AppUtils.getApkPackageInfo(HHApp.getInstance(), this.path);
			if (AppCenterActivity.deleteApkAfterInstall
					&& (ActionConstants.isSystemApp(this.owner.getActivity()) || ShellExecutor.isRooted())) {
				if (this.owner.pluginStore.findByReferer(this.item.referer) != null) {
					// Flags the stored record as installing only when one exists for this referer.
					this.owner.pluginStore.setInstalling(this.item.referer, true);
				}
				new RetryDownloadInstallThread(this).start();
			} else {
				AppUtils.installApk(this.owner.getActivity(), this.path);
			}
			((AppCenterActivity) this.owner.getActivity()).refreshCurrent(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onProgress(int downloaded, int total) {
		long currentTimeMillis = System.currentTimeMillis();
		try {
			// Throttled as in PluginDownloadListener: an update passes only on the first call or
			// after more than 2000 ms.
			if (this.lastUpdate == 0 || currentTimeMillis - this.lastUpdate > 2000) {
				if (!((AppCenterActivity) this.owner.getActivity()).isRefreshPaused()) {
					// If the entry was already removed, get returns null and the catch below ends
					// this update.
					this.owner.pluginsByReferer.get(this.item.referer).appSize = total;
					this.owner.pluginsByReferer.get(this.item.referer).downSize = downloaded;
					((AppCenterActivity) this.owner.getActivity()).refreshCurrent(false);
				}
				this.lastUpdate = currentTimeMillis;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
