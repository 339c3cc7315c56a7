/*
 * Shows a long not-connected toast on the connect task's activity; ConnectTopUpTask posts it when
 * connecting fails.
 */
package com.elvalio.itelmobiledialer.topup;

import android.widget.Toast;

import com.elvalio.mobiledialer.raiyan_telecom_new.quick_net_23597.R;

final class ShowConnectFailedToast implements Runnable {
	final ConnectTopUpTask task;

	ShowConnectFailedToast(ConnectTopUpTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		Toast.makeText(task.activity,
				R.string.not_connected_to_server,
				Toast.LENGTH_LONG).show();
	}
}
