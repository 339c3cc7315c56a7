/*
 * execute fills the transfer details from the form on the calling thread, and then run starts on
 * its own thread to connect and request the cost with the stored user name and password. When no
 * connection can be made, the dialog dismissal and the closed-connection notice are posted to the
 * fragment's handler.
 */
package com.elvalio.itelmobiledialer.mobilemoney;

/**
 * Takes the form into the transfer details and asks the server for the cost of the amount.
 */
final class AmountCheckTask implements Runnable {

	final MoneyTransferFragment fragment;

	AmountCheckTask(MoneyTransferFragment fragment, byte ignored) {
		this.fragment = fragment;
	}

	final void execute(Void... params) {
		MoneyTransferFragment.fillTransferRequest(fragment);
		new Thread(this).start();
	}

	@Override
	public final void run() {
		MoneyTransferActivity.transferHelper.connect();
		if (MoneyTransferActivity.transferHelper.isConnected()) {
			TransferRequestSender.requestCost(MoneyTransferActivity.transferHelper.getConnection(),
					MoneyTransferActivity.transferDetails, TransferHelper.userName, TransferHelper.password);
		} else {
			fragment.handler.post(TransferHelper::dismissDialogs);
			fragment.handler.post(new AmountCheckConnectionClosedRunnable(this));
		}
	}
}
