/*
 * Closes the app detail screen when its close button is clicked, returning result code 2 with an
 * empty Intent to the activity that started it.
 */
package com.jaltalio.market.ui.activities;

import android.content.Intent;
import android.view.View;

/**
 * 注册应用详情关闭按钮回调
 */
final class CloseDetailClickListener implements View.OnClickListener {
    final AppDetailActivity activity;

    CloseDetailClickListener(AppDetailActivity activity) {
        this.activity = activity;
	}

	@Override
    public final void onClick(View view) {
        Intent closeIntent = new Intent();
        this.activity.setResult(2, closeIntent);
        this.activity.finish();
    }
}
