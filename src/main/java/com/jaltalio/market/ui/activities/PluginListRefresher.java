/*
 * Posted by CfgBroadcastReceiver. It passes each item of the activity's plugin list to installItem
 * on the first main fragment with true, copies the items into a new list, and submits that list
 * through StatApi. Nothing happens when the list is null or empty.
 */
package com.jaltalio.market.ui.activities;

import com.jaltalio.market.model.items.PluginItem;
import com.jaltalio.market.data.StatApi;

import java.util.ArrayList;
import java.util.List;

final class PluginListRefresher implements Runnable {
    final CfgBroadcastReceiver owner;

    PluginListRefresher(CfgBroadcastReceiver owner) {
        this.owner = owner;
	}

	@Override
    public final void run() {
        if (owner.activity.getPluginList() != null
                && owner.activity.getPluginList().size() > 0) {
            List<PluginItem> thePlugins = new ArrayList<PluginItem>();
            for (int i = 0; i < owner.activity.getPluginList().size(); i++) {
                owner.activity.mainFragments.get(0).installItem(
                        owner.activity.getPluginList().get(i), true);
                thePlugins.add(owner.activity.getPluginList().get(i));
            }
            // 在这里上报更新应用信息
            StatApi.submitPlugins(thePlugins);
        }
    }
}
