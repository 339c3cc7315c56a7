/*
 * Opens the top-up server connection in the background and then clears the session's operator
 * group, item group, selection and pending confirmation, so the flow restarts from nothing. When
 * connected, it sends the shared code prefix. Otherwise it dismisses the shared dialog, posts a
 * failure toast and finishes the activity.
 */
package com.elvalio.itelmobiledialer.topup;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.elvalio.mobiledialer.raiyan_telecom_new.quick_net_23597.R;

final class ConnectTopUpTask extends AsyncTask<Object, Void, Object> {
	final MobileTopUpActivity activity;

	ConnectTopUpTask(MobileTopUpActivity mobileActivity) {
		activity = mobileActivity;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		activity.session.connect();
		// These fields are cleared even when the connection fails.
		activity.session.operatorGroup = null;
		activity.session.itemGroup = null;
		activity.session.selection = null;
		activity.session.pendingConfirm = null;
		if (activity.session.isConnected()) {
			TopUpSender.sendCodePrefix(activity.session.getConnection(),
					TopUpSession.codePrefix);
		} else {
			TopUpSession.progressDialog.dismiss();
			activity.handler.post(new ShowConnectFailedToast(this));
			activity.finish();
		}
		return null;
	}

	@Override
	protected final void onPreExecute() {
		TopUpSession.progressDialog.dismiss();
		// The cancelable dialog gets a ConnectCancelListener bound to this task.
		TopUpSession.progressDialog = ProgressDialog.show(activity, "",
				activity.getString(R.string.please_wait), false, true,
				new ConnectCancelListener(this));
		TopUpSession.progressDialog.setCancelable(true);
	}
}
