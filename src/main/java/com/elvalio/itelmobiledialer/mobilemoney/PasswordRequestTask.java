package com.elvalio.itelmobiledialer.mobilemoney;

/**
 * Has the server check the password typed on the confirm page; a right one lets the transfer go.
 */
final class PasswordRequestTask implements Runnable {

	final MoneyTransferActivity activity;
	private String typedPassword;

	PasswordRequestTask(MoneyTransferActivity activity, byte ignored) {
		this.activity = activity;
	}

	final void execute(String password) {
		typedPassword = password;
		TransferHelper.showProgressDialog(activity);
		new Thread(this).start();
	}

	@Override
	public final void run() {
		MoneyTransferActivity.transferHelper.connect();
		if (MoneyTransferActivity.transferHelper.isConnected()) {
			TransferRequestSender.requestPasswordCheck(MoneyTransferActivity.transferHelper.getConnection(),
					TransferHelper.userName, typedPassword);
		} else {
			TransferHelper.progressDialog.dismiss();
			activity.handler.post(new PasswordConnectionClosedRunnable(this));
		}
	}
}
