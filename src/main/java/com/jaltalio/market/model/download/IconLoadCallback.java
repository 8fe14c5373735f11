/*
 * Receives an icon loaded by AsyncDrawableLoader for an APK row and sets it on the ImageView
 * captured when the load started, ignoring any error from doing so.
 */
package com.jaltalio.market.model.download;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.jaltalio.market.data.DrawableCallback;

final class IconLoadCallback
  implements DrawableCallback
{
  IconLoadCallback(DownloadAdapter adapter, ImageView imageView)
  {
    this.adapter = adapter;
    this.imageView = imageView;
  }
  
  final DownloadAdapter adapter;
  final ImageView imageView;
  
  public final void onDrawableLoaded(Drawable drawable)
  {
    try
    {
      this.imageView.setImageDrawable(drawable);
    }
    catch (Exception e) {}
  }
}
