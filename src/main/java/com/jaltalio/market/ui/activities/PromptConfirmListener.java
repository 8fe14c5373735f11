/*
 * OK handler of the JavaScript prompt dialog. It reads the text in the dialog's input field and
 * confirms the prompt with it, so the page's prompt() call returns that string. An empty field
 * confirms with an empty string rather than null, unlike Cancel.
 */
package com.jaltalio.market.ui.activities;

import android.content.DialogInterface;
import android.view.View;
import android.webkit.JsPromptResult;
import android.widget.EditText;

import com.jaltalio.market.R;

final class PromptConfirmListener implements DialogInterface.OnClickListener {
    PromptConfirmListener(FeedbackChromeClient feedbackChromeClient, View dialogView, JsPromptResult jsPromptResult) {
        this.feedbackChromeClient = feedbackChromeClient;
        this.dialogView = dialogView;
        this.jsPromptResult = jsPromptResult;
    }

    public void onClick(DialogInterface dialogInterface, int which) {
        String promptMessage = ((EditText) dialogView.findViewById(R.id.JavaScriptPromptInput)).getText().toString();
        jsPromptResult.confirm(promptMessage);
    }

    final FeedbackChromeClient feedbackChromeClient;
    final View dialogView;
    final JsPromptResult jsPromptResult;
}
