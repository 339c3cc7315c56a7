/*
 * Submits a top-up request on a background thread, reconnecting the shared session if it has
 * dropped. It sends three values: the number typed in the field, the code of the operator whose
 * name matches the spinner text, and the code of the amount at the amount spinner's position
 * within that operator's list. If it still has no connection, it dismisses the dialog and posts a
 * toast.
 */
package com.elvalio.itelmobiledialer.topup;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.elvalio.mobiledialer.raiyan_telecom_new.quick_net_23597.R;

import java.util.ArrayList;

final class SubmitTopUpTask extends AsyncTask<Object, Void, Object> {
	final TopUpForm owner;

	SubmitTopUpTask(TopUpForm topUpForm) {
		owner = topUpForm;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		int opIndex = 0;
		TopUpSession session = owner.activity.session;
		if (!session.isConnected()) {
			session.connect();
		}
		if (owner.activity.session.isConnected()) {
			ArrayList<TopUpItem> operators = owner.activity.session.itemGroup.operators;
			String selectedOperator = owner.activity.operatorSpinner
					.getSelectedItem().toString();
			// index of the operator chosen in the spinner
			for (TopUpItem operator : operators) {
				if (operator.getName().equals(selectedOperator)) {
					break;
				}
				opIndex++;
			}
			TopUpSender.sendTopUp(owner.activity.session.getConnection(),
					owner.activity.numberField.getText().toString(),
					owner.activity.session.itemGroup.operators.get(opIndex)
							.getCode(),
					owner.activity.session.itemGroup.amountsPerOperator.get(
							opIndex).get(
							owner.activity.amountSpinner
									.getSelectedItemPosition()).getCode());
		} else {
			TopUpSession.progressDialog.dismiss();
			owner.activity.handler.post(new ShowNotConnectedToast(this));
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
