package com.elvalio.itelmobiledialer.topup;

import android.view.View;

/**
 * The confirm button: sends the confirmation of the shown top-up.
 */
final class ConfirmTopUpState implements View.OnClickListener {
	final ConfirmTopUpActivity activity;

	ConfirmTopUpState(ConfirmTopUpActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		new ConfirmTopUpTask(this).execute();
	}
}
