package com.jaltalio.market.ui.activities;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;

final class PromptNegativeListener implements DialogInterface.OnClickListener {
    PromptNegativeListener(FeedbackChromeClient feedbackChromeClient1, JsPromptResult jsPromptResult1) {
        feedbackChromeClient = feedbackChromeClient1;
        jsPromptResult = jsPromptResult1;
    }

    public void onClick(DialogInterface dialogInterface, int which) {
        // The Cancel button makes the page's prompt() return null.
        jsPromptResult.cancel();
    }

    final FeedbackChromeClient feedbackChromeClient;
    final JsPromptResult jsPromptResult;
}
