/*
 * Caches the views of one installed-apps row, including the right-hand action area, so
 * InstalledAppsAdapter can rebind recycled rows.
 */
package com.jaltalio.market.ui.view;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class InstalledAppViewHolder {
   TextView nameView;
   TextView descView;
   TextView sizeView;
   ImageView iconView;
   ImageView typeView;
   TextView installedView;
   TextView percentView;

   final InstalledAppsAdapter adapter;
   LinearLayout rightPart;

   InstalledAppViewHolder(InstalledAppsAdapter listAdapter) {
      super();
      this.adapter = listAdapter;
   }


}
