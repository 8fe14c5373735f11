/*
 * Runs download events on the main looper. Each message's what is a DownloadState or an internal
 * code, and its obj carries the download URL. Each state is rebroadcast through the listener
 * registry as an EVT_DOWNLOAD_* event, drives the status-bar notification for that URL, and calls
 * the DownloadListener stored in the URL's DownloadMsg. Per-URL state lives in
 * DownloadManager.downloadMsgs, and a finished download's entry is removed here. Code 1001 relays
 * a list refresh, and 1002 redraws the progress notification.
 */
package com.jaltalio.market.ui.components;

import android.app.Notification;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.jaltalio.market.HHApp;
import com.jaltalio.market.R;
import com.jaltalio.market.background.BackgroundService;
import com.jaltalio.market.cache.AppData;
import com.jaltalio.market.data.AppUtils;
import com.jaltalio.market.data.CacheUtils;
import com.jaltalio.market.entity.DownloadMsg;
import com.jaltalio.market.entity.DownloadState;
import com.jaltalio.market.event.ListenerRegistryHolder;
import com.jaltalio.market.ui.activities.AppCenterActivity;
import com.jaltalio.market.ui.activities.DownloadsActivity;

import java.io.File;

final class DownloadHandler extends Handler {
	
	DownloadHandler(Looper looper){
		super(looper);
	}

	@Override
	public final void handleMessage(Message msg) {
		int currentCompeleteSize;
		NotificationCompat.Builder noticeBuilder;
		DownloadMsg downloadMsg = null;
		int what = msg.what;
		String url;
		switch (what) {
		//下载开始
		case DownloadState.INIT:
			// The start event always fires. The notification is shown only when notifications are
			// enabled, the manager exists and the download was not started with noTips.
			url = (String) msg.obj;
			ListenerRegistryHolder.getInstance().onEvent("EVT_DOWNLOAD_ON_START", new DownloadMsg(url, msg.what, msg.arg1, msg.arg2));
			if(DownloadManager.notificationsEnabled && DownloadManager.instance!=null){
				downloadMsg = DownloadManager.downloadMsgs.get(url);
				if (downloadMsg!=null && !downloadMsg.noTips) {
					String title = DownloadManager.appContext.getString(R.string.DownloadNotification_DownloadStart)+ "-" + downloadMsg.filename;
					// The builder is kept on the DownloadMsg, so later progress and result
					// notifications reuse it under the same id.
					if (null == downloadMsg.notifBuilder) {
						downloadMsg.notifBuilder = new NotificationCompat.Builder(DownloadManager.appContext);
					} 
					//1. We need to construct a RemoteViews that contains the custom content
					RemoteViews contentView = new RemoteViews(DownloadManager.appContext.getPackageName(), 
							Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? R.layout.custom_notification_progressbar_low : R.layout.custom_notification_progressbar);
					contentView.setTextViewText(android.R.id.text1, title);
					downloadMsg.notifBuilder.setContent(contentView)
					.setSmallIcon(R.drawable.download_anim)
					.setWhen(System.currentTimeMillis())
					.setAutoCancel(true)
					.setDefaults(Notification.DEFAULT_LIGHTS);
					//3. When the user taps the notification, setup pending intent - launch the activity 
					downloadMsg.notifBuilder.setContentIntent(DownloadManager.createContentIntent(0));
					DownloadManager.ensureNotificationManager();
					DownloadManager.notificationManager.notify(downloadMsg.notificationId, downloadMsg.notifBuilder.build());
				}
			}
			break;
		//下载进度在变化
		case DownloadState.DOWNLOADING:
			url = (String) msg.obj;
			//更新进度progress
			ListenerRegistryHolder.getInstance().onEvent("EVT_DOWNLOAD_ON_PROGRESS", new DownloadMsg(url, msg.what, msg.arg1));
			currentCompeleteSize = msg.arg1;
			// A new thread per progress message does the locked accumulation and the throttled
			// listener call off the main thread.
			new Thread(new ProgressTask(this, url, currentCompeleteSize)).start();
			break;
		//下载暂停
		case DownloadState.PAUSE:
			url = (String) msg.obj;
			ListenerRegistryHolder.getInstance().onEvent("EVT_DOWNLOAD_ON_PAUSE", new DownloadMsg(url, msg.what));
			showResultNotification(url, msg.what);
			if (DownloadManager.downloadMsgs != null) {
				downloadMsg = DownloadManager.downloadMsgs.get(url);
			}
			if (downloadMsg != null && downloadMsg.mOnDownloadListener != null) {
				DownloadListener listener = downloadMsg.mOnDownloadListener;
			}
			break;
		//下载完成
		case DownloadState.FINISH:
			url = (String) msg.obj;
			if (DownloadManager.downloadMsgs != null) {
				downloadMsg = DownloadManager.downloadMsgs.get(url);
			}
			// The result notification is drawn before the entry is removed below, because
			// showResultNotification looks the URL up in downloadMsgs and would otherwise draw
			// nothing.
			showResultNotification(url, msg.what);
			if (downloadMsg != null) {
				ListenerRegistryHolder.getInstance().onEvent("EVT_DOWNLOAD_ON_FINISHED", downloadMsg);
				DownloadManager.downloadMsgs.remove(url);
				if (!TextUtils.isEmpty(downloadMsg.fullpath)) {
					String mimeType = CacheUtils.getMimeType(new File(downloadMsg.fullpath));
					// Only image, video and audio MIME types go to the media scanner; for example,
					// a file typed image/png would be scanned.
					if (!TextUtils.isEmpty(mimeType)
							&& (mimeType.startsWith("image") || mimeType.startsWith("video") || mimeType.startsWith("audio"))) {
						// let the media scanner index downloaded media
						Uri uri = Uri.fromFile(new File(downloadMsg.fullpath));
						Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
						HHApp.getAppContext().sendBroadcast(intent);
					}
					// If the file parses as an APK, its package name is cleared from the
					// in-progress set kept by AppData.
					String packageName = AppUtils.getApkPackageName(DownloadManager.appContext, downloadMsg.fullpath);
					if (!TextUtils.isEmpty(packageName)) {
						AppData.getInstance().downloadingItems.remove(packageName);
					}
				}
				if (!AppUtils.isTopActivity(HHApp.getAppContext(), DownloadsActivity.class)
						&& downloadMsg.filename.endsWith(".apk")) {
					DownloadManager.openDownloadedFile(AppCenterActivity.instance, downloadMsg);
				}
				if (downloadMsg.mOnDownloadListener != null) {
					// Throttled progress may stop short of the total, so the final size is forced
					// here and reported once before onFinish. The lock matches the one
					// ProgressTask takes.
					if (downloadMsg.compsize < downloadMsg.fileSize) {
						synchronized (downloadMsg) {
							downloadMsg.compsize = downloadMsg.fileSize;
						}
						downloadMsg.mOnDownloadListener.onProgress(downloadMsg.compsize, downloadMsg.fileSize);
					}
					if (!AppCenterActivity.isVisible) {
						BackgroundService.handleDownloadedFile(downloadMsg.fullpath);
					}
					downloadMsg.mOnDownloadListener.onFinish();
				}
			}
			break;
		//错误
		case DownloadState.ERROR:
			url = (String) msg.obj;
			if (DownloadManager.downloadMsgs != null) {
				downloadMsg = DownloadManager.downloadMsgs.get(url);
			}
			// The entry is looked up and kept rather than removed on error, so the listener is
			// reachable here and continueDownload can later reuse the entry.
			ListenerRegistryHolder.getInstance().onEvent("EVT_DOWNLOAD_ON_ERROR", new DownloadMsg(url, msg.what));
			showResultNotification(url, msg.what);
			if(downloadMsg != null && downloadMsg.mOnDownloadListener != null){
				downloadMsg.mOnDownloadListener.onError();
			}
			break;
		case 1001:
			// Relays postUiRefresh. arg1 is -1 after cancel or clear and 0 after redownload, and
			// it becomes the event payload.
			ListenerRegistryHolder.getInstance().onEvent("EVT_DOWNLOAD_ON_RQ_UI", msg.arg1);
			break;
		case 1002:
			url = (String)msg.obj;
			currentCompeleteSize = msg.arg1;
			if(DownloadManager.notificationsEnabled && DownloadManager.instance!=null){
				DownloadManager.ensureNotificationManager();
				if (DownloadManager.notificationManager != null) {
					DownloadMsg downloadMessage = DownloadManager.downloadMsgs.get(url);
					if (downloadMessage!=null && !downloadMessage.noTips) {
						// Percent uses the accumulated compsize, not arg1; for example, 512 of
						// 2048 bytes gives 25, appended to the title as (25%).
						int percent = (int) ((double) downloadMessage.compsize / downloadMessage.fileSize * 100);
						String title = downloadMessage.filename + "-" + DownloadManager.appContext.getString(R.string.DownloadNotification_DownloadInProgress)+ " (" + percent + "%)";
						// 2. Build the notification
						noticeBuilder = DownloadManager.buildProgressNotification(downloadMessage, title, downloadMessage.fileSize, downloadMessage.compsize);
						// 3. When the user taps the notification, setup pending intent - launch the activity 
						noticeBuilder.setContentIntent(DownloadManager.createContentIntent(0));
						// 4. Notify!  
						DownloadManager.notificationManager.notify(downloadMessage.notificationId, noticeBuilder.build());
					}
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Draws a download's final state into its existing notification id with a full 100/100 bar.
	 * FINISH sets isDown to 1, so tapping opens the downloads screen with EXTRA_ID_OPEN 1, while
	 * pause and error use 0. Any other state leaves the description null.
	 */
	private static void showResultNotification(String url, int what) {
		if (DownloadManager.notificationsEnabled && DownloadManager.instance!=null) {
			DownloadManager.ensureNotificationManager();
			String description = null;
			DownloadMsg downloadMsg = DownloadManager.downloadMsgs.get(url);
			if(downloadMsg==null || downloadMsg.noTips){
				return;
			}
			int isDown = 0; 
			switch (what) {
			case DownloadState.FINISH:
				isDown = 1;
				description = DownloadManager.appContext.getString(R.string.DownloadNotification_DownloadComplete);
				break;
			case DownloadState.PAUSE:
				description = DownloadManager.appContext.getString(R.string.DownloadNotification_DownloadCanceled);
				break;
			case DownloadState.ERROR:
				description = DownloadManager.appContext.getString(R.string.DownloadNotification_DownloadAborted);
				break;
			}
			NotificationCompat.Builder noticeBuilder = DownloadManager.buildProgressNotification(downloadMsg, description, 100, 100);
			noticeBuilder.setContentIntent(DownloadManager.createContentIntent(isDown));
			DownloadManager.notificationManager.notify(downloadMsg.notificationId, noticeBuilder.build());
		}
	}
}
