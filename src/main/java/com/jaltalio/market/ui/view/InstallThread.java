/*
 * Runs ActionConstants.installApk for one downloaded APK on its own thread, using the fragment's
 * current activity, the file path and the plugin item; any exception is printed and the thread
 * ends.
 */
package com.jaltalio.market.ui.view;

import com.jaltalio.market.data.ActionConstants;
import com.jaltalio.market.model.items.PluginItem;

final class InstallThread extends Thread {
	final SearchFragment owner;
	final String path;
	final PluginItem item;

	InstallThread(SearchFragment searchFragment, String path, PluginItem pluginItem) {
		this.owner = searchFragment;
		this.path = path;
		this.item = pluginItem;
	}

	@Override
	public final void run() {
		try {
			ActionConstants.installApk(this.owner.getActivity(), this.path, this.item);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
