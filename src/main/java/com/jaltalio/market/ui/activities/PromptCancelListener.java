package com.jaltalio.market.ui.activities;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;

final class PromptCancelListener implements DialogInterface.OnCancelListener {
    PromptCancelListener(FeedbackChromeClient feedbackChromeClient1, JsPromptResult jsPromptResult1) {
        feedbackChromeClient = feedbackChromeClient1;
        jsPromptResult = jsPromptResult1;
    }

    public void onCancel(DialogInterface dialogInterface) {
        // Dialog dropped by back or outside touch: prompt() gets null instead of a value.
        jsPromptResult.cancel();
    }

    final FeedbackChromeClient feedbackChromeClient;
    final JsPromptResult jsPromptResult;
}
