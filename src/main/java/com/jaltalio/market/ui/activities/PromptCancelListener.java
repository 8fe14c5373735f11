/*
 * Handles a JavaScript prompt dialog dismissed without a button, such as with back, by cancelling
 * the prompt; the page's prompt() call then returns null and stops waiting.
 */
package com.jaltalio.market.ui.activities;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;

final class PromptCancelListener implements DialogInterface.OnCancelListener {
    PromptCancelListener(FeedbackChromeClient feedbackChromeClient, JsPromptResult jsPromptResult) {
        this.feedbackChromeClient = feedbackChromeClient;
        this.jsPromptResult = jsPromptResult;
    }

    public void onCancel(DialogInterface dialogInterface) {
        jsPromptResult.cancel();
    }

    final FeedbackChromeClient feedbackChromeClient;
    final JsPromptResult jsPromptResult;
}
