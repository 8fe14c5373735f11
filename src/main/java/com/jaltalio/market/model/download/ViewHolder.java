/*
 * Holds the child views of one download row as the row's tag, so a recycled row skips the lookups;
 * stateText and progressBar are set only in downloading mode.
 */
package com.jaltalio.market.model.download;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

final class ViewHolder
{
  ViewHolder(DownloadAdapter adapter)
  {
    this.adapter = adapter;
  }
  
  TextView sizeText;
  TextView stateText;
  ProgressBar progressBar;
  TextView nameText;
  ImageView icon;
  LinearLayout menu;
  ImageView stateIcon;
  LinearLayout stateButton;
  final DownloadAdapter adapter;
}
