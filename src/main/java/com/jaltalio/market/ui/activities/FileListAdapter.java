/*
 * List adapter for ExDialogActivity's file browser. Each row reads a map in activity.fileItems
 * with the keys "img" (a drawable id), "title" and "fileNum" (a numeric string). The adapter holds
 * no data of its own, so callers replace fileItems and then call notifyDataSetChanged. Recycled
 * rows keep their views in a FileItemHolder.
 */
package com.jaltalio.market.ui.activities;

import android.content.Context;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalio.market.R;

public final class FileListAdapter extends BaseAdapter {

	@Override
	public int getCount() {
		return activity.fileItems.size();
	}

	@Override
	public Object getItem(int position) {
		// No item objects or stable ids are exposed; callers index activity.fileItems by position
		// instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public void	unregisterDataSetObserver(DataSetObserver observer){
		// Null observers are skipped rather than passed to the base class.
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FileItemHolder holder;
		// R.drawable.ex_back marks the row that leads back up, which affects the info line below.
		final int bgImg = ((Integer)activity.fileItems.get(position).get("img")).intValue();
		if (convertView == null) {
			holder = new FileItemHolder(activity);
			convertView = inflater.inflate(R.layout.openlistview, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.img);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.info = (TextView) convertView.findViewById(R.id.info);
			convertView.setTag(holder);
		} else {
			holder = (FileItemHolder) convertView.getTag();
		}
		holder.icon.setBackgroundResource(bgImg);
		
		final String itemTitle = (String) activity.fileItems.get(position).get("title");
		// A non-numeric "fileNum" throws here, outside the try below.
		final float fileNum = Float.parseFloat((String) activity.fileItems.get(position).get("fileNum"));
		try {
			// Example: title "Music" with fileNum "12" becomes "Music" plus the file_num text
			// formatted with 12. createSubTextSpan receives the title length 5 and that full text.
			// Any exception falls back to the plain title.
			if (fileNum == 0) {
				holder.title.setText(itemTitle);
			} else {
				holder.title.setText(ExDialogActivity.createSubTextSpan(activity,
						itemTitle.length(), 
						itemTitle + " " + String.format(
								activity.getString(R.string.file_num), 
								(int)fileNum)));
			}
		} catch (Exception e) {
			holder.title.setText(itemTitle);
		}
		
		// Only the back row shows the info line, and it is set to the current path when that path
		// is non-empty; otherwise a recycled row keeps its earlier text.
		holder.info.setVisibility(bgImg == R.drawable.ex_back ? View.VISIBLE : View.GONE);
		if (bgImg == R.drawable.ex_back && !TextUtils.isEmpty(activity.currentPath)) {
			holder.info.setText(activity.currentPath);
		}
		
		// In open mode 4, the row at selectedPosition is drawn selected and the others unselected;
		// a negative selectedPosition leaves every row's selected state as it was.
		if (activity.openMode == 4) {
			if (activity.selectedPosition >= 0) {
				convertView.setSelected(activity.selectedPosition == position);
			}
		}
		
		return convertView;
	}

	public FileListAdapter(ExDialogActivity dialogActivity, Context context) {
		activity = dialogActivity;
		inflater = LayoutInflater.from(context);
	}
	
	private LayoutInflater inflater;
	ExDialogActivity activity;

}
