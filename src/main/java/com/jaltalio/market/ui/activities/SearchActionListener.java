/*
 * Runs the activity's search when the keyboard sends the search action or an Enter key, and
 * consumes that event; every other editor action returns false and passes on.
 */
package com.jaltalio.market.ui.activities;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * The keyboard's search key in the search box runs the search.
 */
final class SearchActionListener implements TextView.OnEditorActionListener {
    final AppCenterActivity activity;

    SearchActionListener(AppCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The event can be null for IME actions, so it is checked before its key code is read.
        if (actionId == EditorInfo.IME_ACTION_SEARCH
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            activity.performSearch();
            return true;
        }
        return false;
    }
}
