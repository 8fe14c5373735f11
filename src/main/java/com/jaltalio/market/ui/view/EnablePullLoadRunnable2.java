package com.jaltalio.market.ui.view;

final class EnablePullLoadRunnable2 implements Runnable {
    final FavFragment fragment;

    EnablePullLoadRunnable2(FavFragment favFragment) {
        super();
        this.fragment = favFragment;
    }

    @Override
    public final void run() {
        if (!this.fragment.listView.isPullLoadEnabled()) {
            this.fragment.listView.setPullLoadEnable(true);
        }

    }
}
