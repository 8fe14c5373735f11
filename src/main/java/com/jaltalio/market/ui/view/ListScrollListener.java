package com.jaltalio.market.ui.view;

import android.widget.AbsListView;

/**
 * 列表-[滚动监听器]
 */
public interface ListScrollListener extends AbsListView.OnScrollListener {
}
