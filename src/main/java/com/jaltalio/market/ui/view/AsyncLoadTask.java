/*
 * Runnable that starts a LoadInstalledAppsTask for the given fragment with argument 1, printing
 * any exception instead of propagating it.
 */
package com.jaltalio.market.ui.view;

final class AsyncLoadTask implements Runnable {
	final InstalledAppsFragment task;
	AsyncLoadTask(InstalledAppsFragment task1) {
		super();
		task = task1;
	}

	@Override
	public final void run() {
		try {
			new LoadInstalledAppsTask(task).execute(new Integer[] { 1 });
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
