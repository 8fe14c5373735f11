/*
 * Sends a praise for the shown item to the server in the background, using the app call when appId
 * is 0 and the game call otherwise. Only a reply of 1 counts as success. The item's count then
 * goes up by one, is cached by referer, redrawn and broadcast.
 */
package com.jaltalio.market.ui.activities;

import android.os.AsyncTask;
import android.widget.Toast;

import com.jaltalio.market.R;
import com.jaltalio.market.data.StatApi;

final class PraiseTask extends AsyncTask<Object, Integer, Boolean> {
	final AppDetailActivity activity;

	PraiseTask(AppDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	protected final Boolean doInBackground(Object[] objs) {
		int statId = 0;
		if (activity.appId == 0) {
			statId = StatApi.praiseApp(activity.item.referer);
		} else {
			statId = StatApi.praiseGame(activity.item.referer);
		}

		if (statId == 1) {
			return true;
		}
		return false;
	}

	@Override
	protected final void onPostExecute(Boolean isSuccess) {
		super.onPostExecute(isSuccess);

		// Only a praise the server counted raises the count; a failed one can be tried again.
		if (isSuccess.booleanValue()) {
			activity.item.setUp(activity.item.getUp() + 1);
			Toast.makeText(activity, activity.getString(R.string.app_detail_praise_success), Toast.LENGTH_SHORT).show();
			activity.praiseCounts.put(activity.item.referer, activity.item.getUp());
			activity.refreshPraise();
			activity.sendResultBroadCast();
		} else {
			Toast.makeText(activity, activity.getString(R.string.net_error), Toast.LENGTH_SHORT).show();
		}
		// The flag is reset whichever way the call ended, success or failure.
		activity.praising = false;
	}

	@Override
	protected final void onProgressUpdate(Integer[] values) {
		super.onProgressUpdate(values);
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}
}
