/*
 * Confirms the multi-select install dialog. With a network connection, every checked item in the
 * fragment's gridDialog is installed and the whole selection is reported in one StatApi call.
 * Without a connection, a short toast appears and the dialog stays open.
 */
package com.jaltalio.market.ui.view;

import android.content.DialogInterface;
import android.widget.Toast;

import com.jaltalio.market.R;
import com.jaltalio.market.data.AppUtils;
import com.jaltalio.market.data.StatApi;
import com.jaltalio.market.model.items.PluginItem;

import java.util.ArrayList;
import java.util.List;

final class InstallSelectedDialogListener implements
		DialogInterface.OnClickListener {
	final AppListFragment fragment;

	InstallSelectedDialogListener(AppListFragment owner) {
		super();
		this.fragment = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (AppUtils.isNetworkAvailable(this.fragment
				.getActivity())) {
			dialog.dismiss();

			List<PluginItem> items = new ArrayList<PluginItem>();

			// Checked titleBar items are installed and reported.
			for (int i = 0; i < fragment.gridDialog.getItems().size(); i++) {
				// An item counts as checked only when ischeckbox is exactly 1, and each checked
				// item is passed to installItem with true.
				if (fragment.gridDialog.getItems().get(i).ischeckbox == 1) {
					fragment.installItem(fragment.gridDialog.getItems()
							.get(i), true);
					items.add(fragment.gridDialog.getItems().get(i));
				}
			}
			// The list is submitted even when nothing was checked, so StatApi can receive an empty
			// list.
			StatApi.submitPlugins(items);
		} else {
			Toast.makeText(this.fragment.getActivity(),
					this.fragment.getString(R.string.not_net),
					Toast.LENGTH_SHORT).show();
		}
	}
}
