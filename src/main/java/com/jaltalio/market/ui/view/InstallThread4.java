package com.jaltalio.market.ui.view;

import com.jaltalio.market.data.ActionConstants;
import com.jaltalio.market.model.items.PluginItem;

/**
 * Runs installApk off the UI thread. Any exception is printed and dropped, so the caller gets no
 * failure signal.
 */
final class InstallThread4 extends Thread {
	final AppListFragment3 fragment;
	final String referer;
	final PluginItem item;

	InstallThread4(AppListFragment3 fragment, String referer, PluginItem item) {
		this.fragment = fragment;
		this.referer = referer;
		this.item = item;
	}

	@Override
	public final void run() {
		try {
			ActionConstants.installApk(fragment.getActivity(), referer, item);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
