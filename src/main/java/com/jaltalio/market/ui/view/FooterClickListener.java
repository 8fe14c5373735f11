/*
 * Footer click handler that starts a load-more on the XListView it was built with.
 */
package com.jaltalio.market.ui.view;

import android.view.View;

/**
 * XListView内部类
 */
final class FooterClickListener implements View.OnClickListener {
    final XListView listView;

    FooterClickListener(XListView xListView) {
        this.listView = xListView;
    }

    @Override
    public final void onClick(View view) {
        listView.startLoadMore();
    }
}
