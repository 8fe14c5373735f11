/*
 * Replaces the WebView's JavaScript prompt with an app dialog. The page's message and default text
 * fill an inflated layout. The same JsPromptResult goes to three listeners: OK confirms with the
 * typed text, while Cancel or dismissing the dialog cancels the prompt.
 */
package com.jaltalio.market.ui.activities;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.jaltalio.market.R;

final class  FeedbackChromeClient extends WebChromeClient {
    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.javascript_prompt_dialog, null);
        ((TextView) dialogView.findViewById(R.id.JavaScriptPromptMessage)).setText(message);
        ((EditText) dialogView.findViewById(R.id.JavaScriptPromptInput)).setText(defaultValue);
        new AlertDialog.Builder(activity).setTitle(R.string.Commons_JavaScriptDialog).setView(dialogView).setNegativeButton(android.R.string.cancel, new PromptNegativeListener(this, result)).setPositiveButton(android.R.string.ok, new PromptConfirmListener(this , dialogView , result)).setOnCancelListener(new PromptCancelListener(this,result)).show();
        // Returning true tells the WebView that this prompt is handled here. The page then waits
        // for the result to be confirmed or cancelled, and no built-in dialog is shown.
        return true;
    }

    FeedbackChromeClient(FeedbackActivity activity) {
        this.activity = activity;
    }

    private final FeedbackActivity activity;

}
