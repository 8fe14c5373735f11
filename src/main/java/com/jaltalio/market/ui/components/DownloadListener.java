/*
 * Callbacks for one download: byte progress, completion and failure.
 */
package com.jaltalio.market.ui.components;

public interface DownloadListener {
	public void onProgress(int currentSize, int totalSize);

	public void onFinish();
	
	public void onError();

}
