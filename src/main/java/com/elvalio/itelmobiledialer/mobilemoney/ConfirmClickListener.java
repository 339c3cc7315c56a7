/*
 * A click on the confirm page only shows the fragment's password dialog.
 */
package com.elvalio.itelmobiledialer.mobilemoney;

import android.view.View;
import android.view.View.OnClickListener;

final class ConfirmClickListener implements OnClickListener {

	final TransferConfirmFragment owner;

	ConfirmClickListener(TransferConfirmFragment fragment) {
		this.owner = fragment;
	}

	@Override
	public final void onClick(View v) {
		owner.passwordDialog.show();
	}
}
