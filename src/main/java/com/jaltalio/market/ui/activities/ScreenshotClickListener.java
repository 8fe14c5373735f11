package com.jaltalio.market.ui.activities;

import android.content.Intent;
import android.view.View;

/**
 * A screenshot on the detail page was tapped: the photo viewer shows it full screen.
 */
final class ScreenshotClickListener implements View.OnClickListener {
    final AppDetailActivity activity;
    final String url;

    ScreenshotClickListener(AppDetailActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(activity, PhotoViewActivity.class);
        // The key "EXTRA_ID_URL" must match what PhotoViewActivity reads; each tap starts a new
        // viewer.
        intent.putExtra("EXTRA_ID_URL", url);
        activity.startActivity(intent);
    }
}
