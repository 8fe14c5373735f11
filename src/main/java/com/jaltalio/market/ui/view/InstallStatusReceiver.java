/*
 * Broadcast receiver that, on the install-failure action, tells the fragment's adapter its data
 * changed so every row recomputes its status; other actions are ignored.
 */
package com.jaltalio.market.ui.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jaltalio.market.data.ActionConstants;

final class InstallStatusReceiver extends BroadcastReceiver {
   
   final InstallRecordFragment owner;
   
  InstallStatusReceiver(InstallRecordFragment owner) {
      this.owner = owner;
   }
   
   @Override
   public final void onReceive(Context context, Intent intent) {
      if(intent.getAction().equals(ActionConstants.installFailAction))
         owner.adapter.notifyDataSetChanged();
   }
}
