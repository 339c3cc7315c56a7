package com.elvalio.itelmobiledialer.mobilemoney;

/**
 * The server's answers for the account and the pending transfer.
 */
public final class TransactionInfo {

	public String cost = "";
	public String balance = "";
}
