/*
 * Applies a loaded icon bitmap only if the target view still carries the list position it was
 * requested for, so a recycled row does not show an icon meant for an earlier item.
 */
package com.jaltalio.market.ui.view;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.jaltalio.market.data.ImageLoadListener;

final class IconLoadCallback implements ImageLoadListener {
	final ListAdapter adapter;
	final int position;
	IconLoadCallback(ListAdapter adapter, int position)
	{
		this.adapter = adapter;
		this.position = position;
	}

    @Override
	public final void onImageLoaded(View v,Bitmap bmp)
    {
    	// ListAdapter tags each icon view with its Integer position; a late bitmap for a row that
    	// has since been rebound fails this check and is dropped.
    	if (v != null && v.getTag() != null && Integer.valueOf(v.getTag().toString()) == position)
    	{
    		((ImageView)v).setImageBitmap(bmp);
    	}
    }
}
