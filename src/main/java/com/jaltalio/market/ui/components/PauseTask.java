/*
 * Pauses a download on a worker thread. It stops the URL in the scheduler, waits until it is idle,
 * drops it from the shared queue, marks its database row PAUSE and posts a PAUSE message so
 * DownloadHandler fires the pause event and notification. Saved ranges and the DownloadMsg are
 * kept, so continueDownload can resume from them.
 */
package com.jaltalio.market.ui.components;

import android.os.Message;

import com.jaltalio.market.data.DownloadCache;
import com.jaltalio.market.data.DownloadCacheHolder;
import com.jaltalio.market.entity.DownloadInfo;
import com.jaltalio.market.entity.DownloadState;
import com.jaltalio.market.model.DownloadDbHelper;

final class PauseTask implements Runnable{
	final DownloadManager manager;
	final String url;

	PauseTask(DownloadManager manager, String url){
		this.manager = manager;
		this.url = url;
	}
	
	@Override
	public final void run() {
		try{
			manager.scheduler.cancel(url);
			do {
				Thread.sleep(300);
			} while (manager.isRunning(url));
			DownloadCache downloadCache = DownloadCacheHolder.getInstance();
			DownloadInfo downloadInfo = downloadCache.downloadMap.get(url);
			if (downloadInfo != null && downloadCache.downloadQueue.contains(downloadInfo)) {
				downloadCache.downloadQueue.remove(downloadInfo);
				downloadCache.urlSet.remove(url);
			}
			DownloadDbHelper.getInstance(DownloadManager.appContext).setState(url, DownloadState.PAUSE);
			if(null != DownloadManager.handler){
				Message msg = Message.obtain();
				msg.what = DownloadState.PAUSE;
				msg.obj = url;
				DownloadManager.handler.sendMessage(msg);
			}
		} catch (InterruptedException e){
			e.printStackTrace();
		}
	}
}
