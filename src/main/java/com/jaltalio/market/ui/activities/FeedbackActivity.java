/*
 * Shows a remote feedback page in a WebView. JavaScript is enabled, and a ComponentBase is exposed
 * to the page as "wbjs". The user agent gets " MarketBrowser/" and the app version appended, so
 * the page can tell it is loaded inside the app. The quit layout, page client and chrome client
 * each get the activity. The Back key steps back through the WebView's history before leaving the
 * screen.
 */
package com.jaltalio.market.ui.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.jaltalio.market.R;
import com.jaltalio.market.ui.components.ComponentBase;

public class FeedbackActivity extends Activity {
	ProgressBar progressBar;
	WebView webView;
	private LinearLayout quitLayout;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_activity);
		webView = (WebView) findViewById(R.id.webview);
		progressBar = (ProgressBar) findViewById(R.id.linear_progress);
		quitLayout = (LinearLayout) findViewById(R.id.quit);
		quitLayout.setOnClickListener(new FeedbackCloseListener(this));
		webView.getSettings().setJavaScriptEnabled(true);
		// Page scripts can call the ComponentBase methods the bridge exposes, under the name wbjs.
		webView.addJavascriptInterface(new ComponentBase(this), "wbjs");
		webView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.getSettings().setLoadWithOverviewMode(true);
		String userAgent = webView.getSettings().getUserAgentString();
		// The suffix is appended to the WebView's default agent string, not used in its place.
		userAgent += " MarketBrowser/" + AppCenterActivity.getVersionName();
		webView.getSettings().setUserAgentString(userAgent);
		webView.setWebViewClient(new FeedbackWebViewClient(this));
		webView.setWebChromeClient(new FeedbackChromeClient(this));
		webView.loadUrl("https://m.market.example/feedback");

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through page history first, and only closes the activity once there is
		// nothing to go back to.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
