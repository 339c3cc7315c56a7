/*
 * Shows a short connection-closed toast on the activity held by the given NewTopUpTask when run.
 */
package com.elvalio.itelmobiledialer.topup;

import android.widget.Toast;

import com.elvalio.mobiledialer.raiyan_telecom_new.quick_net_23597.R;

final class ShowConnectionClosedToast implements Runnable {
	final NewTopUpTask owner;

	ShowConnectionClosedToast(NewTopUpTask task) {
		owner = task;
	}

	@Override
	public final void run() {
		Toast.makeText(owner.activity, R.string.connection_closed_alert, Toast.LENGTH_SHORT)
				.show();
	}
}
