package com.elvalio.itelmobiledialer.util;

/**
 * Tracks whether one of the app's screens is in front and when the user last acted.
 */
public final class SessionManager {
	public static volatile boolean inForeground;
	public static volatile long lastActivity;

	private SessionManager() {
	}

	public static void onActivityResumed() {
		inForeground = true;
		refresh();
	}

	public static void onUserLeaving() {
		inForeground = false;
	}

	public static void refresh() {
		lastActivity = System.currentTimeMillis();
	}
}
