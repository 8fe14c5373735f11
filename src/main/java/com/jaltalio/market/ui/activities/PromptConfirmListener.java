package com.jaltalio.market.ui.activities;

import android.content.DialogInterface;
import android.view.View;
import android.webkit.JsPromptResult;
import android.widget.EditText;

import com.jaltalio.market.R;

final class PromptConfirmListener implements DialogInterface.OnClickListener {
    PromptConfirmListener(FeedbackChromeClient awesomeChromeClient1, View dialogView1, JsPromptResult jsPromptResult1) {
        awesomeChromeClient = awesomeChromeClient1;
        dialogView = dialogView1;
        jsPromptResult = jsPromptResult1;
    }

    public void onClick(DialogInterface dialogInterface, int which) {
        // Reads the field when OK is pressed, so the user's edits are sent; an empty field
        // confirms "".
        String promptMessage = ((EditText) dialogView.findViewById(R.id.JavaScriptPromptInput)).getText().toString();
        jsPromptResult.confirm(promptMessage);
    }

    final FeedbackChromeClient awesomeChromeClient;
    final View dialogView;
    final JsPromptResult jsPromptResult;
}
