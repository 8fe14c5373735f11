/*
 * Runs on the looper it is given, which is the main looper when DownloadLoadTask builds it, and
 * applies what the task's worker thread left in its fields. Messages 0 and 2 show a loading text.
 * Messages 1 and 3 bind the pending or finished list to the task's list view, creating an adapter
 * on first load and reusing it afterwards, then expand the recorded group. Message 4 relabels a
 * group header with a count. The task must fill pendingList or finishedList before it sends 1 or
 * 3, because the handler reads those fields directly and writes the adapters back into the task.
 */
package com.jaltalio.market.ui.components;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.jaltalio.market.R;
import com.jaltalio.market.model.download.DownloadAdapter;

/**
 * 加载下载列表的处理器类
 */
final class DownloadLoadHandler extends Handler {
	final DownloadLoadTask task;

	/**
	 * 构造方法
	 * 
	 * @param task
	 *            加载下载列表的任务对象
	 * @param looper
	 *            线程的消息循环对象
	 */
	DownloadLoadHandler(final DownloadLoadTask task, final Looper looper) {
		super(looper);
		this.task = task;
	} // end constructor

	@Override
	public final void handleMessage(Message msg) {
		switch(msg.what) {
		case 0: // 加载列表之前的提示信息
			task.statusText.setText(R.string.Commons_Loading);
			break;
		case 1: // 加载未完成的下载列表
			// listContainer must be an ExpandableListView; any other view makes this cast throw.
			final ExpandableListView pendingListView = (ExpandableListView)task.listContainer;
			pendingListView.setCacheColorHint(0);
			// A null adapter means no adapter has been set on this view yet.
			if(pendingListView.getAdapter() == null) {
				/* 表示这是首次被加载，用一个新构建的适配器关联到列表视图上 */
				task.pendingAdapter = new DownloadAdapter(task.downloadView.context,
					task.pendingList, null, false);
				pendingListView.setAdapter(task.pendingAdapter);
			} else {
				/* 表示已经被加载过，只是更换了数据源，而可以复用适配器 */
				if(task.pendingAdapter == null)
					task.pendingAdapter = (DownloadAdapter)pendingListView.getExpandableListAdapter();
				task.pendingAdapter.setItems(task.pendingList);
			}
			if(task.pendingAdapter != null) { // 刷新列表
				task.statusText.setText(R.string.DownloadListActivity_Empty);
				// false marks the pending list, and the group count tells expandRecordedGroup how
				// many groups exist.
				task.downloadView.expandRecordedGroup(pendingListView, task.pendingAdapter.getGroupCount(), false);
			}
			break;
		case 2: // 加载已完成的下载列表之前的提示信息
			task.statusText.setText(R.string.Commons_Loading);
			break;
		case 3: // 加载已完成的下载列表
			final ExpandableListView finishedListView = (ExpandableListView)task.listContainer;
			finishedListView.setCacheColorHint(0);
			if(finishedListView.getAdapter() == null) {
				/* 表示这是首次被加载，用一个新构建的适配器关联到列表视图上 */
				task.finishedAdapter = new DownloadAdapter(task.downloadView.context,
					task.finishedList, task.downloadView.finishClickListener, true);
				finishedListView.setAdapter(task.finishedAdapter);
			} else {
				/* 表示已经被加载过，只是更换了数据源，而可以复用适配器 */
				if(task.finishedAdapter == null)
					task.finishedAdapter = (DownloadAdapter)finishedListView.getExpandableListAdapter();
				task.finishedAdapter.setItems(task.finishedList);
			}
			if(task.finishedAdapter != null) { // 刷新列表
				task.statusText.setText(R.string.DownloadListActivity_Empty);
				task.downloadView.expandRecordedGroup(finishedListView, task.finishedAdapter.getGroupCount(), true);
			}
			break;
		case 4: // 更新组条目的标题显示内容（即刷新计数）
			// msg.obj carries the header TextView, arg1 a string resource id and arg2 the count;
			// with arg2 = 3 the label is the resource text followed by (3).
			final TextView label = (TextView)msg.obj;
			if(label != null) {
				label.setText(task.downloadView.getResources().getString(msg.arg1) +
					"(" + msg.arg2 + ")");
			}
			break;
		default:
			break;
		}
	} // end handleMessage
} // end class DownloadLoadHandler
