/*
 * Hides the soft keyboard for the activity's search input whenever a watched view loses focus;
 * gaining focus does nothing.
 */
package com.jaltalio.market.ui.activities;

import android.view.View;

import com.jaltalio.market.data.AppUtils;

/**
 * The keyboard goes away when the search box loses focus.
 */
final class SearchFocusListener implements View.OnFocusChangeListener {
    final AppCenterActivity activity;

    SearchFocusListener(AppCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            AppUtils.hideSoftInput(activity, activity.searchInput);
        }
    }
}
