/*
 * Handles the server answers that arrive as a "fields" array plus an "answer" kind: an error first
 * field shows a toast, and otherwise each kind updates MoneyTransferActivity's static state and
 * opens the next page.
 */
package com.elvalio.itelmobiledialer.mobilemoney;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.elvalio.itelmobiledialer.data.CallLogManager;

/**
 * Takes the server's answers for the country list, the cost, the password check and the transfer,
 * and moves the activity to the page that follows.
 */
final class TransferReceiver extends BroadcastReceiver {

	final MoneyTransferActivity activity;

	TransferReceiver(MoneyTransferActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String[] fields = intent.getStringArrayExtra("fields");
		// The error check comes before the kind, so any answer whose first field is ERROR only
		// closes the dialogs and shows fields[1] as a toast.
		if ("ERROR".equals(fields[0])) {
			TransferHelper.dismissDialogs();
			Toast.makeText(activity, fields[1], Toast.LENGTH_SHORT).show();
			return;
		}
		switch (intent.getStringExtra("answer")) {
		case "COUNTRIES":
			MoneyTransferActivity.transferList.clear();
			for (String country : fields) {
				// The limit of 2 keeps later equals signs in the name: "12=A=B" gives id 12 and
				// name "A=B"; a non-numeric id makes parseInt throw.
				String[] idName = country.split("=", 2);
				MoneyTransferActivity.transferList.add(new TransactionType(Integer.parseInt(idName[0]), idName[1]));
			}
			activity.showInputFragment();
			break;
		case "COST":
			MoneyTransferActivity.transactionInfo.cost = fields[0];
			MoneyTransferFragment.dismissProgressDialog();
			activity.showConfirmFragment();
			break;
		case "PASSWORD":
			((TransferConfirmFragment) activity.getSupportFragmentManager().findFragmentByTag("MoneyTransferConfirmFragment")).confirmTransfer();
			break;
		case "TRANSFER":
			TransferHelper.dismissDialogs();
			TransferDetails details = MoneyTransferActivity.transferDetails;
			// The stored row joins the number and amount kept since the request with the answer's
			// fields, and fields[1] is parsed as an integer.
			CallLogManager.getInstance(activity).addTransfer(details.transactionNumber, details.amount,
					Integer.parseInt(fields[1]), System.currentTimeMillis(), fields[0]);
			activity.showReportFragment();
			break;
		}
	}
}
