/*
 * Launch screen. With no network it forwards straight to AppCenterActivity. Otherwise it asks the
 * ad SDK to show a splash ad in splash_container, with this activity as the listener. Leaving
 * happens only through jumpToMain, which runs when the ad is dismissed or no ad is available. The
 * present and click callbacks do nothing. jumpToMain passes on the launch intent's extras and
 * finishes, so the splash screen is not left in the back stack. The Back and Home keys are
 * swallowed while the splash is showing.
 */
package com.jaltalio.market.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.jaltalio.market.R;
import com.jaltalio.market.data.AppUtils;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;

public class SplashActivity extends BaseActivity implements SplashADListener {
	private static final String TAG = SplashActivity.class.getSimpleName();

	@Override
	protected final String getPageName() {
		return TAG;
	}
	private SplashAD splashAd;
	private ViewGroup splashContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		boolean isConnected = AppUtils.isNetworkAvailable(this);
		if (!isConnected) {
			// The return skips creating the ad, so none of the ad callbacks run.
			jumpToMain();
			return;
		}
		splashContainer = (ViewGroup) findViewById(R.id.splash_container);
		splashAd = new SplashAD(this, splashContainer, "YOUR_APP_ID",
	            "YOUR_SPLASH_POS_ID", this);

	}


	@Override
	public void onADDismissed() {
		jumpToMain();
	}

	private void jumpToMain(){
		Intent intent = new Intent(this, AppCenterActivity.class);
		Intent receivIntent = getIntent();
		if (receivIntent != null) {
			// Copies the launch intent's extras, so the main screen receives whatever this
			// activity was started with.
			intent.putExtras(receivIntent);
		}
		startActivity(intent);
		finish();
	}
	
	@Override
	public void onADPresent() {
	}

	@Override
	public void onNoAD(int errorCode) {
		// A failed ad load still leads into the app. The error code is not used.
		jumpToMain();
	}

	@Override
	public void onADClicked() {
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Both keys are consumed, so the user cannot leave the splash screen this way while it
		// waits for the ad.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
