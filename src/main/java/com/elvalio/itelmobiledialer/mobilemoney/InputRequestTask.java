package com.elvalio.itelmobiledialer.mobilemoney;

/**
 * Asks the server for the countries of the input page; the answer opens the page.
 */
final class InputRequestTask implements Runnable {

	final MoneyTransferActivity activity;

	InputRequestTask(MoneyTransferActivity activity, byte ignored) {
		this.activity = activity;
	}

	final void execute() {
		TransferHelper.showProgressDialog(activity);
		new Thread(this).start();
	}

	@Override
	public final void run() {
		MoneyTransferActivity.transferHelper.connect();
		if (MoneyTransferActivity.transferHelper.isConnected()) {
			TransferRequestSender.requestCountries(MoneyTransferActivity.transferHelper.getConnection());
		} else {
			TransferHelper.progressDialog.dismiss();
			activity.handler.post(new InputConnectionClosedRunnable(this));
		}
	}
}
