package com.elvalio.itelmobiledialer.topup;

import android.view.View;

/**
 * The next button of the top-up screen: asks for the operators of the chosen group.
 */
final class TopUpSendForm implements View.OnClickListener {
	final MobileTopUpActivity activity;

	TopUpSendForm(MobileTopUpActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		new SendTopUpTask(this).execute();
	}
}
