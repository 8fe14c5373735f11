/*
 * Long-press handler of the file list. For any row but the back row, it opens a FileOperateView
 * popup for that row's file. The popup is stored in activity.orderPopup, so PopupActionCallback
 * can dismiss it later. The popup sits 100 dp to the right of the row and is shifted upward when
 * the row is near the bottom of the screen.
 */
package com.jaltalio.market.ui.activities;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.jaltalio.market.R;
import com.jaltalio.market.data.AppUtils;
import com.jaltalio.market.ui.view.FileOperateView;

import java.io.File;

final class FileLongClickListener implements AdapterView.OnItemLongClickListener {

	FileLongClickListener(ExDialogActivity dialogActivity) {
		activity = dialogActivity;
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		 // The back row gets no menu, but true is still returned, so the long press is consumed
		 // either way.
		 if (((Integer)activity.fileItems.get(position).get("img")).intValue() != R.drawable.ex_back) {
			// The row's "info" entry holds the path the operations act on.
			final String filePath = (String) activity.fileItems.get(position).get("info");
	         final File targetFile = new File(filePath);
	         FileOperateView oprView = new FileOperateView(activity, filePath, 
	        		 new PopupActionCallback(this));
	         activity.orderPopup = new PopupWindow(oprView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	         activity.orderPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	         
	         activity.orderPopup.setAnimationStyle(R.style.AnimationPopWin);
	         DisplayMetrics dm = new DisplayMetrics();
             activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
             int screenHeight = dm.heightPixels;
             
             // By default the drop-down is raised 20 dp so that it overlaps the row.
             int yOffset = AppUtils.dpToPx(-20);
	         int[] itemLoc = new int[2];
	         view.getLocationOnScreen(itemLoc);
	         // Example: a file row whose top is 250 dp above the screen bottom is inside the 290
	         // dp band, so its offset becomes -20 - 230 = -250 dp. Folder rows use a 220 dp band
	         // and a 190 dp lift.
	         if (itemLoc[1] > screenHeight - AppUtils.dpToPx(
	        		 targetFile.isDirectory() ? 220 : 290)) {
	        	 yOffset = AppUtils.dpToPx(-20) - AppUtils.dpToPx(
	        			 targetFile.isDirectory() ? 190 : 230);
	         }
	         activity.orderPopup.showAsDropDown(view, AppUtils.dpToPx(100), yOffset);
	         // Focusable and outside-touchable are set after showing, and update() applies them to
	         // the open popup.
	         activity.orderPopup.setFocusable(true);
	         activity.orderPopup.setOnDismissListener(new FileMenuDismissListener(this));
	         activity.orderPopup.setOutsideTouchable(true);
	         activity.orderPopup.update();
		 }
		return true;
	}
	
	ExDialogActivity activity;

}
