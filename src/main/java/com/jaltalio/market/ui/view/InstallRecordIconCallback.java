/*
 * Applies an asynchronously loaded icon bitmap to an InstallRecordAdapter row only if that row
 * still shows the position the load was requested for.
 */
package com.jaltalio.market.ui.view;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.jaltalio.market.data.ImageLoadListener;

final class InstallRecordIconCallback implements ImageLoadListener {
   
   final InstallRecordAdapter adapter;
   final  int position;
   
   InstallRecordIconCallback(InstallRecordAdapter adapter, int position)
   {
      this.adapter = adapter;
      this.position = position;
   }
   
   @Override
   public final void onImageLoaded(View view, Bitmap bitmap) {
      if(view != null && view.getTag()!= null) {
         int i = Integer.valueOf(view.getTag().toString()).intValue();
         // A recycled view carries the tag of its newer position, so a late bitmap meant for an
         // old position is discarded.
         if(i == this.position) {
            ImageView imageiv = (ImageView)view;
            imageiv.setImageBitmap(bitmap);
         }
      }
   }
}
