package com.elvalio.itelmobiledialer.mobilemoney;

/**
 * The transfer the form filled in, shown on the confirm page and sent on confirmation.
 */
public final class TransferDetails {

	public String countryId = "";
	public String countryName = "";
	public String transactionType = "";
	public String accountType = "";
	public String transactionNumber = "";
	public String amount = "";
	public String notificationNumber = "";
}
