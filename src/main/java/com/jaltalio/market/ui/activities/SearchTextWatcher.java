/*
 * After each edit, shows the clear button only while the search field holds text and runs
 * filterSearch with the new text. The other two callbacks do nothing. An empty string is still
 * passed to filterSearch, so clearing the field also refilters.
 */
package com.jaltalio.market.ui.activities;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * 注册搜索框文本（编辑）改变监听
 */
final class SearchTextWatcher implements TextWatcher {
    final AppCenterActivity activity;

    SearchTextWatcher(AppCenterActivity activity) {
        this.activity = activity;
	}

	@Override
    public final void onTextChanged(CharSequence s, int start, int before,
                               int count) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        if (this.activity.searchInput.getText().toString().length() > 0) {
            this.activity.deleteButton.setVisibility(View.VISIBLE);
        } else {
            this.activity.deleteButton.setVisibility(View.GONE);
        }
        String keyword = s.toString();
        this.activity.filterSearch(keyword);
    }
}
