package com.jaltalio.market.ui.activities;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

/**
 * A tap on the search icon at the right end of the search box runs the search.
 */
final class SearchTouchListener implements View.OnTouchListener {
    final AppCenterActivity activity;

    SearchTouchListener(AppCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Index 2 is the right drawable; with none set, every touch passes through.
        Drawable icon = activity.searchInput.getCompoundDrawables()[2];
        // Only ACTION_UP right of width minus right padding minus icon width counts: for 400, 10
        // and 40, x must exceed 350.
        if (event.getAction() == MotionEvent.ACTION_UP && icon != null
                && event.getX() > v.getWidth() - v.getPaddingRight() - icon.getBounds().width()) {
            activity.performSearch();
            return true;
        }
        return false;
    }
}
