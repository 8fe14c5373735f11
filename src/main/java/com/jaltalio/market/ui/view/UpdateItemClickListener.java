/*
 * Click listener for an update row that hands the row's plugin item to the fragment's processItem
 * when online, or shows the no-network toast when offline.
 */
package com.jaltalio.market.ui.view;

import android.view.View;
import android.widget.Toast;

import com.jaltalio.market.R;
import com.jaltalio.market.model.items.PluginItem;
import com.jaltalio.market.data.AppUtils;

/**
 * 插件内部类-[条目点击监听]
 */
final class UpdateItemClickListener implements View.OnClickListener {
    final UpdateListAdapter adapter;
    final PluginItem pluginItem;

    UpdateItemClickListener(UpdateListAdapter adapter, PluginItem item) {
        this.adapter = adapter;
        this.pluginItem = item;
    }

    @Override
    public final void onClick(View view) {
        // pluginItemMap is keyed by referer, so a click on an item the fragment already tracks
        // does nothing at all, not even the toast.
        if (!this.adapter.fragment.pluginItemMap.containsKey(this.pluginItem.referer)) {
            if (AppUtils.isNetworkAvailable(this.adapter.fragment.getActivity())) {
                // The return keeps the no-network toast below from showing after a successful
                // hand-over.
                this.adapter.fragment.processItem(this.pluginItem, false);
                return;
            }
            Toast.makeText(this.adapter.fragment.getActivity(), this.adapter.fragment.getString(R.string.not_net), Toast.LENGTH_SHORT).show();
        }
    }
}
