package com.jaltalio.market.ui.activities;

import com.jaltalio.market.data.StringCallback;

/**
 * Receives a text the main screen asked the server for and hands it to the config handler, which
 * reads the self-update entry and the other sections part names.
 */
final class TextLoadCallback implements StringCallback {
    final AppCenterActivity activity;
    final int part;

    /** name, qid and type tell the request apart for the caller; the handler needs only part. */
    TextLoadCallback(AppCenterActivity activity, int part, String name, String qid, int type) {
        this.activity = activity;
        this.part = part;
    }

    @Override
    public final void onResult(String result) {
        // Every result goes to the same handler, with this callback's part and false passed on
        // unchanged.
        AppCenterActivity.handleUpdateConfig(activity, result, part, false);
    }
}
