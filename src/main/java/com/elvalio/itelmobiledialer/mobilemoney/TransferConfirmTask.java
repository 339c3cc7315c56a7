/*
 * execute reads the typed password and shows the sending progress dialog on the calling thread.
 * run then connects on its own thread and sends the transfer details with the stored user name and
 * that password. Without a connection, the dialog dismissal and the closed-connection notice are
 * posted to the fragment's handler.
 */
package com.elvalio.itelmobiledialer.mobilemoney;

import com.elvalio.mobiledialer.raiyan_telecom_new.quick_net_23597.R;

/**
 * Sends the confirmed transfer with the password typed for it.
 */
final class TransferConfirmTask implements Runnable {

	final TransferConfirmFragment fragment;
	private String typedPassword;

	TransferConfirmTask(TransferConfirmFragment fragment, byte ignored) {
		this.fragment = fragment;
	}

	final void execute() {
		typedPassword = fragment.passwordField.getText().toString();
		TransferConfirmFragment.showProgressDialog(fragment, fragment.getString(R.string.sending_transfer));
		new Thread(this).start();
	}

	@Override
	public final void run() {
		MoneyTransferActivity.transferHelper.connect();
		if (MoneyTransferActivity.transferHelper.isConnected()) {
			TransferRequestSender.requestTransfer(MoneyTransferActivity.transferHelper.getConnection(),
					MoneyTransferActivity.transferDetails, TransferHelper.userName, typedPassword);
		} else {
			fragment.handler.post(TransferHelper::dismissDialogs);
			fragment.handler.post(new ConfirmConnectionClosedRunnable(this));
		}
	}
}
