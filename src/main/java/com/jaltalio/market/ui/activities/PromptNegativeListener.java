/*
 * Cancel-button handler of the JavaScript prompt dialog. It cancels the pending prompt, so the
 * page receives null, the same result PromptCancelListener gives when the dialog is dismissed.
 */
package com.jaltalio.market.ui.activities;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;

final class PromptNegativeListener implements DialogInterface.OnClickListener {
    PromptNegativeListener(FeedbackChromeClient feedbackChromeClient, JsPromptResult jsPromptResult) {
        this.feedbackChromeClient = feedbackChromeClient;
        this.jsPromptResult = jsPromptResult;
    }

    public void onClick(DialogInterface dialogInterface, int which) {
        jsPromptResult.cancel();
    }

    final FeedbackChromeClient feedbackChromeClient;
    final JsPromptResult jsPromptResult;
}
