/*
 * Runnable whose run does nothing; loadData posts one after 500 ms on forced loads.
 */
package com.jaltalio.market.ui.view;

final class EmptyTask implements Runnable {
	final InstallRecordFragment fragment;
	EmptyTask(InstallRecordFragment fragment1) {
		super();
		fragment = fragment1;
	}

	@Override
	public final void run() {
	}

}
