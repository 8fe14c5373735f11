package com.jaltalio.market.ui.view;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class ViewHolder4 {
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
    private ViewHolder4(UpdateListAdapter source) {
        this.adapter = source;
    }

    /**
     * The byte argument is ignored. It only gives the adapter a package-visible way to reach the
     * private constructor.
     */
    ViewHolder4(UpdateListAdapter source, byte unused) {
        this(source);
    }
}
