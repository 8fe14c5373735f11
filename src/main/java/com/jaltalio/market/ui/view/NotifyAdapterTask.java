/*
 * Runnable that calls notifyDataSetChanged on the fragment's adapter; loadData runs it through
 * runOnUiThread, and any exception, such as a null adapter, is printed.
 */
package com.jaltalio.market.ui.view;

// 调用adapter，刷新列表
final class NotifyAdapterTask implements Runnable {
	final InstallRecordFragment fragment;
	NotifyAdapterTask(InstallRecordFragment fragment1) {
		super();
		fragment = fragment1;
	}

	@Override
	public final void run() {
		try {
			fragment.adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
