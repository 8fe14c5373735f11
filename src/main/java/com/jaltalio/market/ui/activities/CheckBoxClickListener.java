/*
 * Flips the selection flag of one grid item when its check box is clicked, turning 1 into 0 and
 * any other value into 1; the box's own checked state toggles by itself.
 */
package com.jaltalio.market.ui.activities;

import android.view.View;

import com.jaltalio.market.model.items.PluginItem;

final class CheckBoxClickListener implements View.OnClickListener {
	final GridAdapter adapter;
	final int position;

	CheckBoxClickListener(GridAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final void onClick(View view) {
		if (adapter.builder.items.get(position).ischeckbox == 1) {
			adapter.builder.items.get(position).ischeckbox = 0;
		} else {
			adapter.builder.items.get(position).ischeckbox = 1;
		}
	}
}
