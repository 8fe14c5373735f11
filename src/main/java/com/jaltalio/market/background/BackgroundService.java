package com.jaltalio.market.background;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;

import com.jaltalio.market.HHApp;
import com.jaltalio.market.data.AppUtils;
import com.jaltalio.market.data.ShellExecutor;
import com.jaltalio.market.model.items.Data_cfg;
import com.jaltalio.market.ui.activities.AppCenterActivity;
import com.jaltalio.market.ui.activities.CfgSyncThread;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

/**
 * Runs while the app is away: on its timer it syncs the catalogue again when due and asks for the
 * Wi-Fi update of installed apps. Its
 * static members are the actions, extras, preference keys and flags that the rest of the app
 * shares.
 */
public class BackgroundService extends Service {
	/** Sent by the catalogue import, with dataNameKey naming the table. */
	public static final String updateSuccessAction = "com.jaltalio.market.DATA_UPDATE_SUCCESS";
	public static final String updateFailAction = "com.jaltalio.market.DATA_UPDATE_FAIL";
	public static final String dataNameKey = "data_name";
	public static final String dataAppKey = "app";
	public static final String dataClsKey = "cls";
	public static final String dataTopicKey = "topic";

	/** The catalogue config in use, under netCfgKey. */
	public static final Map<String, Data_cfg> cfgMap = new HashMap<String, Data_cfg>();
	public static final String netCfgKey = "net_cfg";

	/**
	 * Keys in the IS_DEL_CACHE_APK preferences. The three table stamps also name the folders
	 * their data is unpacked into.
	 */
	public static final String cfgTableKey = "t_cfg";
	public static final String clsTableKey = "t_cls";
	public static final String topicTableKey = "t_topic";
	public static final String appTableKey = "t_app";
	public static final String wifiIntervalKey = "i_wifi";
	public static final String selfUtpKey = "self_utp";
	public static final String versionKey = "ver";
	public static final String appUrlKey = "appurl";
	public static final String appIntervalKey = "i_ains";
	public static final String libIntervalKey = "i_lains";
	public static final String clsUrlKey = "u_cls";
	public static final String topicUrlKey = "u_topic";
	public static final String appUrlListKey = "u_app";
	public static final String lastDataTimeKey = "last_data_time";
	static final String lastWifiUpdateKey = "last_wifi_update";

	/** Which catalogue tables have been imported since the start. */
	public static boolean localCfgLoaded;
	public static boolean checking;
	public static boolean topicLoaded;
	public static boolean forceUpdating;
	public static boolean appUpdateEnabled = true;
	public static boolean isDownloading;

	/** How often the timer ticks. */
	static final long TICK = 60 * 1000L;

	/**
	 * Bound to the looper of the thread that constructs the service, so work posted here runs on
	 * that thread and not on the Timer's thread.
	 */
	final Handler handler = new Handler();
	final Runnable idleRunnable = new Runnable() {
		@Override
		public void run() {
			resyncWhenDue();
			requestWifiUpdate();
		}
	};
	private Timer timer;

	@Override
	public void onCreate() {
		super.onCreate();
		timer = new Timer();
		// The first tick runs at once, then every TICK, on the Timer's own thread rather than the
		// main thread.
		timer.schedule(new DelayedPostTask(this), 0, TICK);
	}

	@Override
	public void onDestroy() {
		// Stops the Timer thread; without this it would keep ticking after the service is gone.
		timer.cancel();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// The service is only started; binding gives no interface.
		return null;
	}

	/**
	 * A download ended while the main screen was away. Once that screen is gone, the list that
	 * started the download cannot hand the APK to the installer, so it goes there from here.
	 */
	public static void handleDownloadedFile(String path) {
		// Nothing happens while the main screen is alive, since its list does the install. Only
		// paths ending in .apk go to the installer.
		if (!AppCenterActivity.isAlive && path != null && path.endsWith(".apk")) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
			// Required when an activity is started from a Context that is not an activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			HHApp.getAppContext().startActivity(intent);
		}
	}

	/**
	 * Syncs the catalogue again libIntervalKey minutes after the last sync, through the main
	 * screen that shows it. Before the first sync the start's own sync is on its way.
	 */
	final void resyncWhenDue() {
		SharedPreferences prefs = getSharedPreferences("IS_DEL_CACHE_APK", MODE_PRIVATE);
		long last = prefs.getLong(lastDataTimeKey, 0);
		// last of 0 means no sync has happened yet, so none is started here. Minutes become
		// milliseconds: a libIntervalKey of 30 gives 1,800,000 ms. A missing interval is 0, so
		// after the first sync every tick syncs again.
		if (AppCenterActivity.isAlive && last > 0
				&& System.currentTimeMillis() - last >= prefs.getInt(libIntervalKey, 0) * 60 * 1000L) {
			new CfgSyncThread(AppCenterActivity.instance).start();
		}
	}

	/**
	 * On Wi-Fi, with the setting on and the rights to install quietly, asks for the update of the installed apps once every i_wifi
	 * minutes (every tick without a config).
	 */
	final void requestWifiUpdate() {
		SharedPreferences prefs = getSharedPreferences("IS_DEL_CACHE_APK", MODE_PRIVATE);
		long now = System.currentTimeMillis();
		// i_wifi of 120 gives 7,200,000 ms. With no config this is 0, and every tick passes the
		// time check.
		long interval = prefs.getInt(wifiIntervalKey, 0) * 60 * 1000L;
		if (AppUtils.getNetworkType(this) == 2 && prefs.getBoolean("wlan_update", true)
				&& ((getApplicationInfo().flags & ApplicationInfo.FLAG_SYSTEM) != 0 || ShellExecutor.isRooted())
				&& now - prefs.getLong(lastWifiUpdateKey, 0) >= interval) {
			// The stamp is written with commit before the broadcast, so the next tick already sees
			// it and cannot ask again within the interval.
			prefs.edit().putLong(lastWifiUpdateKey, now).commit();
			sendBroadcast(new Intent("wlan_update"));
		}
	}
}
