/*
 * Adds one progress delta to a download's DownloadMsg and reports it to the listener at most every
 * 500 ms, plus once when compsize reaches fileSize.
 */
package com.jaltalio.market.ui.components;

import com.jaltalio.market.entity.DownloadMsg;

final class ProgressTask implements Runnable {
	final DownloadHandler handler;
	final String taskUrl;
	final int delta;

	ProgressTask(DownloadHandler handler, String taskUrl, int delta) {
		this.handler = handler;
		this.taskUrl = taskUrl;
		this.delta = delta;
	}

	@Override
	public final void run() {
		try {
			DownloadMsg downloadMsg = null;
			if (DownloadManager.downloadMsgs != null) {
				downloadMsg = DownloadManager.downloadMsgs.get(taskUrl);
			}
			if (downloadMsg != null) {
				boolean updatable;
				synchronized (downloadMsg) {
					downloadMsg.compsize = downloadMsg.compsize + delta;
					long currentTime = System.currentTimeMillis();
					// Example: with uptime at 1000, a delta arriving at 1400 is counted but not
					// reported, while one at 1501 is reported and moves uptime to 1501.
					updatable = ((downloadMsg.uptime + 500 < currentTime) || (downloadMsg.compsize >= downloadMsg.fileSize));
					if (updatable) {
						downloadMsg.uptime = currentTime;
					}
				}
				if (downloadMsg.mOnDownloadListener != null) {
					if (updatable) {
						downloadMsg.mOnDownloadListener.onProgress(downloadMsg.compsize, downloadMsg.fileSize);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
