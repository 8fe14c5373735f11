package com.jaltalio.market.ui.view;

final class AsyncLoadTask implements Runnable {
	final AppListFragment3 task;
	AsyncLoadTask(AppListFragment3 task1) {
		super();
		task = task1;
	}

	@Override
	public final void run() {
		try {
			new LoadAppsTask2(task).execute(new Integer[] { 1 });
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
