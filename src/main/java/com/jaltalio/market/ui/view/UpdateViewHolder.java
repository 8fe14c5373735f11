/*
 * Row holder for the update list, keeping the text and image views of one row so the adapter finds
 * them once, together with the adapter that made it.
 */
package com.jaltalio.market.ui.view;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class UpdateViewHolder {
    TextView nameView;
    TextView descriptionView;
    TextView sizeView;
    ImageView iconView;
    ImageView typeView;
    TextView percentView;
    LinearLayout rightPart;

    TextView installedView;
    final UpdateListAdapter adapter;

    /**
     * 类-[ViewHolder]作用是缓存视图对象
     */
    UpdateViewHolder(UpdateListAdapter source) {
        this.adapter = source;
    }

}
