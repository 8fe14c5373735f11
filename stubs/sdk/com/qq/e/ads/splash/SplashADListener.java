package com.qq.e.ads.splash;

/**
 * Stand-in for the Tencent ad SDK's splash listener, which no registry serves: the callbacks the
 * app implements.
 */
public interface SplashADListener {

	void onADDismissed();

	void onNoAD(int errorCode);

	void onADPresent();

	void onADClicked();
}
