/*
 * Takes the chosen country from transferList by spinner position, so the spinner's items must be
 * in the same order. It stores the country's id on the fragment and its name in the transfer
 * details, then fetches that country's transaction and account types.
 */
package com.elvalio.itelmobiledialer.mobilemoney;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;

final class CountrySelectedListener implements OnItemSelectedListener {

	final MoneyTransferFragment owner;

	CountrySelectedListener(MoneyTransferFragment fragment) {
		this.owner = fragment;
	}

	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		TransactionType country = (TransactionType) MoneyTransferActivity.transferList.get(position);
		owner.selectedCountryId = country.id;
		MoneyTransferActivity.transferDetails.countryName = country.getName();
		MoneyTransferFragment.startAccountTypesFetch(owner);
	}

	@Override
	public final void onNothingSelected(AdapterView<?> parent) {
	}
}
