/*
 * Dialog that asks for a new name for a file: it shows the file's current name fully selected, is
 * sized to the screen width minus 40 dp, and opens the soft keyboard. The confirm button passes
 * the entered text to the RenameListener and closes the dialog; the cancel button just closes it.
 * After any click the keyboard is hidden.
 */
package com.jaltalio.market.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jaltalio.market.R;
import com.jaltalio.market.data.AppUtils;

import java.io.File;

public class RenameDialog extends Dialog implements View.OnClickListener {

    private static String TAG = RenameDialog.class.getSimpleName();
    private Context context;
    private RenameListener listener;
    private EditText nameEdit;
    private File file;

    /**
     * 构造函数
     */
    public RenameDialog(Context context, File file, RenameListener listener) {
        super(context, R.style.CreateDirTheme);
        this.context = context;
        this.listener = listener;
        this.file = file;

        this.setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater mInflater = getLayoutInflater();
        // context is cast to Activity to read the display metrics, so the dialog must be built
        // with an Activity context or this throws ClassCastException.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        // E.g. a 1080-pixel-wide screen with dpToPx(40.0F) returning 120 gives a 960-pixel dialog
        // width.
        int width = dm.widthPixels - AppUtils.dpToPx(40.0F);
        View layout = mInflater.inflate(R.layout.create_dir_dialog, null);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(lp);

        nameEdit = (EditText) layout.findViewById(R.id.dir_name_edit);
        nameEdit.setText(file.getName());
        nameEdit.selectAll();

        TextView txt = (TextView) layout.findViewById(R.id.file_info_title);
        txt.setText(context.getString(R.string.Commons_Rename));

        layout.findViewById(R.id.cancel).setOnClickListener(this);
        layout.findViewById(R.id.yes).setOnClickListener(this);

        setContentView(layout);

        // 显示软键盘
        AppUtils.showSoftInput(context, nameEdit);

        this.setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        case R.id.cancel:
            this.cancel();
            break;

        case R.id.yes:
            // The text is passed as typed, with no trimming or empty check here; the dialog closes
            // whatever the listener does.
            listener.onNameConfirmed(nameEdit.getText().toString());
            this.cancel();
            break;
        default:
            break;
        }

        // 隐藏键盘
        AppUtils.hideSoftInput(context, nameEdit);

    }

}
