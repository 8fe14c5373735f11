/*
 * Persists one plugin item through the fragment's PluginDatabase on whatever thread runs it;
 * installPlugin hands it to AppUtils.runInBackground.
 */
package com.jaltalio.market.ui.view;

import com.jaltalio.market.model.items.PluginItem;

final class SaveItemRunnable implements Runnable {
	final SearchFragment owner;
	final PluginItem item;

	SaveItemRunnable(SearchFragment searchFragment, PluginItem pluginItem) {
		this.owner = searchFragment;
		this.item = pluginItem;
	}

	@Override
	public final void run() {
		this.owner.pluginStore.saveItem(this.item);
	}
}
