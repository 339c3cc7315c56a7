package com.elvalio.itelmobiledialer.topup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registration updates from the dialer: the status text and the registration icon.
 */
final class DialpadStatusReceiver extends BroadcastReceiver {
	final TopUpLogReportActivity owner;

	DialpadStatusReceiver(TopUpLogReportActivity owner) {
		this.owner = owner;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		owner.setInfoText(intent.getStringExtra("status"));
		owner.setRegistrationStatus(intent.getBooleanExtra("registered", false));
	}
}
