package com.jaltalio.market.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.jaltalio.market.HHApp;
import com.jaltalio.market.model.items.PluginItem;

import java.util.HashMap;
import java.util.Map;

/**
 * State the screens share for the life of the process: what one screen writes here, another
 * reads.
 */
public final class AppData {
	private static AppData instance;

	public final Context appContext;
	/** The app's default preferences. */
	public SharedPreferences prefs;
	/** The item the detail page shows; set by the list that opens it. */
	public PluginItem currentItem;
	/** The category whose lists are open, or null on the main pages. */
	public PluginItem currentClass;
	/** Items whose download is running, by referer (package name). */
	public final Map<String, PluginItem> downloadingItems = new HashMap<String, PluginItem>();
	/** Praise counts by referer, raised when a praise is accepted. */
	public final Map<String, Integer> praiseCounts = new HashMap<String, Integer>();

	private AppData(Context context) {
		// The application context, so keeping it for the life of the process holds no activity
		// alive.
		appContext = context;
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * Created on first use and synchronized, so two threads cannot each create one. HHApp.onCreate
	 * must have run first.
	 */
	public static synchronized AppData getInstance() {
		if (instance == null) {
			instance = new AppData(HHApp.getAppContext());
		}
		return instance;
	}

	/** The preferences to edit; the same ones that prefs reads. */
	public final SharedPreferences getEditData() {
		return prefs;
	}
}
