/*
 * Presents a titled, dismiss-on-outside-touch list of choices. The constructor stores the entries
 * as string resource IDs and switches to itemMode 1 with nothing selected. onCreate inflates the
 * content, sets the title, and attaches a ChoiceAdapter and a ChoiceItemClickListener; both read
 * this dialog's package-visible fields instead of receiving copies.
 */
package com.jaltalio.market.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltalio.market.R;

public final class ChoiceListDialog extends Dialog {
    private TextView titleView;
    private ListView choiceList;
    String[] items = null;
    /**
     * These are string resource IDs, shown when itemMode is not 0.
     */
    int[] altItems = null;
    /**
     * Second-line text, read only on ChoiceAdapter's custom-layout path.
     */
    String[] altItemsSub = null;
    /**
     * -1 means no row is shown as selected or highlighted.
     */
    int selectedIndex = 0;
    int checkStyle = -1;
    int itemMode = 0;
    private int layoutRes = -1;
    /**
     * Only a positive value switches ChoiceAdapter to inflated rows.
     */
    int itemLayoutRes = -1;
    /**
     * Used only on ChoiceAdapter's custom-layout path, so it must be set before that path runs.
     */
    LayoutInflater inflater = null;
    Context context;
    private String title;
    OnClickListener clickListener;

    public ChoiceListDialog(Context context, int[] items, String title, OnClickListener clickListener) {
        super(context, R.style.HeadPrtraitDialogTheme);
        this.altItems = items;
        this.itemMode = 1;
        this.context = context;
        this.title = title;
        this.selectedIndex = -1;
        this.clickListener = clickListener;
        this.checkStyle = 1;
        this.setCanceledOnTouchOutside(true);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A layoutRes of 0 or below falls back to the default layout; either layout must contain
        // the title and choice_list views looked up below.
        if (this.layoutRes > 0) {
            this.setContentView(this.layoutRes);
        } else {
            this.setContentView(R.layout.choice_list_dialog);
        }

        this.titleView = this.findViewById(R.id.title);
        this.titleView.setText(this.title);
        this.choiceList = this.findViewById(R.id.choice_list);
        this.choiceList.setAdapter(new ChoiceAdapter(this));
        this.choiceList.setOnItemClickListener(new ChoiceItemClickListener(this));
    }
}
