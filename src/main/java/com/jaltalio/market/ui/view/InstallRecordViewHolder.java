/*
 * Holds the views of one InstallRecordFragment row, including a check box and a detail layout,
 * plus the PluginItem the row currently shows, so recycled rows skip view lookups.
 */
package com.jaltalio.market.ui.view;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltalio.market.model.items.PluginItem;

final class InstallRecordViewHolder {
   
   TextView installTimeText;
   TextView nameText;
   TextView descriptionText;
   TextView sizeText;
   TextView installedText;
   TextView downPercentText;
   LinearLayout rightPartLayout;
   RelativeLayout detailLayout;
   ImageView iconView;
   ImageView typeIconView;
   PluginItem item;
   CheckBox checkBox;
   final InstallRecordFragment owner;
   
   InstallRecordViewHolder(InstallRecordFragment owner)
   {
      this.owner = owner;
   }

}
