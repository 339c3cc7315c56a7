/*
 * Closes the password dialog and hands the typed text to the activity's password check, which runs
 * on its own thread.
 */
package com.elvalio.itelmobiledialer.mobilemoney;

import android.view.View;
import android.view.View.OnClickListener;

final class PasswordOkClickListener implements OnClickListener {

	final TransferConfirmFragment owner;

	PasswordOkClickListener(TransferConfirmFragment fragment) {
		this.owner = fragment;
	}

	@Override
	public final void onClick(View v) {
		owner.passwordDialog.dismiss();
		((MoneyTransferActivity) owner.getActivity()).passwordRequestTask.execute(owner.passwordField.getText().toString());
	}
}
