/*
 * Runs ActionConstants.installApk for one fragment's activity, APK path and plugin item on its own
 * thread, so the caller does not block during the install.
 */
package com.jaltalio.market.ui.view;

import com.jaltalio.market.data.ActionConstants;
import com.jaltalio.market.model.items.PluginItem;

/**
 * Installs a downloaded APK quietly, off the main thread.
 */
final class ShellInstallThread extends Thread {
	final AppListFragment fragment;
	final String path;
	final PluginItem item;

	ShellInstallThread(AppListFragment fragment, String path, PluginItem item) {
		this.fragment = fragment;
		this.path = path;
		this.item = item;
	}

	@Override
	public final void run() {
		try {
			// The activity is read when the thread runs, not when it is built; any exception is
			// printed and dropped.
			ActionConstants.installApk(fragment.getActivity(), path, item);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
