/*
 * Writes the given text into the mobile top-up screen's info view when run, so it can be posted to
 * a handler.
 */
package com.elvalio.itelmobiledialer.topup;

import android.widget.TextView;

import com.elvalio.mobiledialer.raiyan_telecom_new.quick_net_23597.R;

final class SetMobileInfoRunnable implements Runnable {
	final MobileTopUpActivity owner;
	private final CharSequence text;

	SetMobileInfoRunnable(MobileTopUpActivity owner,
			 CharSequence text) {
		this.owner = owner;
		this.text = text;
	}

	@Override
	public final void run() {
		((TextView) owner.findViewById(R.id.info)).setText(text);
	}
}
