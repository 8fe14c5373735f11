package com.jaltalio.market.ui.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class FeedbackWebViewClient extends WebViewClient {
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Links of the feedback site load in this WebView; any other site opens in the browser,
        // away from the page bridge.
        if (!"m.market.example".equals(Uri.parse(url).getHost())) {
            view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return true;
        }
        view.loadUrl(url);
        return true;
    }

	public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // The spinner is shown and the page hidden while it loads.
        activity.progressBar.setVisibility(View.VISIBLE);
        activity.webView.setVisibility(View.GONE);
    }

	public void onPageFinished(WebView view, String url) {
        activity.progressBar.setVisibility(View.GONE);
        activity.webView.setVisibility(View.VISIBLE);
    }

	/**
	 * Errors restore the page view just as a finished load does, so the spinner never stays up.
	 */
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        activity.progressBar.setVisibility(View.GONE);
        activity.webView.setVisibility(View.VISIBLE);
    }

    FeedbackWebViewClient(FeedbackActivity activity) {
        this.activity = activity;
    }
    private final FeedbackActivity activity;
}
