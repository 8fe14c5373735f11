package com.jaltalio.market;

import android.app.Application;
import android.content.Context;

/**
 * The application: one instance for the process, reachable from code that has no Context of its
 * own.
 */
public class HHApp extends Application {
	private static HHApp instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static HHApp getInstance() {
		return instance;
	}

	public static Context getAppContext() {
		// Valid only after onCreate has run; before that instance is null and this call throws.
		return instance.getApplicationContext();
	}
}
