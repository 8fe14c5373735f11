/*
 * Removes a download completely on a worker thread. It stops the URL in the scheduler, drops it
 * from the shared in-memory queue, deletes its database rows, refreshes the list, cancels its
 * notification and forgets its DownloadMsg.
 */
package com.jaltalio.market.ui.components;

import com.jaltalio.market.data.DownloadCache;
import com.jaltalio.market.data.DownloadCacheHolder;
import com.jaltalio.market.entity.DownloadInfo;
import com.jaltalio.market.entity.DownloadMsg;
import com.jaltalio.market.model.DownloadDbHelper;

final class CancelTask implements Runnable {
	final DownloadManager manager;
	final String url;

	CancelTask(DownloadManager manager, String url) {
		this.manager = manager;
		this.url = url;
	}

	@Override
	public final void run() {
		try {
			manager.scheduler.cancel(url);
			// Polls every 300 ms, sleeping at least once, until the scheduler no longer reports
			// the URL, so the cleanup below never overlaps a running worker.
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
			DownloadManager.postUiRefresh(-1);
			if (DownloadManager.instance != null) {
				DownloadManager.ensureNotificationManager();
				if (DownloadManager.notificationManager != null) {
					DownloadMsg msg = DownloadManager.downloadMsgs.get(url);
					if(msg != null && msg.notificationId >= 0){
						DownloadManager.notificationManager.cancel(msg.notificationId);
					}
				}
			}
			// Removed last because the notification id above is read from this entry.
			DownloadManager.downloadMsgs.remove(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
