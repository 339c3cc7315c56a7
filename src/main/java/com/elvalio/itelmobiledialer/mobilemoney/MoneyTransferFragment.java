/*
 * Drives a money-transfer form with three cascading spinners (country, transaction type, account
 * type) and three text fields. onResume registers a receiver for the "bank_list_action" broadcast
 * and fills the country spinner from MoneyTransferActivity.transferList. Each fill step closes the
 * open progress dialog and opens the one for the next step, so a single dialog is visible at a
 * time. The static helpers take the fragment as an argument and refill the spinners from the
 * transactionTypes and accountTypesByTransaction lists. fillTransferRequest copies the final
 * selections into MoneyTransferActivity.transferDetails.
 */
package com.elvalio.itelmobiledialer.mobilemoney;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.elvalio.mobiledialer.raiyan_telecom_new.quick_net_23597.R;

import java.util.ArrayList;

public final class MoneyTransferFragment extends Fragment {
	ArrayList accountTypeNames;
	ArrayList transactionTypeNames;
	private ArrayList countryNames;
	private ArrayAdapter countryAdapter;
	private Spinner countrySpinner;
	private Button submitButton;
	int selectedCountryId = 0;
	EditText transactionNumberField;
	EditText amountField;
	EditText notificationNumberField;
	Spinner transactionTypeSpinner;
	Spinner accountTypeSpinner;
	ArrayAdapter transactionTypeAdapter;
	ArrayAdapter accountTypeAdapter;
	/**
	 * An AsyncTask instance can be executed only once, so this field and amountCheckTask each
	 * allow a single execute call per fragment instance.
	 */
	BankListTask fetchAccountTypesTask = new BankListTask(this, (byte) 0);

	/**
	 * Static so that dismissProgressDialog can reach it without a fragment. Only one dialog is
	 * tracked: opening a new one overwrites the reference to the old one.
	 */
	public static ProgressDialog progressDialog;
	Handler handler;
	ArrayList transactionTypes;
	/**
	 * Runs parallel to transactionTypes: element i is the ArrayList of account-type names for
	 * transactionTypes.get(i).
	 */
	ArrayList accountTypesByTransaction;
	private int selectedCountryIndex = 0;
	private int selectedTypeIndex = 0;
	ArrayList serviceNames;
	private AmountCheckTask amountCheckTask = new AmountCheckTask(this, (byte) 0);
	private BroadcastReceiver bankListReceiver = new BankListReceiver(this);
	/**
	 * fillTransferRequest reads the transaction and notification numbers from these strings, not
	 * from their EditText fields, so they must be set before it runs.
	 */
	String transactionNumber = "";
	String amount = "";
	String notificationNumber = "";

	/**
	 * Rebuilds the transaction-type spinner from transactionTypes. The backing list is cleared
	 * first, so repeated calls never duplicate entries, and a null or empty source leaves the
	 * spinner empty. The closing "Fetching account types" dialog stays open until showAccountTypes
	 * dismisses it.
	 */
	static void showTransactionTypes(MoneyTransferFragment fragment) {
		fragment.transactionTypeNames.clear();
		MoneyTransferFragment.dismissProgressDialog();
		if (fragment.transactionTypes != null
				&& fragment.transactionTypes.size() > 0) {
			for (int i = 0; i < fragment.transactionTypes.size(); ++i)
				fragment.transactionTypeNames.add((String) fragment.transactionTypes
						.get(i));
		}
		// The adapter wraps transactionTypeNames directly, so edits to that list appear only after
		// this notify.
		fragment.transactionTypeAdapter.notifyDataSetChanged();
		fragment.transactionTypeSpinner.setSelection(0);
		fragment.showProgressDialog("Fetching account types");
	}

	/**
	 * Looks up the position of transactionType and lists the account types stored at the same
	 * position. For example, with transactionTypes [A, B] and type B, the index is 1 and
	 * accountTypesByTransaction.get(1) fills the spinner.
	 */
	static void showAccountTypes(MoneyTransferFragment fragment,
			String transactionType) {
		fragment.accountTypeNames.clear();
		fragment.serviceNames.clear();
		MoneyTransferFragment.dismissProgressDialog();
		// position of the chosen transaction type, -1 when it is not listed
		int index = -1;
		for (int i = 0; i < fragment.transactionTypes.size(); ++i) {
			if (((String) fragment.transactionTypes.get(i))
					.equals(transactionType)) {
				index = i;
				break;
			}
		}
		// An unknown type shows a toast, and no adapter notify is issued.
		if (index == -1) {
			Toast.makeText(fragment.getActivity(), "No service types found",
					Toast.LENGTH_SHORT).show();
		} else {
			// When there are no account-type lists at all, the spinner is refreshed with an empty
			// list.
			if (fragment.accountTypesByTransaction != null
					&& fragment.accountTypesByTransaction.size() > 0) {
				ArrayList accountTypes = (ArrayList) fragment.accountTypesByTransaction
						.get(index);
				if (accountTypes.size() > 0) {
					for (int i = 0; i < accountTypes.size(); ++i)
						fragment.accountTypeNames.add((String) accountTypes
								.get(i));
				}
			}
			fragment.accountTypeAdapter.notifyDataSetChanged();
			fragment.accountTypeSpinner.setSelection(0);
		}
	}

	/**
	 * The dialog is indeterminate and starts with an empty title and message. Its content is then
	 * replaced by the custom layout, and the message is written into that layout's TextView. Being
	 * cancelable lets the user close it with back.
	 */
	private void showProgressDialog(String message) {
		MoneyTransferFragment.progressDialog = ProgressDialog.show(this.getActivity(),
				"", "", true);
		MoneyTransferFragment.progressDialog
				.setContentView(R.layout.custom_progress_dialog_layout);
		MoneyTransferFragment.progressDialog.setCancelable(true);
		TextView messageView = (TextView) MoneyTransferFragment.progressDialog
				.findViewById(R.id.message_progress_dialog);
		messageView.setText(message);
	}

	/**
	 * Lists the countries afresh. It closes the caller's dialog and opens the one for the
	 * transaction-type step.
	 */
	private void loadCountries() {
		MoneyTransferFragment.dismissProgressDialog();
		countryNames.clear();
		// Names keep transferList's order, so country spinner position i matches transferList
		// index i.
		for (int i = 0; i < MoneyTransferActivity.transferList.size(); ++i)
			countryNames.add(((TransactionType) MoneyTransferActivity.transferList
					.get(i)).getName());
		countryAdapter.notifyDataSetChanged();
		countrySpinner.setSelection(0);
		// This dialog stays up until showTransactionTypes dismisses it.
		showProgressDialog("Fetching transaction types");
	}

	/**
	 * Clearing the reference makes repeated calls no-ops.
	 */
	static void dismissProgressDialog() {
		if (MoneyTransferFragment.progressDialog != null) {
			MoneyTransferFragment.progressDialog.dismiss();
			MoneyTransferFragment.progressDialog = null;
		}
	}

	/**
	 * Both type spinners need a selection: on an empty spinner getSelectedItem returns null and
	 * the toString call fails. countryId is 0 until a country is chosen.
	 */
	static void fillTransferRequest(MoneyTransferFragment fragment) {
		MoneyTransferActivity.transferDetails.countryId = String
				.valueOf(fragment.selectedCountryId);
		MoneyTransferActivity.transferDetails.accountType = fragment.accountTypeSpinner
				.getSelectedItem().toString();
		MoneyTransferActivity.transferDetails.transactionType = fragment.transactionTypeSpinner
				.getSelectedItem().toString();
		MoneyTransferActivity.transferDetails.amount = fragment.amountField
				.getText().toString();
		MoneyTransferActivity.transferDetails.transactionNumber = fragment.transactionNumber;
		MoneyTransferActivity.transferDetails.notificationNumber = fragment.notificationNumber;
	}

	static void showProgress(MoneyTransferFragment fragment, String message) {
		fragment.showProgressDialog(message);
	}

	static void startAccountTypesFetch(MoneyTransferFragment fragment) {
		fragment.fetchAccountTypesTask.execute(new Void[] {});
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.money_transfer_input_layout, container, false);
		// The lists must exist before the adapters below, which wrap them directly.
		countryNames = new ArrayList();
		transactionTypeNames = new ArrayList();
		accountTypeNames = new ArrayList();
		serviceNames = new ArrayList();
		transactionTypes = new ArrayList();
		accountTypesByTransaction = new ArrayList();
		transactionNumberField = (EditText) rootView
				.findViewById(R.id.transaction_number);
		amountField = (EditText) rootView.findViewById(R.id.amount);
		notificationNumberField = (EditText) rootView
				.findViewById(R.id.notification_number);
		countrySpinner = (Spinner) rootView.findViewById(R.id.country_name);
		countryAdapter = new ArrayAdapter(this.getActivity(),
				R.layout.simple_spinner_item, countryNames);
		countrySpinner.setAdapter(countryAdapter);
		transactionTypeSpinner = (Spinner) rootView
				.findViewById(R.id.transaction_type);
		transactionTypeAdapter = new ArrayAdapter(this.getActivity(),
				R.layout.simple_spinner_item, transactionTypeNames);
		transactionTypeSpinner.setAdapter(transactionTypeAdapter);
		accountTypeSpinner = (Spinner) rootView
				.findViewById(R.id.account_type);
		accountTypeAdapter = new ArrayAdapter(this.getActivity(),
				R.layout.simple_spinner_item, accountTypeNames);
		accountTypeSpinner.setAdapter(accountTypeAdapter);
		// Listeners are attached only after every adapter is set, so each listener sees a
		// populated spinner.
		countrySpinner.setOnItemSelectedListener(new CountrySelectedListener(this));
		transactionTypeSpinner.setOnItemSelectedListener(new TransactionTypeSelectedListener(this));
		accountTypeSpinner.setOnItemSelectedListener(new AccountTypeSelectedListener(this));
		submitButton = (Button) rootView.findViewById(R.id.submit_button);
		submitButton.setOnClickListener(new SendClickListener(this));
		return rootView;
	}

	public final void checkAmount() {
		this.amountCheckTask.execute(new Void[] {});
	}

	@Override
	public final void onResume() {
		super.onResume();
		handler = new Handler();
		IntentFilter filter = new IntentFilter();
		// Registered here and unregistered in onPause(). The two must stay paired, or unregistering
		// throws IllegalArgumentException.
		filter.addAction("bank_list_action");
		this.getActivity().registerReceiver(bankListReceiver,
				filter);
		// loadCountries dismisses this dialog at once and opens the "Fetching transaction types"
		// one in its place.
		showProgressDialog("Fetching country list");
		this.loadCountries();
	}

	@Override
	public final void onPause() {
		super.onPause();
		this.getActivity().unregisterReceiver(bankListReceiver);
	}
}
