package com.jaltalio.market.data;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateFormatter {

	/** The time now, safe to use in a file name: 20261212_203945. */
	public static String currentTimestamp() {
		// A new formatter on each call, since SimpleDateFormat is not thread-safe.
		return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
	}
}
