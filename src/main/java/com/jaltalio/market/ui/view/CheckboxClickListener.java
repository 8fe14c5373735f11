/*
 * Toggles one plugin row's selection when its checkbox is clicked, then brings the owning
 * fragment's selection state into line: the checked count, the select-all and unselect-all
 * buttons, the delete button and the count text. It writes straight into the fragment's fields
 * through the adapter, so those views must already be set when a click arrives.
 */
package com.jaltalio.market.ui.view;

import android.view.View;

import com.jaltalio.market.R;
import com.jaltalio.market.model.items.PluginItem;

final class CheckboxClickListener implements View.OnClickListener {
   
   final PluginItem item;
   final InstallRecordAdapter adapter;
   
   CheckboxClickListener(InstallRecordAdapter adapter, PluginItem item)
   {
      this.adapter = adapter;
      this.item = item;
   }
   
   @Override
   public final void onClick(View view) {
      // An ischeckbox of 0 means unselected; isChecked is flipped with it so that getView redraws
      // the box in the same state.
      if(item.ischeckbox == 0) {
         item.ischeckbox = 1;
         item.isChecked = true;
         // The guard caps the count at totalCount, so with 3 items a count of 3 stays 3.
         if(adapter.owner.checkedCount < adapter.owner.totalCount)
            adapter.owner.checkedCount = adapter.owner.checkedCount + 1;
         if(adapter.owner.checkedCount ==  adapter.owner.totalCount) {
            adapter.owner.selectAllButton.setVisibility(View.GONE);
            adapter.owner.unselectAllButton.setVisibility(View.VISIBLE);
         }
      } else {
         item.ischeckbox = 0;
         item.isChecked = false;
         // Floors the count at zero.
         if(adapter.owner.checkedCount > 0)
            adapter.owner.checkedCount = adapter.owner.checkedCount - 1;
         if(adapter.owner.checkedCount < adapter.owner.totalCount) {
            adapter.owner.unselectAllButton.setVisibility(View.GONE);
            adapter.owner.selectAllButton.setVisibility(View.VISIBLE);
         }
      }
      
      // With a count of 2 the text reads the chosen prefix, "2", then the item suffix.
      if(adapter.owner.checkedCount > 0) {
         adapter.owner.deleteButton.setEnabled(true);
         adapter.owner.selectedCountText.setText(adapter.owner.getString(R.string.Have_chosen) + adapter.owner.checkedCount + adapter.owner.getString(R.string.item));
         adapter.owner.deleteButton.setBackgroundResource(R.drawable.intsall_red_shape);
      } else {
         adapter.owner.selectedCountText.setText(adapter.owner.getString(R.string.Choose_a_project));
         // The delete button is only disabled and greyed while the top delete bar is showing.
         if(adapter.owner.topDeleteBar.getVisibility() == View.VISIBLE) {
            adapter.owner.deleteButton.setEnabled(false);
            adapter.owner.deleteButton.setBackgroundResource(R.drawable.intsall_huise_shape);
         }
      }
   }
}
