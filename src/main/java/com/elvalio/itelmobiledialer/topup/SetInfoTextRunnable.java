/*
 * Writes the given text into the log report screen's info view when run; being a Runnable, it can
 * be posted to a handler.
 */
package com.elvalio.itelmobiledialer.topup;

import android.widget.TextView;

import com.elvalio.mobiledialer.raiyan_telecom_new.quick_net_23597.R;

final class SetInfoTextRunnable implements Runnable {
	final TopUpLogReportActivity owner;
	private final CharSequence text;

	SetInfoTextRunnable(TopUpLogReportActivity owner,
			CharSequence text) {
		this.owner = owner;
		this.text = text;
	}

	@Override
	public final void run() {
		((TextView) owner.findViewById(R.id.info)).setText(text);
	}
}
