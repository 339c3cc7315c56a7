package com.elvalio.itelmobiledialer.util;

import android.content.Context;
import android.text.format.DateFormat;

public final class DialerUtil {

	public static final int DISPLAY_24H = 1;

	public static String join(String separator, String[] parts) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < parts.length; i++) {
			if (i > 0) {
				sb.append(separator);
			}
			sb.append(parts[i]);
		}
		return sb.toString();
	}

	/** The clock the user chose for the times shown beside messages. */
	public static int getDisplayMode(Context context) {
		return DateFormat.is24HourFormat(context) ? DISPLAY_24H : 0;
	}
}
