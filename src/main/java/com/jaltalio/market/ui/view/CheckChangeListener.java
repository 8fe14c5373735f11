/*
 * Check-state listener that the adapter attaches to each row's checkbox; it holds that adapter,
 * and its callback takes no action.
 */
package com.jaltalio.market.ui.view;

import android.widget.CompoundButton;

final class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
   
   final InstallRecordAdapter adapter;
   CheckChangeListener(InstallRecordAdapter adapter)
   {
      this.adapter = adapter;
   }
   
   @Override
   public final void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
   }
}
