package com.elvalio.itelmobiledialer.util;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;

public final class DialerUtil {

	public static final int DISPLAY_24H = 1;

	public static String join(String separator, String[] parts) {
		return TextUtils.join(separator, parts);
	}

	/** The clock the user chose for the times shown beside messages. */
	public static int getDisplayMode(Context context) {
		return DateFormat.is24HourFormat(context) ? DISPLAY_24H : 0;
	}
}
