/*
 * One-shot global-layout listener that copies the header content's laid-out height into the
 * XListView once layout has run.
 */
package com.jaltalio.market.ui.view;

import android.view.ViewTreeObserver;

/**
 * XListView的内部监听类，布局完成后记录头部视图高度
 */
final class ListLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final XListView listView;

    ListLayoutListener(XListView xListView) {
        this.listView = xListView;
    }

    /**
     * 重写了监听_视图布局（）
     */
    @Override
    public final void onGlobalLayout() {
        this.listView.headerHeight = this.listView.headerContent.getHeight();
        // Removing itself stops the height from being read again on every later layout pass.
        this.listView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
