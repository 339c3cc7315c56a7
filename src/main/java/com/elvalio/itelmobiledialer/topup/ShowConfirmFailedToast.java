/*
 * Shows a long not-connected toast on the activity of the confirm task's owner; ConfirmTopUpTask
 * posts it after a failed connect.
 */
package com.elvalio.itelmobiledialer.topup;

import android.widget.Toast;

import com.elvalio.mobiledialer.raiyan_telecom_new.quick_net_23597.R;

final class ShowConfirmFailedToast implements Runnable {
	final ConfirmTopUpTask task;

	ShowConfirmFailedToast(ConfirmTopUpTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		Toast.makeText(task.owner.activity,
				R.string.not_connected_to_server,
				Toast.LENGTH_LONG).show();
	}
}
