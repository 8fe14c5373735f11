package com.jaltalio.market.data;

import android.os.Build;
import android.view.View;

import java.lang.reflect.Method;

/**
 * The SmartBar, the navigation bar some Meizu phones show below every screen.
 */
public final class NavBarHelper {

	/** Those phones add Build.hasSmartBar(); elsewhere it is missing and the answer is no. */
	public static boolean isSmartBarDevice() {
		try {
			Method hasSmartBar = Build.class.getMethod("hasSmartBar");
			// invoke gets null because the method is static. Any failure, a missing method
			// included, means no SmartBar.
			return ((Boolean) hasSmartBar.invoke(null)).booleanValue();
		} catch (Exception e) {
			return false;
		}
	}

	public static void hideNavigationBar(View view) {
		// With this flag alone the bar comes back on the next touch.
		view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
	}
}
