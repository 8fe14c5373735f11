package com.jaltalio.market.data;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaltalio.market.HHApp;
import com.jaltalio.market.model.CacheDbHelper;
import com.jaltalio.market.model.items.ApiResultMsg;
import com.jaltalio.market.model.items.PluginItem;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The market server's API: usage stats, praise, the pages of a category or topic past the
 * catalogue, and update checks. Search runs on the local catalogue.
 */
public final class StatApi {
	static final String API_URL = "http://stat.appstore.example/api/";

	/** Reports an event for item in the background: 0 downloaded, 1 installed, 2 launched. */
	public static void submitPluginStat(int type, PluginItem item) {
		AppUtils.runInBackground(new StatTask(type, item));
	}

	/** Reports every item as downloaded, in the background. */
	public static void submitPlugins(List<PluginItem> items) {
		AppUtils.runInBackground(new PluginSubmitTask(items));
	}

	public static void reportAppStat(int type, String name, String referer, int ver, int source, int scid) {
		Map<String, String> params = deviceParams();
		params.put("type", String.valueOf(type));
		// String.valueOf turns null into the text "null", and that text is what gets sent.
		params.put("name", String.valueOf(name));
		params.put("referer", String.valueOf(referer));
		params.put("ver", String.valueOf(ver));
		params.put("source", String.valueOf(source));
		params.put("scid", String.valueOf(scid));
		HttpUtils.post(API_URL + "stat", params);
	}

	/** Praises an app; 1 when the server counted it. */
	public static int praiseApp(String referer) {
		return praise(referer, "app");
	}

	/** Praises a game; 1 when the server counted it. */
	public static int praiseGame(String referer) {
		return praise(referer, "game");
	}

	private static int praise(String referer, String kind) {
		Map<String, String> params = deviceParams();
		params.put("referer", referer);
		params.put("kind", kind);
		String result = HttpUtils.post(API_URL + "praise", params);
		ApiResultMsg msg = null;
		try {
			msg = new Gson().fromJson(result, ApiResultMsg.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A failed request or an unreadable reply gives ApiResultMsg's default msgid.
		return msg == null ? new ApiResultMsg().msgid : msg.msgid;
	}

	/** Page page (from 0) of category clsid, count apps a page; empty when it can't be had. */
	public static List<PluginItem> fetchAppList(Context context, int clsid, int page, int count) {
		// Only ints go into the query, so no URL encoding is needed.
		return readList(HttpUtils.fetchText(API_URL + "class-apps?clsid=" + clsid + "&page=" + page
				+ "&count=" + count), new PluginListType());
	}

	/** count apps of topic tid from offset; empty when they can't be had. */
	public static List<PluginItem> fetchTopicApps(Context context, int tid, int offset, int count) {
		return readList(HttpUtils.fetchText(API_URL + "topic-apps?tid=" + tid + "&offset=" + offset
				+ "&count=" + count), new PluginListType());
	}

	/** The catalogue's newer versions of installed, an array of {referer, ver}. */
	public static List<PluginItem> checkAppUpdate(Context context, JSONArray installed) {
		Map<String, String> params = deviceParams();
		params.put("installed", installed.toString());
		return readList(HttpUtils.post(API_URL + "update-check", params), new PluginListType());
	}

	public static List<PluginItem> searchPlugins(Context context, String key) {
		return CacheDbHelper.getInstance(context).searchPlugins(key);
	}

	public static List<String> searchSuggestions(Context context, String key) {
		return CacheDbHelper.getInstance(context).searchPluginNames(key);
	}

	private static List<PluginItem> readList(String json, TypeToken<List<PluginItem>> type) {
		List<PluginItem> list = null;
		try {
			// Gson returns null for null or empty input. That case and malformed JSON both end up
			// as an empty list, never null.
			list = new Gson().fromJson(json, type.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list == null ? new ArrayList<PluginItem>() : list;
	}

	/** Who asks: the install's uuid and channel. */
	private static Map<String, String> deviceParams() {
		// A new map on each call, so callers can add their own keys to it.
		Map<String, String> params = new HashMap<String, String>();
		String uuid = null;
		try {
			// Any failure while reading the uuid sends an empty uuid rather than stopping the
			// request.
			uuid = AppUtils.getProperty("uuid");
		} catch (Exception e) {
			// no uuid kept yet
		}
		params.put("uuid", uuid == null ? "" : uuid);
		params.put("channel", AppUtils.getChannel(HHApp.getAppContext()));
		return params;
	}
}
