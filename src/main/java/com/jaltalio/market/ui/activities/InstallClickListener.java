/*
 * Dialog button listener that hands the stored APK path to AppUtils.installApk, using the context
 * given at construction, whichever dialog button fires it.
 */
package com.jaltalio.market.ui.activities;

import android.content.Context;
import android.content.DialogInterface;

import com.jaltalio.market.data.AppUtils;

// ====================================================================================
// 安装按钮点击事件
// ====================================================================================

final class InstallClickListener implements DialogInterface.OnClickListener {
    final AppCenterActivity activity;
    final Context context;
    final String path;

    InstallClickListener(AppCenterActivity activity, Context context, String path) {
        this.activity = activity;
        this.context = context;
        this.path = path;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AppUtils.installApk(this.context, this.path);
    }
}
