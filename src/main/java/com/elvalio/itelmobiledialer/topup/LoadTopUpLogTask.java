/*
 * Requests top-up log entries from the server in the background for the ids the report activity
 * gathered, reconnecting the shared session if needed. An empty id array sends nothing: it posts
 * the empty-log runnable and dismisses the dialog. No connection dismisses the dialog and posts an
 * update-failed toast.
 */
package com.elvalio.itelmobiledialer.topup;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.elvalio.mobiledialer.raiyan_telecom_new.quick_net_23597.R;

final class LoadTopUpLogTask extends AsyncTask<Object, Void, Object> {
	final TopUpLogReportActivity owner;

	LoadTopUpLogTask(TopUpLogReportActivity report) {
		owner = report;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		if (!owner.session.isConnected()) {
			owner.session.connect();
		}
		if (owner.session.isConnected()) {
			// logIds is refilled from the store in onResume just before this task starts.
			if (owner.logIds.length > 0) {
				TopUpSender.loadTopUpLog(owner.session.getConnection(),
						owner.logIds, TopUpSession.codePrefix);
			} else {
				owner.handler.post(new EmptyLogRunnable(owner));
				TopUpSession.progressDialog.dismiss();
			}
		} else {
			TopUpSession.progressDialog.dismiss();
			owner.handler.post(new ShowUpdateFailedToast(this));
		}
		return null;
	}

	@Override
	protected final void onPreExecute() {
		TopUpSession.progressDialog.dismiss();
		TopUpSession.progressDialog = ProgressDialog.show(owner,
				owner.getString(R.string.getting_data),
				owner.getString(R.string.please_wait));
		TopUpSession.progressDialog.setCancelable(true);
	}
}
