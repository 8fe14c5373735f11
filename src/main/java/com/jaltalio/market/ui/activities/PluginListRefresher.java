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
        if (owner.activity.getUpdatablePlugins() != null
                && owner.activity.getUpdatablePlugins().size() > 0) {
            List<PluginItem> thePlugins = new ArrayList<PluginItem>();
            for (int i = 0; i < owner.activity.getUpdatablePlugins().size(); i++) {
                owner.activity.primaryFragments.get(0).updatePlugin(
                        owner.activity.getUpdatablePlugins().get(i), true);
                thePlugins.add(owner.activity.getUpdatablePlugins().get(i));
            }
            // 在这里上报更新应用信息
            StatApi.submitPlugins(thePlugins);
        }
    }
}
