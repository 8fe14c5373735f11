/*
 * Yes/no dialog whose title comes from a string resource given by the caller; tapping yes calls
 * the supplied ConfirmCallback and then closes the dialog, tapping no only closes it, and touching
 * outside cancels it without a callback.
 */
package com.jaltalio.market.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jaltalio.market.R;

/** 自定义通用提示对话框 */
public final class ConfirmDialog extends Dialog implements
        View.OnClickListener {
    private ConfirmCallback callback;
    private int titleRes;
    private Context context;

    public ConfirmDialog(Context context, ConfirmCallback callback, int titleRes) {
        super(context, R.style.VoiceListDialog);
        this.context = context;
        this.callback = callback;
        this.titleRes = titleRes;
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.clear_dialog);
        TextView confirmText =  (TextView) this.findViewById(R.id.voice_clean_all_title);
        // setText with an int treats it as a resource id, so titleRes must be a valid string
        // resource.
        confirmText.setText(this.titleRes);
        findViewById(R.id.voice_clean_yes).setOnClickListener(this);
        findViewById(R.id.voice_clean_no).setOnClickListener(this);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // No break here: after onConfirm runs, control falls through to dismiss, so confirming
            // also closes the dialog.
            case R.id.voice_clean_yes:
                callback.onConfirm();
            case R.id.voice_clean_no:
                dismiss();
                break;
            default:
                break;
        }

    }
}
