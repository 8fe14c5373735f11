/*
 * Checks the download database and, only when no unfinished download remains and at least one
 * finished one exists, refreshes the download page at index 1.
 */
package com.jaltalio.market.ui.components;

import com.jaltalio.market.model.DownloadDbHelper;

/**
 * 检查未完成下载列表是否为空的任务实现类
 * 
 */
final class DownloadCheckTask implements Runnable {
	final DownloadView downloadView;

	/**
	 * 构造方法
	 * 
	 * @param view
	 *            下载管理视图对象
	 */
	DownloadCheckTask(DownloadView view) {
		this.downloadView = view;
	} // end constructor

	@Override
	public final void run() {
		// 没有未完成的下载项且存在已完成的下载项时刷新页面
		if ((DownloadDbHelper.getInstance(downloadView.context).countByFinished(false) <= 0)
			&& (DownloadDbHelper.getInstance(downloadView.context).countByFinished(true) > 0)) {
			// Index 1 is the same value DownloadViewHandler passes to refreshPage for message
			// 1000.
			downloadView.refreshPage(1);
		}
	}
} // end class DownloadCheckTask
