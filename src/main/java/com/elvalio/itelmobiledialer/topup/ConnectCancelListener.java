package com.elvalio.itelmobiledialer.topup;

import android.content.DialogInterface;

/**
 * Cancelling the connect dialog stops the connect task and leaves the top-up screen.
 */
final class ConnectCancelListener implements DialogInterface.OnCancelListener {
	final ConnectTopUpTask task;

	ConnectCancelListener(ConnectTopUpTask task) {
		this.task = task;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		task.cancel(true);
		task.activity.finish();
	}
}
