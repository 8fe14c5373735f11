/*
 * Deletes finished downloads from the database on a worker thread, then posts a delayed list
 * refresh with -1 to the handler.
 */
package com.jaltalio.market.ui.components;

import com.jaltalio.market.model.DownloadDbHelper;

final class ClearTask implements Runnable{
	final DownloadManager manager;

	ClearTask(DownloadManager manager){
		this.manager = manager;
	}
	
	@Override
	public final void run() {
		try{
			DownloadDbHelper.getInstance(DownloadManager.appContext).deleteFinished();
			DownloadManager.postUiRefresh(-1);
		} catch (Exception e){
			e.printStackTrace();
		}
	}
}
