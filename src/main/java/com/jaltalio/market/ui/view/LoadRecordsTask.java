/*
 * Loads the non-preset plugin records from the store off the main thread and groups them into a
 * flat row list, with a header row before each run of equal install times. On the main thread it
 * publishes that list to the fragment, refreshes the adapter, and switches between the list with
 * its delete bar and the empty layout. It also sets the fragment's totalCount, which the checkbox
 * listener uses as the select-all ceiling.
 */
package com.jaltalio.market.ui.view;

import android.os.AsyncTask;
import android.view.View;

import com.jaltalio.market.model.items.PluginItem;

import java.util.ArrayList;
import java.util.List;

final class LoadRecordsTask extends AsyncTask {
   
   final InstallRecordFragment owner;
   
   LoadRecordsTask(InstallRecordFragment owner)
   {
      this.owner = owner;
   }
   
   @Override
   protected final Object doInBackground(Object... params) {
      List<PluginItem> items = new ArrayList<PluginItem>();
      List<PluginItem> plugins = owner.pluginStore.getNonPresetItems();
      String time = "";
      // Only consecutive equal times share a header: times A, A, B give header A, two plugins,
      // header B, one plugin, five rows in all.
      for(int i = 0; i < plugins.size(); i++) {
         PluginItem p = (PluginItem)plugins.get(i);
         if(!time.equals(p.install_time)) {
            // header row that starts a new install date group
            PluginItem header = new PluginItem();
            header.install_time = p.install_time;
            header.isInstall_time = 1;
            items.add(header);
            time = p.install_time;
         }
         items.add(p);
      }
      
      // Counts plugins only, not headers, so the five rows above give a totalCount of 3.
      owner.totalCount = plugins.size();
      return items;
   }
   
   @Override
   protected final void onPostExecute(Object obj) {
      List result = (List)obj;
      super.onPostExecute(result);
      // When the fragment's list view is null, no field or view is updated.
      if(owner.listView != null) {
         if(result != null) {
            owner.items = result;
            // An empty result is stored but the adapter is not notified; the empty layout below
            // covers that case.
            if(owner.items != null && owner.items.size() != 0 && owner.adapter != null) {
               owner.adapter.notifyDataSetChanged();
            }
         }
         if(owner.loadProgress != null) {
            owner.loadProgress.setVisibility(View.GONE);
            // A non-empty list shows the list and the bottom delete bar; otherwise the empty
            // layout replaces both.
            if(owner.items != null && owner.items.size() > 0) {
               owner.listView.setVisibility(View.VISIBLE);
               owner.emptyLayout.setVisibility(View.GONE);
               owner.bottomDeleteBar.setVisibility(View.VISIBLE);
            } else {
               owner.bottomDeleteBar.setVisibility(View.GONE);
               owner.listView.setVisibility(View.GONE);
               owner.emptyLayout.setVisibility(View.VISIBLE);
            }
         }
      }
   }
   
   @Override
   protected final void onProgressUpdate(Object[] values) {
      super.onProgressUpdate((Integer[])values);
   }
   
   @Override
   protected final void onPreExecute() {
      super.onPreExecute();
      // The progress view is shown here and hidden in onPostExecute, both only when it is not
      // null.
      if(owner.loadProgress != null) {
         owner.loadProgress.setVisibility(View.VISIBLE);
      }
   }
}
