/*
 * Validates the transfer form when send is tapped. It copies the transaction number, amount and
 * notification number from their fields into the fragment, then starts the amount check with a
 * progress message only if none of the three is empty.
 */
package com.elvalio.itelmobiledialer.mobilemoney;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.elvalio.mobiledialer.raiyan_telecom_new.quick_net_23597.R;

final class SendClickListener implements OnClickListener {
	
	final MoneyTransferFragment owner;

	SendClickListener(MoneyTransferFragment fragment) {
		this.owner = fragment;		
	}

	@Override
	public final void onClick(View v) {
		
		boolean allReady;
		
		owner.transactionNumber = owner.transactionNumberField.getText().toString();
		// allReady comes from the first field, and each later check can only turn it false; e.g.
		// "123", "", "456" ends false.
		allReady = (owner.transactionNumber.length() == 0) ? false : true;
		
		owner.amount = owner.amountField.getText().toString();
		allReady = (owner.amount.length() == 0) ? false : allReady;
		
		owner.notificationNumber = owner.notificationNumberField.getText().toString();
		allReady = (owner.notificationNumber.length() == 0) ? false : allReady;
		
		// The amount check and the progress dialog happen only when all three fields are
		// non-empty. Otherwise the user gets a toast.
		if (allReady) {
			owner.checkAmount();
			MoneyTransferFragment.showProgress(owner, "Checking balance and processing amount");
		} else {
			Toast.makeText(owner.getActivity(), owner.getString(R.string.please_fill_up_all_fields), Toast.LENGTH_SHORT).show();
		}
	}

}
