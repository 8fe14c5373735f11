/*
 * Worker-thread step that computes the dialog file's total size and count, then posts
 * FileInfoUpdater to the dialog's handler; on an exception nothing is posted and the rows keep
 * their earlier values.
 */
package com.jaltalio.market.ui.view;

import com.jaltalio.market.data.CacheUtils;

final class FileSizeTask implements Runnable {
	final FileInfoRefreshRunnable outer;

	FileSizeTask(FileInfoRefreshRunnable outer) {
		this.outer = outer;
	}

	@Override
	public void run() {
		try {
			// result[0] 为总大小，result[1] 为文件数
			final float[] result = CacheUtils.computeSizeAndCount(outer.dialog.file);
			outer.dialog.handler.post(new FileInfoUpdater(this, result));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
