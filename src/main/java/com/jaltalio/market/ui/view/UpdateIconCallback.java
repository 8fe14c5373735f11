/*
 * Image-load listener for one row of the update list that puts the loaded bitmap on the view only
 * if the view still belongs to that row.
 */
package com.jaltalio.market.ui.view;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.jaltalio.market.data.ImageLoadListener;

final class UpdateIconCallback implements ImageLoadListener {
    final UpdateListAdapter adapter;
    final int position;

    UpdateIconCallback(UpdateListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onImageLoaded(View view, Bitmap bitmap) {
        // A reused row view carries its newer position as its tag, so a late bitmap for the old
        // row is dropped rather than shown in the wrong row.
        if (view != null && view.getTag() != null &&
                Integer.valueOf(view.getTag().toString()).intValue() == this.position) {
            ((ImageView) view).setImageBitmap(bitmap);
        }
    }
}
