package com.elvalio.itelmobiledialer.topup;

import android.view.View;

/**
 * The submit button of the top-up screen: sends the number, operator and amount.
 */
final class TopUpForm implements View.OnClickListener {
	final MobileTopUpActivity activity;

	TopUpForm(MobileTopUpActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		new SubmitTopUpTask(this).execute();
	}
}
