/*
 * Base for the app's fragment activities: each one sets up the density helpers and Umeng analytics
 * when created, locks itself to portrait with no title bar, and hides the soft keyboard at start.
 * It reports page start and page end around resume and pause, and each subclass supplies
 * getPageName to label those events.
 */
package com.jaltalio.market.ui.activities;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.view.WindowManager;

import com.jaltalio.market.data.DensityUtils;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DensityUtils.init();
		DensityUtils.init(this);
		MobclickAgent.setDebugMode(false);
		AnalyticsConfig.enableEncrypt(true);
		MobclickAgent.updateOnlineConfig(this);
		// Android requires requestWindowFeature to run before any content is set, so subclasses
		// should set their layout only after calling super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);//删除标题栏
		 setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//这里设置为竖屏，取消横屏  
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(getPageName());
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(getPageName());
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	protected abstract String getPageName();
}
