/*
 * Renders the rows of a ChoiceListDialog by reading the dialog's package-visible arrays and
 * settings directly, so changes to those fields show up on the next redraw. A positive
 * itemLayoutRes selects inflated two-line rows filled from items and altItemsSub, with the row at
 * selectedIndex given a highlight color. Otherwise each row is a single-line CheckedTextView built
 * in code, whose text comes from items or altItems depending on itemMode. The row count follows
 * itemMode in the same way, and getView builds a fresh view on every call instead of reusing the
 * one passed in.
 */
package com.jaltalio.market.ui.view;

import android.database.DataSetObserver;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltalio.market.R;
import com.jaltalio.market.data.AppUtils;

final class ChoiceAdapter extends BaseAdapter {
    final ChoiceListDialog owner;

    ChoiceAdapter(ChoiceListDialog choiceListDialog) {
        super();
        this.owner = choiceListDialog;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        View v;
        // On this path, items and altItemsSub must each hold at least getCount() entries, because
        // both are indexed by position even when itemMode makes getCount() follow altItems.
        if (this.owner.itemLayoutRes > 0) {
            // The layout's root must be a RelativeLayout or the cast throws; it is inflated with
            // no parent.
            RelativeLayout rl = (RelativeLayout) this.owner.inflater.inflate(this.owner.itemLayoutRes, null);
            v = rl;
            TextView tv = rl.findViewById(R.id.title_tv);
            TextView textView = rl.findViewById(R.id.title_tv1);
            tv.setText(this.owner.items[i]);
            textView.setText(this.owner.altItemsSub[i]);
            rl.setBackgroundColor(this.owner.context.getResources().getColor(this.owner.selectedIndex == i ? R.color.gesture_color_paint : R.color.white));
        } else {
            CheckedTextView checkedTextView = new CheckedTextView(this.owner.context);
            checkedTextView.setCheckMarkDrawable(this.owner.checkStyle > 0 ? R.drawable.buttons : R.drawable.choice_list_item_selector);
            // 16 is Gravity.CENTER_VERTICAL.
            checkedTextView.setGravity(16);
            checkedTextView.setTextSize(14.0f);
            checkedTextView.setSingleLine();
            checkedTextView.setEllipsize(TextUtils.TruncateAt.END);
            checkedTextView.setTextColor(this.owner.context.getResources().getColor(R.color.def_text_gray));
            int pixelsByDP4 = AppUtils.dpToPx(15.0f);
            int pixelsByDP3 = AppUtils.dpToPx(12.0f);
            checkedTextView.setPadding(pixelsByDP4, pixelsByDP3, pixelsByDP4, pixelsByDP3);
            // In mode 0 the text comes from the String array. In any other mode setText(int) is
            // called, so each altItems entry must be a string resource ID.
            if (this.owner.itemMode == 0) {
                checkedTextView.setText(this.owner.items[i]);
            } else {
                checkedTextView.setText(this.owner.altItems[i]);
            }

            // With selectedIndex at -1, as the constructor sets it, no row is marked selected.
            if (i == this.owner.selectedIndex) {
                checkedTextView.setSelected(true);
            } else {
                checkedTextView.setSelected(false);
            }

            v = checkedTextView;
        }

        return v;
    }

    @Override
    public final long getItemId(int i) {
        // The position doubles as the ID, so IDs are only stable while the arrays stay unchanged.
        return (long) i;
    }

    @Override
    public final Object getItem(int i) {
        // No item objects are exposed; clicks are resolved by position in ChoiceItemClickListener.
        return null;
    }

    @Override
    public final int getCount() {
        // The array chosen here must be non-null for the current itemMode, or a
        // NullPointerException follows.
        return this.owner.itemMode == 0 ? this.owner.items.length : this.owner.altItems.length;
    }

    @Override
    public final void unregisterDataSetObserver(DataSetObserver dataSetObserver) {
        // Null observers are skipped, so the base class is never handed null.
        if (dataSetObserver != null) {
            super.unregisterDataSetObserver(dataSetObserver);
        }

    }
}
