/*
 * Saves one plugin item to the owning fragment's pluginDatabase when run, so the caller decides
 * the thread by where it posts the runnable.
 */
package com.jaltalio.market.ui.view;

import com.jaltalio.market.model.items.PluginItem;

final class PluginActionRunnable implements Runnable {
		final AppListFragment owner;
		final PluginItem itemCopy;

		PluginActionRunnable(AppListFragment owner,
				PluginItem itemCopy) {
			super();
			this.owner = owner;
			this.itemCopy = itemCopy;
		}

		@Override
		public void run() {
			this.owner.pluginDatabase.saveItem(this.itemCopy);
		}
	}
