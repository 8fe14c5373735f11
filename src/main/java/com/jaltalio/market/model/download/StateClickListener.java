package com.jaltalio.market.model.download;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalio.market.R;
import com.jaltalio.market.entity.DownloadItem;
import com.jaltalio.market.entity.DownloadState;
import com.jaltalio.market.ui.components.DownloadManager;

/**
 * Handles the state button of an in-progress row. The icon and text are that row's own views.
 */
final class StateClickListener
  implements View.OnClickListener
{
  StateClickListener(DownloadAdapter adapter, ImageView icon, TextView stateText, DownloadItem item)
  {
    this.adapter = adapter;
    this.icon = icon;
    this.stateText = stateText;
    this.item = item;
  }
  
  final DownloadAdapter adapter;
  final ImageView icon;
  final TextView stateText;
  final DownloadItem item;
  
  public final void onClick(View view)
  {
    // No tag means no item is bound to the row yet.
    if (view.getTag() == null) {
      return;
    }
    // The tag holds the item currently bound to this (possibly recycled) row.
    DownloadItem clicked = (DownloadItem)view.getTag();
    int state = clicked.getFileState();
    switch (state)
    {
    // A running task is paused.
    case DownloadState.DOWNLOADING: 
      this.icon.setImageResource(R.drawable.down_pause);
      this.stateText.setText(R.string.download_downtext);
      DownloadManager.getInstance(this.adapter.context).pauseTask(clicked.getUrl());
      
      break;
    // A finished or failed item is downloaded again.
    case DownloadState.FINISH: 
    case DownloadState.ERROR: 
      this.stateText.setText(R.string.download_puasetext);
      this.icon.setImageResource(R.drawable.down_downing);
      DownloadManager.getInstance(this.adapter.context).redownload(clicked);
      break;
    // A paused item continues from the local file when a path is known; otherwise it starts a
    // new download.
    case DownloadState.PAUSE: 
      this.icon.setImageResource(R.drawable.down_downing);
      this.stateText.setText(R.string.download_puasetext);
      if (!TextUtils.isEmpty(clicked.getFullLocalPath())) {
        DownloadManager.getInstance(this.adapter.context).continueDownload(clicked);
      } else {
        DownloadManager.getInstance(this.adapter.context).download(clicked);
      }
      
      break;
    // These states do nothing.
    case DownloadState.NONE: 
    case DownloadState.INIT: 
    case DownloadState.REMOVE: 
    }
  }
}
