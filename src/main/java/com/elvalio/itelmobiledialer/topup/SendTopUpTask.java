/*
 * Sends the operator selection on a background thread, reconnecting the shared session first if
 * needed. It sends a label built from the operator group label with the shared code prefix and
 * suffix appended, plus the code of the group item at the spinner's position. On failure it
 * dismisses the dialog and posts a toast.
 */
package com.elvalio.itelmobiledialer.topup;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.elvalio.mobiledialer.raiyan_telecom_new.quick_net_23597.R;

final class SendTopUpTask extends AsyncTask<Object, Void, Object> {
	final TopUpSendForm owner;

	SendTopUpTask(TopUpSendForm form) {
		owner = form;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		if (!owner.activity.session.isConnected()) {
			owner.activity.session.connect();
		}
		if (owner.activity.session.isConnected()) {
			TopUpSender.sendOperatorSelection(owner.activity.session.getConnection(),
					owner.activity.session.operatorGroup.label
					+ TopUpSession.codePrefix + TopUpSession.codeSuffix,
					owner.activity.session.operatorGroup.items
							.get(owner.activity.groupSpinner
									.getSelectedItemPosition()).getCode());
		} else {
			TopUpSession.progressDialog.dismiss();
			owner.activity.handler.post(new ShowSendFailedToast(this));
		}
		return null;
	}

	@Override
	protected final void onPreExecute() {
		TopUpSession.progressDialog.dismiss();
		TopUpSession.progressDialog = ProgressDialog.show(owner.activity, "",
				owner.activity.getString(R.string.please_wait));
		TopUpSession.progressDialog.setCancelable(true);

	}
}
