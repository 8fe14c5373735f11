/*
 * Handles a long press in the expandable download list. It finds the child DownloadItem at the
 * pressed position and shows a ChoiceListDialog of six actions for it, leaving the platform
 * context menu unused. DownloadMenuClickListener handles the chosen index and reaches the view's
 * context through this listener.
 */
package com.jaltalio.market.ui.components;

import android.view.ContextMenu;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.jaltalio.market.R;
import com.jaltalio.market.entity.DownloadItem;
import com.jaltalio.market.ui.view.ChoiceListDialog;

/**
 * 下载列表的上下文菜单
 */
final class DownloadContextMenuListener implements View.OnCreateContextMenuListener {
	 
	final DownloadView downloadView;
    final ExpandableListView listView;

    DownloadContextMenuListener(DownloadView downloadView, ExpandableListView listView) {
		this.downloadView = downloadView;
		this.listView = listView;
	}

	@Override
	public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// Group and child indices are unpacked from the packed position. The child index has no
		// meaning for group rows, which the type check below skips.
		ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) menuInfo;
		int type = ExpandableListView.getPackedPositionType(info.packedPosition);
		int groupPos = ExpandableListView.getPackedPositionGroup(info.packedPosition);
		int childPos = ExpandableListView.getPackedPositionChild(info.packedPosition);
		
		// Only child rows open the action dialog; a long press on a group header does nothing.
		if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
			ExpandableListAdapter adapter = listView.getExpandableListAdapter();
			DownloadItem item = (DownloadItem) adapter.getChild(groupPos, childPos);

			if (item != null) {
				int[] resArray;
				// The order of these labels sets the indices 0 to 5 that DownloadMenuClickListener
				// switches on. Reordering them means changing its cases to match.
				resArray = new int[] { 
						R.string.Commons_Open,
						R.string.Commons_Rename, 
						R.string.download_redowntext, 
						R.string.Main_MenuCopyLinkUrl, 
						R.string.download_down_task_del,
						R.string.download_down_fileandtask_del };

				final String subtitle = item.getFileName();
				final String url = item.getUrl();
				final String localPath = item.getFullLocalPath();
				final ChoiceListDialog diag = new ChoiceListDialog(downloadView.context, resArray, subtitle,
						new DownloadMenuClickListener(this, localPath, item, url));
				diag.show();
			}
		}
	}
}
