/*
 * Loads one of the two download lists from the database and hands it to a DownloadLoadHandler
 * bound to the main looper. mode picks the list: 0 loads unfinished items and sends messages 0
 * then 1, 1 loads finished items and sends 2 then 3, and any other value does nothing. Results
 * pass through the package-visible fields, which the handler reads and into which it also stores
 * the adapters it creates.
 */
package com.jaltalio.market.ui.components;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.jaltalio.market.entity.DownloadItem;
import com.jaltalio.market.model.DownloadDbHelper;
import com.jaltalio.market.model.download.DownloadAdapter;

import java.util.List;

/**
 * 下载的Runnable实现类
 */
final class DownloadLoadTask implements Runnable {
	/** 下载视图对象 */
	final DownloadView downloadView;
	/** 下载列表视图的线程处理器对象 */
	private Handler uiHandler;
	/** 用户界面中的标题控件对象，用于显示正在加载的提示信息 */
	final TextView statusText;
	/** 用户界面中展开列表视图的父容器对象 */
	final View listContainer;
	/**
	 * 下载列表模式。
	 * <ul>
	 * <li>0: 未完成的下载列表</li>
	 * <li>1: 已完成的下载列表</li>
	 * </ul>
	 */
	final int mode;
	/** 下载项列表，分为已完成和未完成的两种列表 */
	List<DownloadItem> pendingList, finishedList;
	/** 下载列表的适配器对象，分为已完成和未完成的两种适配器 */
	DownloadAdapter pendingAdapter, finishedAdapter;

	/**
	 * 构造方法
	 * 
	 * @param view
	 *            下载视图对象
	 * @param text
	 *            显示下载列表加载状态的文本视图控件
	 * @param container
	 *            显示下载列表的父布局容器
	 * @param mode
	 *            下载列表模式
	 */
	DownloadLoadTask(DownloadView view, TextView text,
		View container, int mode) {
		this.downloadView = view;
		this.statusText = text;
		this.listContainer = container;
		this.mode = mode;
		this.finishedList = null;
		this.pendingList = null;
		this.pendingAdapter = null;
		this.finishedAdapter = null;
		// The handler uses the main looper, so the list views are touched only on the UI thread
		// whatever thread run() executes on.
		this.uiHandler = new DownloadLoadHandler(
			this, Looper.getMainLooper());
	}

	@Override
	public final void run() {
		try {
			switch(mode) {
			case 0: // 未完成的下载列表
				// The loading message is posted before the query, so the status text can change
				// while the database is read.
				uiHandler.sendEmptyMessage(0);
				try {
					pendingList = DownloadDbHelper.getInstance(downloadView.context)
						.getItemsByFinished(false);
				} catch (Exception e) {
					e.printStackTrace();
					// When the query fails the list becomes null and message 1 is still sent, so
					// the handler binds a null list.
					pendingList = null;
				}
				uiHandler.sendEmptyMessage(1);
				break;
			case 1: // 已完成的下载列表
				uiHandler.sendEmptyMessage(2);
				try {
					finishedList = DownloadDbHelper.getInstance(downloadView.context)
						.getItemsByFinished(true);
				} catch (Exception e) {
					e.printStackTrace();
					finishedList = null;
				}
				uiHandler.sendEmptyMessage(3);
				break;
			default:
				break;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	} // end run
} // end class DownloadLoadTask
