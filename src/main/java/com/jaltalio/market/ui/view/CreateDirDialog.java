/*
 * Asks the user for a directory name in a dialog sized to the screen width minus 40dp, with the
 * keyboard raised on the text field. The confirm button hands a non-empty name to the
 * DirNameCallback and closes the dialog. An empty name leaves the dialog open and shows a toast
 * instead. Every button click ends by hiding the keyboard.
 */
package com.jaltalio.market.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.jaltalio.market.R;
import com.jaltalio.market.data.AppUtils;

public class CreateDirDialog extends Dialog implements View.OnClickListener {
    private static String TAG = CreateDirDialog.class.getSimpleName();
    private Context context;
    private EditText dirNameEdit;
    private DirNameCallback callback;

    /**
     * The context must be an Activity, because onCreate casts it to reach the window manager.
     */
    public CreateDirDialog(Context context, DirNameCallback callback) {
        super(context, R.style.CreateDirTheme);

        this.context = context;
        this.callback = callback;
        this.setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = this.getLayoutInflater();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The view spans the display width less 40dp in total; for example, on a 1080px-wide
        // display where 40dp came to 120px, the content would be 960px wide.
        int screenWidth = displayMetrics.widthPixels - AppUtils.dpToPx(40f);
        View view = inflater.inflate(R.layout.create_dir_dialog, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.dirNameEdit = view.findViewById(R.id.dir_name_edit);
        // Any text already in the field is selected, so typing replaces it.
        this.dirNameEdit.selectAll();
        view.findViewById(R.id.cancel).setOnClickListener(this);
        view.findViewById(R.id.yes).setOnClickListener(this);
        this.setContentView(view);
        AppUtils.showSoftInput(context, this.dirNameEdit);
        this.setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                this.cancel();
                break;
            case R.id.yes:
                String name = dirNameEdit.getText().toString();
                // When the name is empty, the callback is not called and the dialog stays open for
                // another try.
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(context, context.getString(R.string.file_dir_exist), Toast.LENGTH_SHORT).show();
                } else {
                    // The callback runs before cancel(), so it sees the name while the dialog is
                    // still showing.
                    callback.onDirNameSubmitted(name);
                    this.cancel();
                }
                break;
        }
        // This runs after every click, including cancel and a rejected empty name.
        AppUtils.hideSoftInput(context, dirNameEdit);
    }
}
