/*
 * Connects the session on a background thread if needed, posts a toast through the activity's
 * handler when that fails, and starts MobileTopUpActivity on the main thread only when connected.
 */
package com.elvalio.itelmobiledialer.topup;

import android.content.Intent;
import android.os.AsyncTask;

/**
 * Opens the new top-up screen once the top-up server can be reached.
 */
final class NewTopUpTask extends AsyncTask<Object, Void, Boolean> {
	final TopUpLogReportActivity activity;

	NewTopUpTask(TopUpLogReportActivity report) {
		activity = report;
	}

	@Override
	protected final Boolean doInBackground(Object... params) {
		if (!activity.session.isConnected()) {
			activity.session.connect();
		}
		// Checked again because connect() may leave the session closed.
		if (!activity.session.isConnected()) {
			activity.handler.post(new ShowConnectionClosedToast(this));
		}
		return activity.session.isConnected();
	}

	@Override
	protected final void onPostExecute(Boolean connected) {
		if (connected) {
			activity.startActivity(new Intent(activity, MobileTopUpActivity.class));
		}
	}
}
