package com.jaltalio.market.model.download;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalio.market.R;
import com.jaltalio.market.entity.DownloadItem;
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
    if ((view.getTag() == null) || (view.getTag() == null)) {
      return;
    }
    // The tag holds the item currently bound to this (possibly recycled) row.
    DownloadItem clicked = (DownloadItem)view.getTag();
    int state = clicked.getFileState();
    String tag = DownloadAdapter.TAG;
    String str = "onClick state:" + state;
    switch (state)
    {
    // State 2 (running) pauses the task.
    case 2: 
      this.icon.setImageResource(R.drawable.down_pause);
      this.stateText.setText(R.string.download_downtext);
      DownloadManager.getInstance(this.adapter.context).pauseTask(clicked.getUrl());
      
      break;
    // States 5 and 6 ask DownloadManager to download the item again.
    case 5: 
    case 6: 
      this.stateText.setText(R.string.download_puasetext);
      this.icon.setImageResource(R.drawable.down_downing);
      DownloadManager.getInstance(this.adapter.context).redownload(clicked);
      break;
    // State 3 continues from the local file when a path is known; otherwise it starts a new
    // download.
    case 3: 
      this.icon.setImageResource(R.drawable.down_downing);
      this.stateText.setText(R.string.download_puasetext);
      if (!TextUtils.isEmpty(clicked.getFullLocalPath())) {
        DownloadManager.getInstance(this.adapter.context).continueDownload(clicked);
      } else {
        DownloadManager.getInstance(this.adapter.context).download(clicked);
      }
      
      break;
    // These states do nothing.
    case 0: 
    case 1: 
    case 4: 
    }
  }
}
