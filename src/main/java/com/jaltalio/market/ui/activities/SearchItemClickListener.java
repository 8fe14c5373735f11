/*
 * When a search result is tapped, hides the result list, then closes the soft keyboard using the
 * search input's window token; the clicked position is not read.
 */
package com.jaltalio.market.ui.activities;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

/**
 * 搜索结果列表项目点击事件
 */
final class SearchItemClickListener implements AdapterView.OnItemClickListener {
    final AppCenterActivity activity;

    SearchItemClickListener(AppCenterActivity activity) {
        this.activity = activity;
	}

	@Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.activity.hideSearchResults();
        ((InputMethodManager)this.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.activity.searchInput.getWindowToken(), 0);
    }
}
