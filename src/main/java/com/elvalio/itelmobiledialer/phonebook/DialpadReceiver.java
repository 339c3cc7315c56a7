package com.elvalio.itelmobiledialer.phonebook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * Closes the call / SMS / chat options of the details screen when the dialer reports that it is
 * no longer registered.
 */
final class DialpadReceiver extends BroadcastReceiver {
	final ShowDetailsActivity activity;

	DialpadReceiver(ShowDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!intent.getBooleanExtra("registered", true)) {
			activity.optionsLayout.setVisibility(View.GONE);
			activity.phoneNumberList.setClickable(true);
		}
	}
}
