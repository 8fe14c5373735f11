/*
 * Settings screen. Each on/off option is drawn as a pair of checked/unchecked buttons, and exactly
 * one of each pair is visible. Tapping the visible one flips the value and swaps the pair. The
 * values live in public static fields so other screens can read them. onCreate loads them from the
 * "IS_DEL_CACHE_APK" preferences, and onDestroy writes them back, so changes persist only once the
 * screen is destroyed. Quiet update and WLAN update need root or system-app status. The screen
 * also clears the image and download directories and search history, and opens the About and
 * Feedback screens.
 */
package com.jaltalio.market.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jaltalio.market.R;
import com.jaltalio.market.data.ActionConstants;
import com.jaltalio.market.data.ShellExecutor;
import com.jaltalio.market.model.SearchRecordDbHelper;

import java.io.File;

public class SetActivity extends Activity implements View.OnClickListener {
	/**
	 * These statics hold the prefs values only after onCreate has run, and they are written back
	 * only in onDestroy.
	 */
	public static Boolean deleteApkEnabled = false;
	public static Boolean updateAppEnabled = true;
	public static Boolean newNoticeEnabled = true;
	public static Boolean quietUpdateEnabled = true;
	/**
	 * The same key is used both to read and to save the quiet-update flag.
	 */
	public static  String QUIET_UPDATE_KEY = "quietupdate";
	public static Boolean wlanUpdateEnabled = true;
	/**
	 * Recomputed on every onCreate, and it gates enabling quiet and WLAN updates.
	 */
	public static Boolean rootAvailable = false;
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	Button delCheckedButton;
	Button delUncheckedButton;
	Button updateCheckedButton;
	Button updateUncheckedButton;
	Button newNoticeCheckedButton;
	Button newNoticeUncheckedButton;
	Button wlanUpdateCheckedButton;
	Button wlanUpdateUncheckedButton;
	Button quietUpdateCheckedButton;
	Button quietUpdateUncheckedButton;

	LinearLayout eliminateCacheLayout;
	LinearLayout quitLayout;
	LinearLayout aboutLayout;
	LinearLayout feedbackLayout;
	LinearLayout clearSearchLayout;

	SearchRecordDbHelper searchHistory;
	
	/**
	 * Both paths are fixed under the external storage root, and the cache option empties them.
	 */
	String imageCacheDir = Environment.getExternalStorageDirectory()+"/huohoumarket/data/imgcache";
	String downloadsDir =  Environment.getExternalStorageDirectory()+"/huohoumarket/downloads";

	public static Boolean autoInstallEnabled = false;
	/** Whether the "My" page offers sharing the market's link. */
	public static boolean shareEnabled = true;
	/** Where the first-run set was unpacked. */
	static String dataPath;

	public static void setDataPath(String path) {
		dataPath = path;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_activity);
		prefs = getSharedPreferences("IS_DEL_CACHE_APK", MODE_PRIVATE);
		deleteApkEnabled = prefs.getBoolean("del_apk", false);
		updateAppEnabled = prefs.getBoolean("update_app", true);
		newNoticeEnabled = prefs.getBoolean("new_notice", true);
		wlanUpdateEnabled = prefs.getBoolean("wlan_update", true);
		quietUpdateEnabled = prefs.getBoolean(QUIET_UPDATE_KEY, true);
		prefsEditor = prefs.edit();
		// Without root or system-app status, quiet and WLAN updates are forced off in memory.
		// onDestroy then saves those false values over the stored ones.
		if (ActionConstants.isSystemApp(this) || ShellExecutor.isRooted()) {
			rootAvailable = true;
		} else {
			rootAvailable = false;
			quietUpdateEnabled = false;
			wlanUpdateEnabled = false;
		}

		delCheckedButton = (Button) findViewById(R.id.del_checked);
		delUncheckedButton = (Button) findViewById(R.id.del_nochecked);

		updateCheckedButton = (Button) findViewById(R.id.update_checked);
		updateUncheckedButton = (Button) findViewById(R.id.update_nochecked);

		aboutLayout = (LinearLayout) findViewById(R.id.about_linear);

		newNoticeCheckedButton = (Button) findViewById(R.id.new_notice_checked);
		newNoticeUncheckedButton = (Button) findViewById(R.id.new_notice_nochecked);

		wlanUpdateCheckedButton = (Button) findViewById(R.id.AppUpdate_checked);
		wlanUpdateUncheckedButton = (Button) findViewById(R.id.AppUpdate_nochecked);

		quietUpdateCheckedButton = (Button) findViewById(R.id.quiet_update_checked);
		quietUpdateUncheckedButton = (Button) findViewById(R.id.quiet_update_nochecked);

		// The same pattern repeats for each option: true shows the checked button, and false shows
		// the unchecked one.
		if (quietUpdateEnabled) {
			quietUpdateUncheckedButton.setVisibility(View.GONE);
			quietUpdateCheckedButton.setVisibility(View.VISIBLE);
		} else {
			quietUpdateCheckedButton.setVisibility(View.GONE);
			quietUpdateUncheckedButton.setVisibility(View.VISIBLE);
		}

		if (deleteApkEnabled) {
			delUncheckedButton.setVisibility(View.GONE);
			delCheckedButton.setVisibility(View.VISIBLE);
		} else {
			delCheckedButton.setVisibility(View.GONE);
			delUncheckedButton.setVisibility(View.VISIBLE);
		}

		if (updateAppEnabled) {
			updateUncheckedButton.setVisibility(View.GONE);
			updateCheckedButton.setVisibility(View.VISIBLE);
		} else {
			updateCheckedButton.setVisibility(View.GONE);
			updateUncheckedButton.setVisibility(View.VISIBLE);
		}

		if (newNoticeEnabled) {
			newNoticeUncheckedButton.setVisibility(View.GONE);
			newNoticeCheckedButton.setVisibility(View.VISIBLE);
		} else {
			newNoticeCheckedButton.setVisibility(View.GONE);
			newNoticeUncheckedButton.setVisibility(View.VISIBLE);
		}

		// The AppUpdate_* buttons are the WLAN update switch.
		if (wlanUpdateEnabled) {
			wlanUpdateUncheckedButton.setVisibility(View.GONE);
			wlanUpdateCheckedButton.setVisibility(View.VISIBLE);
		} else {
			wlanUpdateCheckedButton.setVisibility(View.GONE);
			wlanUpdateUncheckedButton.setVisibility(View.VISIBLE);
		}

		eliminateCacheLayout = (LinearLayout) findViewById(R.id.eliminate_cache);

		quitLayout = (LinearLayout) findViewById(R.id.quit);

		feedbackLayout = (LinearLayout) findViewById(R.id.feedback);
		
		searchHistory = SearchRecordDbHelper.getInstance(this);

		clearSearchLayout = (LinearLayout) findViewById(R.id.clear_search);
		clearSearchLayout.setOnClickListener(this);
		quitLayout.setOnClickListener(this);
		delCheckedButton.setOnClickListener(this);
		delUncheckedButton.setOnClickListener(this);
		eliminateCacheLayout.setOnClickListener(this);
		aboutLayout.setOnClickListener(this);
		feedbackLayout.setOnClickListener(this);
		updateCheckedButton.setOnClickListener(this);
		updateUncheckedButton.setOnClickListener(this);
		newNoticeCheckedButton.setOnClickListener(this);
		newNoticeUncheckedButton.setOnClickListener(this);
		wlanUpdateCheckedButton.setOnClickListener(this);
		wlanUpdateUncheckedButton.setOnClickListener(this);
		quietUpdateCheckedButton.setOnClickListener(this);
		quietUpdateUncheckedButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.quit:
			finish();
			break;
		// The checked button is the one showing while an option is on, so tapping it turns the
		// option off.
		case R.id.update_checked:
			updateAppEnabled = false;
			updateCheckedButton.setVisibility(View.GONE);
			updateUncheckedButton.setVisibility(View.VISIBLE);

			break;
		case R.id.update_nochecked:
			updateAppEnabled = true;
			updateUncheckedButton.setVisibility(View.GONE);
			updateCheckedButton.setVisibility(View.VISIBLE);
			break;
		case R.id.new_notice_checked:
			newNoticeEnabled = false;
			newNoticeCheckedButton.setVisibility(View.GONE);
			newNoticeUncheckedButton.setVisibility(View.VISIBLE);
			break;
		case R.id.new_notice_nochecked:
			newNoticeEnabled = true;
			newNoticeUncheckedButton.setVisibility(View.GONE);
			newNoticeCheckedButton.setVisibility(View.VISIBLE);
			break;
		case R.id.AppUpdate_checked:
			wlanUpdateEnabled = false;
			wlanUpdateCheckedButton.setVisibility(View.GONE);
			wlanUpdateUncheckedButton.setVisibility(View.VISIBLE);
			break;
		case R.id.AppUpdate_nochecked:
			// WLAN update depends on quiet update, so turning WLAN on also turns quiet on.
			// Starting from both off on a rooted device, one tap leaves both true.
			if (rootAvailable) {
				wlanUpdateEnabled = true;
				wlanUpdateUncheckedButton.setVisibility(View.GONE);
				wlanUpdateCheckedButton.setVisibility(View.VISIBLE);

				if (!quietUpdateEnabled) {
					quietUpdateEnabled = true;
					quietUpdateUncheckedButton.setVisibility(View.GONE);
					quietUpdateCheckedButton.setVisibility(View.VISIBLE);
				}

			} else {

				Toast.makeText(
						this,
						getString(R.string.no_root_not_Upgrade),
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.quiet_update_checked:
			quietUpdateEnabled = false;
			
			quietUpdateCheckedButton.setVisibility(View.GONE);
			quietUpdateUncheckedButton.setVisibility(View.VISIBLE);

			// The reverse link: turning quiet off also turns WLAN off. Together with the branch
			// above, the taps never leave WLAN on while quiet is off.
			if (wlanUpdateEnabled) {
				wlanUpdateEnabled = false;
				wlanUpdateCheckedButton.setVisibility(View.GONE);
				wlanUpdateUncheckedButton.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.quiet_update_nochecked:
			// Without root the flag stays false, and only a toast is shown.
			if (rootAvailable) {
				quietUpdateEnabled = true;
				quietUpdateUncheckedButton.setVisibility(View.GONE);
				quietUpdateCheckedButton.setVisibility(View.VISIBLE);
			} else {
				Toast.makeText(
						this,
						getString(R.string.no_root_not_Install),
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.del_checked:
			deleteApkEnabled = false;
			delCheckedButton.setVisibility(View.GONE);
			delUncheckedButton.setVisibility(View.VISIBLE);
					
			 
			break;
		case R.id.del_nochecked:
			deleteApkEnabled = true;
			delUncheckedButton.setVisibility(View.GONE);
			delCheckedButton.setVisibility(View.VISIBLE);
			
			
			break;
		case R.id.clear_search:
			// Clears the stored search history, then confirms with a toast.
			searchHistory.clearSearchRecords();
			Toast.makeText(
					this,
					getString(R.string.clear_history),
					Toast.LENGTH_SHORT).show();
			break;
		case R.id.eliminate_cache:
			
			// The success toast is shown whatever deleteDirectoryContents returns.
			deleteDirectoryContents(imageCacheDir);
			deleteDirectoryContents(downloadsDir);
	
			

			Toast.makeText(
					this,
					getString(R.string.clear_success),
					Toast.LENGTH_SHORT).show();
			break;
		case R.id.about_linear:
			startActivity(new Intent(this, AboutActivity.class));
			break;
		case R.id.feedback:
			startActivity(new Intent(this, FeedbackActivity.class));
			break;

		}
	}

	/**
	 * Deletes every file under targetPath, recursing into subdirectories. The directories
	 * themselves, including nested ones, are kept, so an emptied tree remains. It returns true
	 * only if targetPath itself contains at least one subdirectory, and false for a missing path
	 * or a directory holding only files. Example: a directory with a.png and sub/b.png ends up
	 * with an empty sub and returns true.
	 */
	public static boolean deleteDirectoryContents(String targetPath) {
		File toBeDeleted = new File(targetPath);// 准备删除的文件夹
		boolean deleted = false;
		if (toBeDeleted.exists() && toBeDeleted.isDirectory()) {
			String[] files = toBeDeleted.list();// 得到该文件夹的所有文件名组成一个String数组
			for (int i = 0; i < files.length; i++) {
				File loopFile = null;
				// Avoids a doubled separator: "x/" + "f" and "x" + "/" + "f" both give "x/f".
				if (targetPath.endsWith(File.separator)) {
					loopFile = new File(targetPath + files[i]);
				} else {
					loopFile = new File(targetPath + File.separator + files[i]);
				}
				if (loopFile.isFile())
					loopFile.delete();
				if (loopFile.isDirectory()) {
					deleteDirectoryContents(targetPath + "/" + files[i]);
					deleted = true;
				}

			}
		}
		return deleted;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The values are written only here, so a process killed before onDestroy loses the changes
		// made on this screen.
		prefsEditor.putBoolean("del_apk", deleteApkEnabled);
		prefsEditor.putBoolean("update_app", updateAppEnabled);
		prefsEditor.putBoolean("new_notice", newNoticeEnabled);
		prefsEditor.putBoolean("wlan_update", wlanUpdateEnabled);
		prefsEditor.putBoolean(QUIET_UPDATE_KEY, quietUpdateEnabled);
		AppCenterActivity.deleteApkAfterInstall = quietUpdateEnabled;
		// commit() writes synchronously before the destroy finishes.
		prefsEditor.commit();
	}

}
