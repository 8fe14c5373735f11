/*
 * Restarts a download from zero on a worker thread. It stops the running URL, drops it from the
 * shared queue, deletes its database rows, cancels its notification and removes its DownloadMsg,
 * then starts a fresh preparation. Because the database rows are gone, getDownloadInfo treats the
 * URL as new and probes the size again.
 */
package com.jaltalio.market.ui.components;

import android.text.TextUtils;

import com.jaltalio.market.data.DownloadCache;
import com.jaltalio.market.data.DownloadCacheHolder;
import com.jaltalio.market.entity.DownloadInfo;
import com.jaltalio.market.entity.DownloadItem;
import com.jaltalio.market.entity.DownloadMsg;
import com.jaltalio.market.model.DownloadDbHelper;

final class RedownloadTask implements Runnable {
	final DownloadManager manager;
	final DownloadItem item;

	RedownloadTask(DownloadManager manager, DownloadItem item) {
		this.manager = manager;
		this.item = item;
	}

	@Override
	public final void run() {
		try {
			String url = item == null ? null : item.getUrl();
			if (!TextUtils.isEmpty(url)) {
				manager.scheduler.cancel(url);
				// The 300 ms poll ensures the scheduler no longer lists the URL before its records
				// are deleted and recreated.
				do {
					Thread.sleep(300);
				} while (manager.isRunning(url));
				DownloadCache downloadCache = DownloadCacheHolder.getInstance();
				DownloadInfo downloadInfo = downloadCache.downloadMap.get(url);
				if (downloadInfo != null && downloadCache.downloadQueue.contains(downloadInfo)) {
					downloadCache.downloadQueue.remove(downloadInfo);
					downloadCache.urlSet.remove(url);
				}
				DownloadDbHelper.getInstance(DownloadManager.appContext).deleteTasks(url);
				DownloadDbHelper.getInstance(DownloadManager.appContext).deleteByUrl(url);
				if (DownloadManager.instance != null) {
					DownloadManager.ensureNotificationManager();
					if (DownloadManager.notificationManager != null) {
						DownloadMsg msg = DownloadManager.downloadMsgs.get(url);
						if (msg != null && msg.notificationId >= 0) {
							DownloadManager.notificationManager.cancel(msg.notificationId);
						}
					}
				}
				DownloadManager.downloadMsgs.remove(url);
				manager.startDownload(item);
				// The refresh is posted with 0 here, whereas cancel posts -1.
				DownloadManager.postUiRefresh(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
