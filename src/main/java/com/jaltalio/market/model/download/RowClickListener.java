/*
 * Passes a click on a finished row to that row's menu view, found through the ViewHolder tag, and
 * does nothing when the tag is absent.
 */
package com.jaltalio.market.model.download;

import android.view.View;

final class RowClickListener
  implements View.OnClickListener
{
  RowClickListener(DownloadAdapter adapter)
  {
    this.adapter = adapter;
  }
  
  final DownloadAdapter adapter;
  
  public final void onClick(View view)
  {
    if (view.getTag() != null) {
      ((ViewHolder)view.getTag()).menu.performClick();
    }
  }
}
