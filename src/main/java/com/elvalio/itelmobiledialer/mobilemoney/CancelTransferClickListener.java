/*
 * Closes the whole money transfer screen from the report page by finishing the fragment's
 * activity.
 */
package com.elvalio.itelmobiledialer.mobilemoney;

import android.view.View;
import android.view.View.OnClickListener;

final class CancelTransferClickListener implements OnClickListener {

	final ReportFragment owner;

	CancelTransferClickListener(ReportFragment fragment) {
		this.owner = fragment;
	}

	@Override
	public final void onClick(View v) {
		owner.getActivity().finish();
	}
}
