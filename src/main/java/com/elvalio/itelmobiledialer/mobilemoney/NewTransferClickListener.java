/*
 * Starts over from the report page by running the activity's countries request again, with its
 * progress dialog.
 */
package com.elvalio.itelmobiledialer.mobilemoney;

import android.view.View;
import android.view.View.OnClickListener;

final class NewTransferClickListener implements OnClickListener {

	final ReportFragment owner;

	NewTransferClickListener(ReportFragment fragment) {
		this.owner = fragment;
	}

	@Override
	public final void onClick(View v) {
		((MoneyTransferActivity) owner.getActivity()).inputRequestTask.execute();
	}
}
