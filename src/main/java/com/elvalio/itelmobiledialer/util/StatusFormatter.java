package com.elvalio.itelmobiledialer.util;

import android.content.Context;

import com.elvalio.mobiledialer.raiyan_telecom_new.quick_net_23597.R;

public final class StatusFormatter {
	/** A member's presence note, or the "no status" text when the member set none. */
	public static String format(Context context, String note) {
		if (note == null || note.trim().length() == 0) {
			return context.getString(R.string.no_status);
		}
		return note.trim();
	}
}
