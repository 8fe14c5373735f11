/*
 * Fetches an app's detail JSON off the main thread and fills the detail screen from it, with the
 * progress bar shown until the result arrives. The fetched description, images, company, praise
 * count and version name are merged into the activity's item and saved. The version, screenshots,
 * praise, description and publisher views are then built from that item. When nothing is fetched,
 * the screen is still shown using what the item already had.
 */
package com.jaltalio.market.ui.activities;

import android.os.AsyncTask;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.jaltalio.market.data.DensityUtils;
import com.jaltalio.market.data.HttpUtils;
import com.jaltalio.market.model.items.PluginItem;

final class LoadDetailTask extends AsyncTask<String, Void, PluginItem> {
	final AppDetailActivity activity;

	LoadDetailTask(AppDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	protected final PluginItem doInBackground(String... params) {
		return loadPluginItem(params);
	}

	@Override
	protected final void onPostExecute(PluginItem info) {
		super.onPostExecute(info);
		if (info != null) {
			activity.item.appdesc = info.appdesc;
			activity.item.images = info.images;
			activity.item.company = info.company;
			activity.item.up = info.up;
			activity.item.vername = info.vername;

			// The merged item is written back so a stored app keeps the fresh description, version
			// name and images.
			activity.favStore.update(activity.item);
		}

		activity.progressBar.setVisibility(View.GONE);
		activity.dataLayout.setVisibility(View.VISIBLE);
		StringBuilder version = new StringBuilder("V");
		// A missing version name, or the literal text "null", leaves only "V".
		version.append(!TextUtils.isEmpty(activity.item.vername) && !"null".equals(activity.item.vername) ? activity.item.vername : "");
		activity.versionText.setText(version.toString());

		activity.images = activity.item.getImages();
		if (activity.images != null) {
			// Each screenshot gets a fixed-size view with a 10dp left margin, loads its image
			// asynchronously, and carries a ScreenshotClickListener for its own URL.
			for (int i = 0; i < activity.images.length; i++) {
				ImageView imageView = new ImageView(activity);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(activity.imageWidth, activity.imageHeight);
				layoutParams.setMargins(DensityUtils.dpToPx(activity, 10.0F), 0, 0, 0);
				imageView.setLayoutParams(layoutParams);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				activity.imageLoader.displayImage(activity.images[i], imageView);
				imageView.setOnClickListener(new ScreenshotClickListener(activity, activity.images[i]));
				activity.picsLayout.addView(imageView);
			}
		}

		activity.refreshPraise();

		if (TextUtils.isEmpty(activity.item.getAppdesc())) {
			activity.introText.setVisibility(View.GONE);
		} else {
			activity.introText.setVisibility(View.VISIBLE);
			// If the description cannot be read as HTML, the raw text is shown instead.
			try {
				activity.introText.setText(Html.fromHtml(activity.item.getAppdesc()));
			} catch (Exception e) {
				activity.introText.setText(activity.item.getAppdesc());
			}
		}

		if (TextUtils.isEmpty(activity.item.getCompany())) {
			activity.publisherText.setVisibility(View.GONE);
		} else {
			activity.publisherText.setVisibility(View.VISIBLE);
			activity.publisherText.setText(activity.item.getCompany());
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		activity.progressBar.setVisibility(View.VISIBLE);
		activity.dataLayout.setVisibility(View.GONE);
	}

	/**
	 * Makes up to three attempts at params[0], sleeping two seconds after each empty reply. If all
	 * three are empty, it tries once more with matches of "d3." replaced by "update." in the URL.
	 * Any exception, including JSON that does not parse, yields null. For example, replies "", ""
	 * and then a JSON body succeed on the third attempt after 4 seconds of sleep.
	 */
	private PluginItem loadPluginItem(String... params) {
		try {
			String json = "";
			int retryTimes = 0;
			boolean success = false;
			while (retryTimes < 3) {
				if (!success) {
					json = HttpUtils.fetchText(params[0]);
				}
				if (json.equals("")) {
					Thread.sleep(2000);
					success = false;
				} else {
					success = true;
					break;
				}
				retryTimes += 1;
			}
			if (!success) {
				json = HttpUtils.fetchText(params[0].replaceAll("d3.", "update."));
			}
			Gson gson = new Gson();
			return gson.fromJson(json, new PluginItemTypeToken(this).getType());
		} catch (Exception e) {
		}
		return null;
	}
}
