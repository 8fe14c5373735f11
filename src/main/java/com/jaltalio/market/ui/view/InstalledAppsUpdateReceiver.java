/*
 * Handles two broadcast actions for InstalledAppsFragment: PAGE_UPDATE posts an
 * InstalledAppsRefreshRunnable on the fragment's uiHandler 500 ms later, and installFailAction
 * redraws the fragment's list adapter at once.
 */
package com.jaltalio.market.ui.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jaltalio.market.data.ActionConstants;

final class InstalledAppsUpdateReceiver extends BroadcastReceiver {
   final InstalledAppsFragment fragment;

   InstalledAppsUpdateReceiver(InstalledAppsFragment appListFragment) {
      super();
      this.fragment = appListFragment;
   }


   public final void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      // The two checks are independent, and any other action matches neither and does nothing.
      if(action.equals("PAGE_UPDATE")) {
         this.fragment.uiHandler.postDelayed(new InstalledAppsRefreshRunnable(this), 500L);
      }

      if(action.equals(ActionConstants.installFailAction)) {
         this.fragment.listAdapter.notifyDataSetChanged();
      }

   }
}
