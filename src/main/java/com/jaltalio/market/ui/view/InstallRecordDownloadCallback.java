/*
 * Download callback for one PluginItem of InstallRecordFragment. It throttles progress into the
 * fragment's pluginItems map, and on finish or error it drops the item from that map and refreshes
 * the current page. On finish it also registers the fragment's install receiver before installing,
 * either on DownloadInstallThread for root or system installs or through AppUtils.installApk.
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

final class InstallRecordDownloadCallback implements DownloadListener {

	/**
	 * Always false, as set in the constructor, so only network availability decides whether the
	 * stat is sent.
	 */
	final boolean cancelled;
	final InstallRecordFragment fragment;
	final PluginItem item;
	long lastUpdateTime;
	/**
	 * Passed to getApkPackageInfo and to AppUtils.installApk, the same places where the other
	 * listeners pass the downloaded file path.
	 */
	final String packageName;

	InstallRecordDownloadCallback(InstallRecordFragment fragment, PluginItem item, String packageName) {
		super();
		this.fragment = fragment;
		this.item = item;
		this.cancelled = false;
		this.packageName = packageName;
		this.lastUpdateTime = 0;
	}

	@Override
	public final void onError() {
		try {
			fragment.pluginItems.remove(item.referer);
			((AppCenterActivity)fragment.getActivity()).refreshCurrent(false);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public final void onFinish() {
		try {
			if (AppUtils.isNetworkAvailable(fragment.getActivity())
					&& !cancelled) {
				StatApi.submitPluginStat(0, item);
			}
			fragment.pluginItems.remove(item.referer);
			AppUtils.getApkPackageInfo(
					HHApp.getAppContext(), packageName);
			// Called before either install path runs, so whatever the fragment registers is
			// already in place when the install completes.
			fragment.registerInstallReceiver();
			if (AppCenterActivity.deleteApkAfterInstall
					&& (ActionConstants.isSystemApp(fragment.getActivity())||ShellExecutor.isRooted())) {
				PluginItem item2 = fragment.pluginStore
						.findByReferer(item.referer);
				// Only an item that is already stored is flagged as installing; an unsaved referer
				// is not written here.
				if (item2 != null) {
					fragment.pluginStore.setInstalling(
							item.referer, true);
				}
				new DownloadInstallThread(InstallRecordDownloadCallback.this).start();
			} else {
				AppUtils.installApk(fragment.getActivity(), packageName);
			}
			((AppCenterActivity)fragment.getActivity()).refreshCurrent(false);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public final void onProgress(int downSize, int appSize) {
		long now = System.currentTimeMillis();
		try {
			// The first call passes because lastUpdateTime starts at 0. Later calls need more than
			// 2000 ms since the last accepted one; for example, 2500 ms passes and 1800 ms does
			// not.
			if (lastUpdateTime == 0 || (now - lastUpdateTime > 2000)) {
				// 当用户在下载过程中将应用删除后，在回调中会出错，故作此处理。
				if (!((AppCenterActivity)fragment.getActivity()).isRefreshPaused()) {
					fragment.pluginItems.get(item.referer).appSize = appSize;
					fragment.pluginItems.get(item.referer).downSize = downSize;
					((AppCenterActivity)fragment.getActivity()).refreshCurrent(false);
				}
				lastUpdateTime = now;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
