/*
 * Fetches the suggestion names for keyword through StatApi, then on the UI thread replaces the
 * adapter's contents and filters them again against the box's current text.
 */
package com.jaltalio.market.ui.activities;

import com.jaltalio.market.data.StatApi;

import java.util.List;

/**
 * Looks up the app names that match a search keyword, then offers them under the search box.
 */
final class SuggestionTask implements Runnable {
    final AppCenterActivity activity;
    final String keyword;

    SuggestionTask(AppCenterActivity activity, String keyword) {
        this.activity = activity;
        this.keyword = keyword;
    }

    @Override
    public final void run() {
        final List<String> names = StatApi.searchSuggestions(activity, keyword);
        // Views and adapters may only be changed on the main thread, so the update is posted
        // there.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.suggestionAdapter.clear();
                activity.suggestionAdapter.addAll(names);
                // The filter runs on what the box holds now, which may differ from keyword;
                // searchInput is passed as the listener told when filtering ends.
                activity.suggestionAdapter.getFilter().filter(activity.searchInput.getText(), activity.searchInput);
            }
        });
    }
}
