/*
 * Runs ActionConstants.installApk with the owning DownloadCallbackWithList's fragment activity,
 * packageName and item, all read when run() executes; any exception is printed and swallowed.
 */
package com.jaltalio.market.ui.view;

import com.jaltalio.market.data.ActionConstants;

final class ListCallbackInstallThread extends Thread {
	   
	   final DownloadCallbackWithList owner;
	   
	   ListCallbackInstallThread(DownloadCallbackWithList owner)
	   {
	      this.owner = owner;
	   }
	   
	   @Override
	   public final void run() {
	      try {
	         ActionConstants.installApk(owner.fragment.getActivity(), owner.packageName, owner.item);
	      } catch (Exception e) {
	         e.printStackTrace();
	      } 
	   }
	}
