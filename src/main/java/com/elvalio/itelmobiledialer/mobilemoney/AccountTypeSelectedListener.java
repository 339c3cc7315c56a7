package com.elvalio.itelmobiledialer.mobilemoney;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;

/**
 * The chosen account type is read from its spinner when the form is sent, so a choice asks for
 * nothing more.
 */
final class AccountTypeSelectedListener implements OnItemSelectedListener {

	AccountTypeSelectedListener(MoneyTransferFragment fragment) {
	}

	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public final void onNothingSelected(AdapterView<?> parent) {
	}
}
