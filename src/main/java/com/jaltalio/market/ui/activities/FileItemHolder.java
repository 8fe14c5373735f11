/*
 * View holder that FileListAdapter keeps in a row's tag, so recycled rows reuse their looked-up
 * icon, title and info views.
 */
package com.jaltalio.market.ui.activities;

import android.widget.ImageView;
import android.widget.TextView;

public final class FileItemHolder {
	public ImageView icon;
	public TextView title;
	public TextView info;

	public FileItemHolder(ExDialogActivity dialogActivity) {
		activity = dialogActivity;
	}
	
	ExDialogActivity activity;
}
