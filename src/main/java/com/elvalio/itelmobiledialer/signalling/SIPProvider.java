package com.elvalio.itelmobiledialer.signalling;

/**
 * The signalling state the screens read: registration, a secured connection, and the services
 * (IM, file transfer) the operator's switch offers.
 */
public final class SIPProvider {
	public static volatile boolean registered;
	public static volatile boolean securedConnection;
	private static final SIPProvider instance = new SIPProvider();
	public volatile boolean IM;
	public volatile boolean FILE_TRANSFER;

	public static SIPProvider getInstance() {
		return instance;
	}
}
