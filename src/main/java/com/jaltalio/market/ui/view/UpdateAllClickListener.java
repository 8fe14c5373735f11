/*
 * Handles taps on the update-all header. With network it calls processItem silently for each
 * non-null item whose referer is not already downloading, then submits the started items to
 * StatApi as one batch, which may be empty. Without network it shows a short toast.
 */
package com.jaltalio.market.ui.view;

import android.view.View;
import android.widget.Toast;

import com.jaltalio.market.R;
import com.jaltalio.market.data.AppUtils;
import com.jaltalio.market.data.StatApi;
import com.jaltalio.market.model.items.PluginItem;

import java.util.ArrayList;
import java.util.List;

final class UpdateAllClickListener implements View.OnClickListener {

    final UpdateFragment fragment;

    UpdateAllClickListener(UpdateFragment updatefragment) {
        this.fragment = updatefragment;
    }

    @Override
    public final void onClick(View v) {
        boolean bool = AppUtils.isNetworkAvailable(fragment.getActivity());
        if (bool) {
            if (fragment.items != null) {
                List<PluginItem> plugins = new ArrayList<PluginItem>();
                for (int index = 0; index < fragment.items.size(); index++) {

                    PluginItem item = fragment.items.get(index);

                    // The downloading-map check keeps a second tap from starting duplicates; items
                    // leave the map on finish or error and can then be queued again.
                    if (item != null
                            && !fragment.pluginItemMap.containsKey(item.referer)) {
                        fragment.processItem(item, true);
                        plugins.add(item);
                    }
                }
                StatApi.submitPlugins(plugins);
            }
        } else {
            Toast.makeText(
                    fragment.getActivity(),
                    fragment.getString(R.string.not_net), Toast.LENGTH_SHORT).show();
        }
    }
}
