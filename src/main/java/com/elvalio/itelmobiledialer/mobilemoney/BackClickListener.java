/*
 * Takes the money transfer activity back from the confirm page to its input page; the fragment
 * must be attached to a MoneyTransferActivity.
 */
package com.elvalio.itelmobiledialer.mobilemoney;

import android.view.View;
import android.view.View.OnClickListener;

final class BackClickListener implements OnClickListener {

	final TransferConfirmFragment owner;

	BackClickListener(TransferConfirmFragment fragment) {
		this.owner = fragment;
	}

	@Override
	public final void onClick(View v) {
		((MoneyTransferActivity) owner.getActivity()).showInputFragment();
	}
}
