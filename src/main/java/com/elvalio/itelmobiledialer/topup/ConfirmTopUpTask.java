/*
 * Sends a top-up confirmation on a background thread and reconnects the shared TopUpSession first
 * if it has dropped. It reads three values: the operator at the activity's selected index, the
 * entered number and the session's current selection code. If it still cannot connect, it
 * dismisses the shared progress dialog and posts a failure toast.
 */
package com.elvalio.itelmobiledialer.topup;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.elvalio.mobiledialer.raiyan_telecom_new.quick_net_23597.R;

final class ConfirmTopUpTask extends AsyncTask<Object, Void, Object> {
	final ConfirmTopUpState owner;

	ConfirmTopUpTask(ConfirmTopUpState state) {
		owner = state;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		TopUpSession session = owner.activity.session;
		if (!session.isConnected()) {
			session.connect();
		}
		if (owner.activity.session.isConnected()) {
			TopUpSender.sendConfirm(owner.activity.session.getConnection(),
					owner.activity.session.itemGroup.operators
							.get(owner.activity.selectedIndex).getCode(), owner.activity.number,
					owner.activity.session.selection.code);
		} else {
			TopUpSession.progressDialog.dismiss();
			// The toast is posted through the activity's handler rather than shown from this
			// worker thread.
			owner.activity.handler.post(new ShowConfirmFailedToast(this));
		}
		return null;
	}

	@Override
	protected final void onPreExecute() {
		// The static dialog is shared by all top-up tasks, so any dialog already showing is
		// dismissed before it is replaced.
		TopUpSession.progressDialog.dismiss();
		TopUpSession.progressDialog = ProgressDialog.show(owner.activity, "",
				owner.activity.getString(R.string.please_wait));
		TopUpSession.progressDialog.setCancelable(true);
	}
}
