/*
 * Holds a numeric result code and message, which start as -9999 and the app's network-error
 * string.
 */
package com.jaltalio.market.model.items;

import com.jaltalio.market.HHApp;
import com.jaltalio.market.R;

public class ApiResultMsg {
	public int msgid=-9999;
	public String msgstr= HHApp.getInstance().getString(R.string.net_error);
}
