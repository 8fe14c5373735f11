/*
 * Runs on its Looper's thread and turns the message codes sent by ApkDownloadThread into UI work:
 * 0 shows the update notification, 1 moves the in-activity progress bar, 2 redraws the
 * notification's progress and text, 3 launches the installer on the downloaded file, and 4 resets
 * the activity's update state. It reads progress, filePath and pendingIntent from the owning
 * thread, so those fields must be set before the matching message is sent.
 */
package com.jaltalio.market.ui.activities;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.widget.RemoteViews;

import com.jaltalio.market.R;
import com.jaltalio.market.data.AppUtils;

// ====================================================================================
// 下载处理Handler
// ====================================================================================

final class DownloadHandler extends Handler {
    final ApkDownloadThread owner;

    DownloadHandler(ApkDownloadThread owner) {
        this.owner = owner;
	}
    @SuppressWarnings("deprecation")
	@Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        case 0: // 开始下载
            AppCenterActivity.showUpdateNotification(owner.activity);
            break;
        case 1: // 输出下载信息
            if (null != owner.activity.progressBar) {
                owner.activity.progressBar.setProgress(owner.progress);
            }
            break;
        case 2: // 输出下载信息
            // Rechecked on delivery, because message 4 sets notificationManager to null.
            if (null != owner.activity.notificationManager && null != owner.activity.updateNotification) {
                // Below Honeycomb a fresh RemoteViews is built each time, so the inner ternary
                // picks the low layout there; on newer releases the existing contentView is
                // reused.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    RemoteViews contentView = new RemoteViews(owner.activity.getApplication().getPackageName(),
                            Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? R.layout.custom_notification_progressbar_low
                                    : R.layout.custom_notification_progressbar);
                    owner.activity.updateNotification.contentView = contentView;
                }
                // Max 100 matches the percent scale, and false makes the bar determinate.
                owner.activity.updateNotification.contentView.setProgressBar(android.R.id.progress, 100, owner.progress, false);
                owner.activity.updateNotification.contentView.setTextViewText(android.R.id.text1,  
                        owner.activity.getString(R.string.ApplicationName) + "-" + owner.activity.getString(R.string.updating) + " (" + owner.progress + "%)");  
                // Tapping the notification fires the intent built in ApkDownloadThread's
                // constructor.
                owner.activity.updateNotification.contentIntent = owner.pendingIntent;
                owner.activity.notificationManager.notify(owner.activity.notificationId, owner.activity.updateNotification);
            }
            break;
        case 3: // 下载完成
            AppUtils.installApk(owner.activity, owner.filePath);
            break;
        case 4: // download finished, delay reset
            // Clearing the manager stops later progress messages from touching the notification,
            // and resetting cancelDownload lets the next download run.
            owner.activity.notificationManager = null;
            AppCenterActivity.resetUpdateState(owner.activity);
            AppCenterActivity.refreshAfterUpdate(owner.activity);
            AppCenterActivity.dismissUpdateDialog(owner.activity);
            owner.activity.cancelDownload = false;
            break;
        default:
            break;
        }
    }
}
