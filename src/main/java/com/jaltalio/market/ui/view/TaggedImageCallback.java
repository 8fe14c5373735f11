/*
 * Image-load callback that sets the bitmap only if the view's tag still equals the row position it
 * was created for, so a recycled row does not show another row's icon.
 */
package com.jaltalio.market.ui.view;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.jaltalio.market.data.ImageLoadListener;

final class TaggedImageCallback implements ImageLoadListener {
    final PluginListAdapter adapter;
    final int position;

    TaggedImageCallback(PluginListAdapter pluginlistadapter, int i) {
        adapter = pluginlistadapter;
        position = i;
    }

    public final void onImageLoaded(View view, Bitmap bitmap) {
        if (view != null && view.getTag() != null && Integer.valueOf(view.getTag().toString()).intValue() == position) {
            ((ImageView) view).setImageBitmap(bitmap);
        }
    }
}
