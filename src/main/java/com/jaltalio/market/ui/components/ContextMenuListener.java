/*
 * Builds the long-press menu for child rows of the downloading list. It decodes the packed
 * position into a group and a child, then fetches the DownloadItem from the adapter. It opens a
 * ChoiceListDialog, titled with the file name, whose entries are a state-dependent action, copy
 * link, delete task, and delete file plus task. The chosen index goes to a MenuClickListener,
 * which carries the item's state, path and url as they were when the menu opened.
 */
package com.jaltalio.market.ui.components;

import android.view.ContextMenu;
import android.view.View;
import android.widget.ExpandableListView;

import com.jaltalio.market.R;
import com.jaltalio.market.entity.DownloadItem;
import com.jaltalio.market.entity.DownloadState;
import com.jaltalio.market.ui.view.ChoiceListDialog;

final class ContextMenuListener implements View.OnCreateContextMenuListener {

	final DownloadView view;

	final ExpandableListView listView;

	ContextMenuListener(DownloadView view, ExpandableListView listView) {
		this.view = view;
		this.listView = listView;
	}

	@Override
	public final void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) menuInfo;
		int type = ExpandableListView.getPackedPositionType(info.packedPosition);
		int groupPosition = ExpandableListView
				.getPackedPositionGroup(info.packedPosition);
		int childPosition = ExpandableListView
				.getPackedPositionChild(info.packedPosition);
		// Group headers get no menu; only child rows continue.
		if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
			DownloadItem item = (DownloadItem) listView
					.getExpandableListAdapter().getChild(groupPosition,
							childPosition);
			// When there is no item at that position, no dialog is shown.
			if (item == null) {
				return;
			}
			int fileState = item.getFileState();
			String url = item.getUrl();
			String localPath = item.getFullLocalPath();
			int menuItemName = 0;
			// The first entry follows the state: pause, continue or redownload. Any other
			// state leaves menuItemName at 0.
			switch (fileState) {
			case DownloadState.DOWNLOADING: // 正在下载
				menuItemName = R.string.download_puase;
				break;
			case DownloadState.PAUSE: // 暂停
				menuItemName = R.string.download_continue;
				break;
			case DownloadState.ERROR: // 重新下载
				menuItemName = R.string.download_redowntext;
				break;
			default:
				break;
			}
			// The entry order is the contract with MenuClickListener.onClick, which switches on
			// indexes 0 to 3 in this same order.
			new ChoiceListDialog(view.context, new int[] {
					menuItemName,
					R.string.Main_MenuCopyLinkUrl,
					R.string.download_down_task_del,
					R.string.download_down_fileandtask_del }, item
					.getFileName(), new MenuClickListener(this, fileState,
					localPath, url, item)).show();
		}

	}

}
