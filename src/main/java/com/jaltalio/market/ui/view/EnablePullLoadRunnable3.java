package com.jaltalio.market.ui.view;

final class EnablePullLoadRunnable3 implements Runnable {
	final AppListFragment2 fragment;

	EnablePullLoadRunnable3(AppListFragment2 fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		if (!this.fragment.appList.isPullLoadEnabled()) {
			this.fragment.appList.setPullLoadEnable(true);
		}
	}
}
