package com.jaltalio.market.ui.view;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Caches a row's child views on the convertView tag, so rebinding avoids repeated findViewById.
 */
final class ViewHolder5 {
   TextView nameView;
   TextView descView;
   TextView sizeView;
   ImageView iconView;
   ImageView typeView;
   TextView installedView;
   TextView percentView;

   final AppListAdapter3 adapter;
   LinearLayout rightPart;

   private ViewHolder5(AppListAdapter3 listAdapter) {
      super();
      this.adapter = listAdapter;
   }

   /**
    * The byte argument only tells this constructor apart; its value is ignored.
    */
   ViewHolder5(AppListAdapter3 listAdapter, byte unused) {
      this(listAdapter);
   }

}
