/*
 * Turns a click on a row's menu area into a long click on the whole row view.
 */
package com.jaltalio.market.model.download;

import android.view.View;

final class MenuClickListener
  implements View.OnClickListener
{
  MenuClickListener(DownloadAdapter adapter, View view)
  {
    this.adapter = adapter;
    this.view = view;
  }
  
  final DownloadAdapter adapter;
  final View view;
  
  public final void onClick(View clicked)
  {
    this.view.performLongClick();
  }
}
