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
			DownloadMsg tdownloadMsg = null;
			if (DownloadManager.downloadMsgs != null) {
				tdownloadMsg = DownloadManager.downloadMsgs.get(taskUrl);
			}
			if (tdownloadMsg != null) {
				boolean updatable;
				synchronized (tdownloadMsg) {
					tdownloadMsg.compsize = tdownloadMsg.compsize + delta;
					long currentTime = System.currentTimeMillis();
					updatable = ((tdownloadMsg.uptime + 500 < currentTime) || (tdownloadMsg.compsize >= tdownloadMsg.fileSize));
					if (updatable) {
						tdownloadMsg.uptime = currentTime;
					}
				}
				if (tdownloadMsg.mOnDownloadListener != null) {
					if (updatable) {
						tdownloadMsg.mOnDownloadListener.onProgress(tdownloadMsg.compsize, tdownloadMsg.fileSize);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
