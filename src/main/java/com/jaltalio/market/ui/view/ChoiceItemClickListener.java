/*
 * Forwards a tap on a list row to the dialog's clickListener, passing the dialog itself and the
 * tapped position, which matches an index into the adapter's arrays.
 */
package com.jaltalio.market.ui.view;

import android.view.View;
import android.widget.AdapterView;

final class ChoiceItemClickListener implements AdapterView.OnItemClickListener {
    final ChoiceListDialog owner;

    ChoiceItemClickListener(ChoiceListDialog choiceListDialog) {
        super();
        this.owner = choiceListDialog;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        // clickListener is not null-checked, so the dialog must have been given a listener before
        // any row can be tapped.
        this.owner.clickListener.onClick(this.owner, pos);
    }
}
