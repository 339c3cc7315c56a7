package com.elvalio.itelmobiledialer.dialer;

/**
 * The dialer's status texts, published by the dialer engine for the screens to show.
 */
public final class ITelMobileDialerGUI {
	public static String statusText = "";
	public static String regStatus = "";

	private ITelMobileDialerGUI() {
	}
}
