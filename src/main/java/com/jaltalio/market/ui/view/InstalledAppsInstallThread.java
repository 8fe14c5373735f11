/*
 * Runs ActionConstants.installApk in run(), passing the fragment's activity, the referer and the
 * item; any exception is printed and swallowed.
 */
package com.jaltalio.market.ui.view;

import com.jaltalio.market.data.ActionConstants;
import com.jaltalio.market.model.items.PluginItem;

final class InstalledAppsInstallThread extends Thread {
	final InstalledAppsFragment fragment;
	final String referer;
	final PluginItem item;

	InstalledAppsInstallThread(InstalledAppsFragment fragment, String referer, PluginItem item) {
		this.fragment = fragment;
		this.referer = referer;
		this.item = item;
	}

	@Override
	public final void run() {
		try {
			// getActivity() is read when run() executes, not when the thread is built.
			ActionConstants.installApk(fragment.getActivity(), referer, item);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
