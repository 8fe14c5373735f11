/*
 * Runs on the dialog's handler with the scan result, where sizes[0] is the total size and sizes[1]
 * the file count, and rewrites both rows.
 */
package com.jaltalio.market.ui.view;

import com.jaltalio.market.R;
import com.jaltalio.market.data.SizeFormatter;

final class FileInfoUpdater implements Runnable {
	final FileSizeTask task;
	final float[] sizes;

	FileInfoUpdater(FileSizeTask task, float[] result) {
		this.task = task;
		this.sizes = result;
	}

	@Override
	public void run() {
		task.outer.dialog.sizeView.setText(task.outer.dialog.highlight(
				task.outer.dialog.context.getString(R.string.file_info_size, 
				SizeFormatter.formatSize(sizes[0]))));
		// Casting drops the fractional part of the float count, e.g. 12.0 becomes 12.
		task.outer.dialog.countView.setText(task.outer.dialog.highlight(
				task.outer.dialog.context.getString(R.string.file_info_num, 
				(long)sizes[1])));
	}
}
