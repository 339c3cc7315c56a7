/*
 * execute reads the selected country id when it is called, so a later selection does not change a
 * running request. run connects on its own thread and asks for that country's types; without a
 * connection, it posts the dialog dismissal and the closed-connection notice to the fragment's
 * handler.
 */
package com.elvalio.itelmobiledialer.mobilemoney;

/**
 * Asks the server for the transaction types of the chosen country and their account types.
 */
final class BankListTask implements Runnable {

	final MoneyTransferFragment fragment;
	private int countryId;

	BankListTask(MoneyTransferFragment fragment, byte ignored) {
		this.fragment = fragment;
	}

	final void execute(Void... params) {
		countryId = fragment.selectedCountryId;
		new Thread(this).start();
	}

	@Override
	public final void run() {
		MoneyTransferActivity.transferHelper.connect();
		if (MoneyTransferActivity.transferHelper.isConnected()) {
			TransferRequestSender.requestTypes(MoneyTransferActivity.transferHelper.getConnection(), countryId);
		} else {
			fragment.handler.post(TransferHelper::dismissDialogs);
			fragment.handler.post(new BankListConnectionClosedRunnable(this));
		}
	}
}
