/*
 * Runnable posted by InstallRecordFragment.onActivityCreated that starts LoadRecordsTask with
 * argument 0 only while the fragment's loaded flag is still true, so it is skipped once
 * refreshList has run.
 */
package com.jaltalio.market.ui.view;

final class DelayedLoadTask implements Runnable {
	final InstallRecordFragment fragment;
	DelayedLoadTask(InstallRecordFragment fragment1) {
		super();
		fragment = fragment1;
	}

	@Override
	public final void run() {
		try {
			if (fragment.loaded) {
				new LoadRecordsTask(fragment).execute(new Integer[] { 0 });
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
