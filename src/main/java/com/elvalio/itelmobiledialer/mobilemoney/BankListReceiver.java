/*
 * Both lists are cleared first, so an ERROR answer leaves the spinners empty after its message is
 * shown as a toast.
 */
package com.elvalio.itelmobiledialer.mobilemoney;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Takes the transaction types of the chosen country, each as "type=account type,account type",
 * into the input page's two spinners.
 */
final class BankListReceiver extends BroadcastReceiver {

	final MoneyTransferFragment fragment;

	BankListReceiver(MoneyTransferFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String[] fields = intent.getStringArrayExtra("fields");
		fragment.transactionTypes.clear();
		fragment.accountTypesByTransaction.clear();
		if ("ERROR".equals(fields[0])) {
			Toast.makeText(context, fields[1], Toast.LENGTH_SHORT).show();
		} else {
			for (String type : fields) {
				// The split limit of 2 keeps any further '=' in the account part, e.g.
				// "Bank=Savings,Current" gives type Bank with accounts Savings and Current.
				String[] typeAccounts = type.split("=", 2);
				fragment.transactionTypes.add(typeAccounts[0]);
				fragment.accountTypesByTransaction.add(new ArrayList(Arrays.asList(typeAccounts[1].split(","))));
			}
		}
		MoneyTransferFragment.showTransactionTypes(fragment);
		// The account spinner follows whatever type the refreshed type spinner now selects.
		MoneyTransferFragment.showAccountTypes(fragment, (String) fragment.transactionTypeSpinner.getSelectedItem());
	}
}
