/*
 * Runs after an update-success broadcast and records in BackgroundService's static flags which
 * data set finished, judged by the broadcast's data name. Once the app, class and topic flags are
 * all set, it starts a new AppListLoadTask for the fragment's current page number. Page type 3
 * ignores these broadcasts.
 */
package com.jaltalio.market.ui.view;

import android.content.Intent;

import com.jaltalio.market.background.BackgroundService;

final class DelayedActionRunnable implements Runnable {
	final RefreshReceiver receiver;
	final Intent intent;
	
	DelayedActionRunnable(RefreshReceiver receiver, Intent intent)
	{
		this.receiver = receiver;
		this.intent = intent;
	}
	
	@Override
	public final void run() {
		if (receiver.fragment.pageType != 3)
		{
			// The data name is compared without a null check, so every update broadcast handled
			// here must carry one.
			String dataName = intent.getStringExtra(BackgroundService.dataNameKey);
	        if (dataName.equals(BackgroundService.dataAppKey))
	        {
	        	BackgroundService.localCfgLoaded = true;
	        } else if (dataName.equals(BackgroundService.dataClsKey)) {
	        	BackgroundService.checking = true;
	        } else if (dataName.equals(BackgroundService.dataTopicKey)) {
	        	BackgroundService.topicLoaded = true;
	        }
	        	
	        // The flags are static and nothing here clears them, so once all three are set, every
	        // later update broadcast starts another load.
	        if (BackgroundService.localCfgLoaded && BackgroundService.checking && BackgroundService.topicLoaded)
	        {
	        	new AppListLoadTask(receiver.fragment).execute(receiver.fragment.pageNum);
	        }
		}
	}
}
