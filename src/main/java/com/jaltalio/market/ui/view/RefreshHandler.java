/*
 * Refreshes InstalledAppsFragment's list adapter on the handler's thread when it gets a message
 * with what equal to 0; other message codes are ignored.
 */
package com.jaltalio.market.ui.view;

import android.os.Handler;
import android.os.Message;

final class RefreshHandler extends Handler {
	final InstalledAppsFragment host;
	
	RefreshHandler(InstalledAppsFragment fragment)
	{
		this.host = fragment;
	}
	
	@Override  
    public final void handleMessage (Message msg) {  
        super.handleMessage(msg);  
        switch (msg.what) {
        case 0:
        if (host.listAdapter != null)
        {
        	host.listAdapter.notifyDataSetChanged();
        }
        	break;
        }
    }
}
