/*
 * Dispatches messages to the download view on the given looper: 5 and 1000 refresh pages -1 and 1,
 * 1001 refreshes everything, 1003 opens a downloaded file, and 1005 updates the tab counts. Code 1
 * and unknown codes are ignored.
 */
package com.jaltalio.market.ui.components;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jaltalio.market.entity.DownloadMsg;

/**
 * 下载视图的处理器类
 */
final class DownloadViewHandler extends Handler {
	final DownloadView downloadView;

	/**
	 * 构造方法。<br>
	 * 
	 * @param view
	 *            下载视图对象
	 * @param looper
	 *            线程的消息循环对象
	 */
	DownloadViewHandler(final DownloadView view,
			final Looper looper) {
		super(looper);
		this.downloadView = view;
	} // end constructor

	@Override
	public final void handleMessage(final Message msg) {
		switch (msg.what) {
		case 1:
			break;
		case 5:
			downloadView.refreshPage(-1);
			break;
		case 1000:
			downloadView.refreshPage(1);
			break;
		case 1001:
			downloadView.refreshAll();
			break;
		case 1003: // 下载后安装apk的操作
			DownloadMsg dmsg = (DownloadMsg) msg.obj;
			// 下载好以后打开执行安装apk动作
			if (dmsg != null) {
				// A file is opened only when msg.obj holds a DownloadMsg whose file name ends in
				// .apk.
				if (dmsg.filename.endsWith(".apk")) {
					DownloadManager.openDownloadedFile(downloadView.context, dmsg);
				}
			}
			break;
		case 1005:
			// arg1 and arg2 carry the two counts passed to showTabCounts.
			downloadView.showTabCounts(msg.arg1, msg.arg2);
			break;
		default:
			break;
		}// end switch
	} // end handleMessage
} // end class DownloadViewHandler
