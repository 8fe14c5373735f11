package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

/**
 * Stand-in for the Tencent ad SDK's splash ad, which no registry serves. There is no ad service
 * here, so it has no ad to show: once the caller's current step is done it tells its listener
 * onNoAD, as the real SDK does when no ad is available.
 */
public class SplashAD {
	/** The code the stand-in reports: no ad to fill the slot. */
	public static final int NO_AD = 5004;

	public SplashAD(Activity activity, ViewGroup container, String appId, String posId,
			final SplashADListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onNoAD(NO_AD);
			}
		});
	}
}
