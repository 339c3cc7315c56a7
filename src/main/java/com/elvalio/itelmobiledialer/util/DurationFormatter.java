package com.elvalio.itelmobiledialer.util;

import java.util.Locale;

/**
 * Call durations, given in seconds, as text.
 */
public final class DurationFormatter {

	private DurationFormatter() {
	}

	/** For example 3725 gives "1h 2m 5s" and 65 gives "1m 5s". */
	public static String formatDuration(long seconds) {
		long hours = seconds / 3600;
		long minutes = seconds % 3600 / 60;
		String text = (hours > 0 ? hours + "h " : "") + (hours > 0 || minutes > 0 ? minutes + "m " : "");
		return text + seconds % 60 + "s";
	}

	/** For example 3725 gives "01:02:05". */
	public static String formatCallDuration(long seconds) {
		return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
	}
}
