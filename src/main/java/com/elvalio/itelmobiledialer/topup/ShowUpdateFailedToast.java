/*
 * Shows a long update-failed toast on the log report activity; LoadTopUpLogTask posts it when it
 * cannot connect.
 */
package com.elvalio.itelmobiledialer.topup;

import android.widget.Toast;

import com.elvalio.mobiledialer.raiyan_telecom_new.quick_net_23597.R;

final class ShowUpdateFailedToast implements Runnable {
	final LoadTopUpLogTask task;

	ShowUpdateFailedToast(LoadTopUpLogTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		Toast
				.makeText(task.owner, R.string.update_failed_alert,
						Toast.LENGTH_LONG).show();
	}
}
