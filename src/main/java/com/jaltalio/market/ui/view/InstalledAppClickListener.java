/*
 * Handles a tap on an installed-app row's action area: it starts
 * InstalledAppsFragment.handlePluginAction for that item, or shows the no-network toast when there
 * is no connection.
 */
package com.jaltalio.market.ui.view;

import android.view.View;
import android.widget.Toast;

import com.jaltalio.market.R;
import com.jaltalio.market.model.items.PluginItem;
import com.jaltalio.market.data.AppUtils;

final class InstalledAppClickListener implements View.OnClickListener {
   final PluginItem item;
   final InstalledAppsAdapter adapter;

   InstalledAppClickListener(InstalledAppsAdapter adapter, PluginItem item) {
      super();
      this.adapter = adapter;
      this.item = item;
   }

   public final void onClick(View view) {
      // An item already in pluginsByReferer is being downloaded, so repeated taps are ignored
      // instead of starting a second download.
      if(!this.adapter.fragment.pluginsByReferer.containsKey(this.item.referer)) {
         if(AppUtils.isNetworkAvailable(this.adapter.fragment.getActivity())) {
            this.adapter.fragment.handlePluginAction(this.item);
         } else {
            Toast.makeText(this.adapter.fragment.getActivity(), this.adapter.fragment.getString(R.string.not_net), Toast.LENGTH_SHORT).show();
         }
      }

   }
}
