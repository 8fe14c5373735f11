/*
 * Handles clicks on a row's action area by opening an installed, up-to-date app or starting the
 * fragment's item task, and shows a no-network toast when offline.
 */
package com.jaltalio.market.ui.view;

import android.view.View;
import android.widget.Toast;

import com.jaltalio.market.R;
import com.jaltalio.market.model.items.PluginItem;
import com.jaltalio.market.data.AppUtils;
import com.jaltalio.market.data.StatApi;

final class ItemRowClickListener implements View.OnClickListener {
   
   final PluginItem item;
   final InstallRecordAdapter adapter;
   ItemRowClickListener(InstallRecordAdapter adapter, PluginItem item)
   {
      this.adapter = adapter;
      this.item = item;
   }
   
   @Override
   public final void onClick(View view) {
      // Clicks do nothing while the referer is in the fragment's progress map.
      if(!adapter.owner.pluginItems.containsKey(item.referer))
         if(item.isInst() && !item.isUpdate) {
            AppUtils.launchApp(adapter.owner.getActivity(), item.referer);
            if(AppUtils.isNetworkAvailable(adapter.owner.getActivity()))
               StatApi.submitPluginStat(2, item);
         } else if(AppUtils.isNetworkAvailable(adapter.owner.getActivity()))
            adapter.owner.startItemTask(item);
         else
              Toast.makeText(adapter.owner.getActivity(), adapter.owner.getString(R.string.not_net), Toast.LENGTH_SHORT).show();
   }
}
