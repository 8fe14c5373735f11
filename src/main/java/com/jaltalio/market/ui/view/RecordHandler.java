/*
 * Handler for the fragment's UI messages; only what 0 is handled, refreshing the adapter when
 * present and, outside delete mode (top bar gone), restoring the enabled red delete button.
 */
package com.jaltalio.market.ui.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.jaltalio.market.R;

final class RecordHandler extends Handler {
	final InstallRecordFragment fragment;
	RecordHandler(InstallRecordFragment fragment1) {
		super();
		fragment = fragment1;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0:
			
			if(fragment.adapter!=null){
				fragment.adapter.notifyDataSetChanged();
			}
			
			if (fragment.topDeleteBar.getVisibility() == View.GONE) {
				fragment.deleteButton.setEnabled(true);
				fragment.deleteButton.setBackgroundResource(R.drawable.intsall_red_shape);
			}
			break;
		}
	}
}
