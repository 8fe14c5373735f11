/*
 * Prepares one download on a worker thread and queues it. getDownloadInfo does the database work
 * and size probe. A DownloadMsg is then built for the handler and listener, and the DownloadInfo
 * receives the context and handler it reports through. The shared urlSet guards queuing, so a URL
 * already queued is not added twice.
 */
package com.jaltalio.market.ui.components;

import android.os.Handler;

import com.jaltalio.market.data.DownloadCache;
import com.jaltalio.market.data.DownloadCacheHolder;
import com.jaltalio.market.data.HttpUtils;
import com.jaltalio.market.entity.DownloadInfo;
import com.jaltalio.market.entity.DownloadItem;
import com.jaltalio.market.entity.DownloadMsg;

final class PrepareTask implements Runnable {
	final DownloadManager manager;
	Handler handler;
	DownloadItem item;

	public PrepareTask(DownloadManager manager, Handler handler, DownloadItem item) {
		this.manager = manager;
		this.handler = handler;
		this.item = item;
	}

	@Override
	public final void run() {
		try {
			if(item!=null){
				DownloadInfo downloadInfo = manager.getDownloadInfo(item);
				DownloadMsg downloadMsg = new DownloadMsg();
				downloadMsg.filename = item.getFileName();
				downloadMsg.url = item.getUrl();
				downloadMsg.fullpath = item.getFullLocalPath();
				downloadMsg.compsize = downloadInfo.getCompeleteSize();
				downloadMsg.notificationId = downloadInfo.getNotificationId();
				downloadMsg.fileSize = downloadInfo.getFileSize();
				downloadMsg.urlfilename = HttpUtils.apkFileName(downloadMsg.url);
				// Downloads from the app's own site never ask before installing, whatever the item
				// says.
				downloadMsg.noAsk = item.isNoAsk() || HttpUtils.isOwnSiteUrl(downloadMsg.url);
				
				downloadMsg.noTips = item.isNoTips();
				downloadMsg.mOnDownloadListener = item.getOnDownloadListener();
				// Replaces any earlier entry for the URL, even when the queue step below is
				// skipped.
				DownloadManager.downloadMsgs.put(downloadMsg.url, downloadMsg); 
				downloadInfo.setMyContext(DownloadManager.appContext);
				downloadInfo.setMsgHandler(handler);
				DownloadCache downloadCache = DownloadCacheHolder.getInstance(); 
				String downloadInfoDownUrl = downloadInfo.getDownUrl();
				if(!downloadCache.urlSet.contains(downloadInfoDownUrl)){
					downloadCache.urlSet.add(downloadInfoDownUrl);
					downloadCache.downloadQueue.offer(downloadInfo);
					downloadCache.downloadMap.put(downloadInfo.getDownUrl(), downloadInfo);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
