/*
 * Each choice of transaction type refills the account type spinner with that type's account types,
 * using the selected item's text as the key.
 */
package com.elvalio.itelmobiledialer.mobilemoney;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;

final class TransactionTypeSelectedListener implements OnItemSelectedListener {

	final MoneyTransferFragment owner;

	TransactionTypeSelectedListener(MoneyTransferFragment fragment) {
		this.owner = fragment;
	}

	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		MoneyTransferFragment.showAccountTypes(owner, (String) parent.getItemAtPosition(position));
	}

	@Override
	public final void onNothingSelected(AdapterView<?> parent) {
	}
}
