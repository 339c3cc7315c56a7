/*
 * Registers itself as the session's screen, shows the status, and starts ConnectTopUpTask;
 * showMenu renders whatever stage the session holds. The group spinner and send button come first.
 * Once an item group exists, the operator spinner drives the amount spinner, and once a selection
 * exists the screen hands over to ConfirmTopUpActivity.
 */
package com.elvalio.itelmobiledialer.topup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.elvalio.itelmobiledialer.dialer.ITelMobileDialerGUI;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.mobiledialer.raiyan_telecom_new.quick_net_23597.R;

import java.util.ArrayList;

/**
 * New top-up: connects, then shows each menu the server sends (operator groups, then operators
 * and their amounts) and takes the number.
 */
public class MobileTopUpActivity extends Activity implements AdapterView.OnItemSelectedListener {
	TopUpSession session;
	Handler handler;
	Spinner groupSpinner;
	Spinner operatorSpinner;
	Spinner amountSpinner;
	EditText numberField;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mtu_topup);
		session = TopUpSession.getInstance(this);
		session.screen = this;
		handler = new Handler();
		groupSpinner = (Spinner) findViewById(R.id.group_spinner);
		operatorSpinner = (Spinner) findViewById(R.id.operator_spinner);
		amountSpinner = (Spinner) findViewById(R.id.amount_spinner);
		numberField = (EditText) findViewById(R.id.topup_number);
		operatorSpinner.setOnItemSelectedListener(this);
		findViewById(R.id.topup_send).setOnClickListener(new TopUpSendForm(this));
		findViewById(R.id.topup_submit).setOnClickListener(new TopUpForm(this));
		handler.post(new SetMobileInfoRunnable(this, ITelMobileDialerGUI.regStatus));
		handler.post(new SetMobileStatusRunnable(this,
				SIPProvider.securedConnection ? R.drawable.active : R.drawable.inactive));
		// The connect task starts only after every view and listener is in place.
		new ConnectTopUpTask(this).execute();
	}

	/** Shows the latest answer: the top-up to confirm, the operators, or the groups. */
	void showMenu() {
		// The checks run from the latest stage back: a selection wins over an item group, which
		// wins over the group list, so an earlier stage shows only while the later fields are
		// null.
		if (session.selection != null) {
			// The number and the operator's spinner position travel to the confirm screen as
			// extras.
			startActivity(new Intent(this, ConfirmTopUpActivity.class)
					.putExtra("number", session.selection.getName())
					.putExtra("selectedIndex", operatorSpinner.getSelectedItemPosition()));
			// Finishing removes this screen, so going back from the confirmation does not return
			// here.
			finish();
		} else if (session.itemGroup != null) {
			operatorSpinner.setAdapter(menu(session.itemGroup.operators));
			// Fills the amounts for the first operator at once, without waiting for a selection
			// event.
			onItemSelected(operatorSpinner, null, 0, 0);
			findViewById(R.id.topup_submit).setEnabled(true);
		} else {
			groupSpinner.setAdapter(menu(session.operatorGroup.items));
			findViewById(R.id.topup_send).setEnabled(true);
		}
	}

	private ArrayAdapter<TopUpItem> menu(ArrayList<TopUpItem> items) {
		ArrayAdapter<TopUpItem> adapter = new ArrayAdapter<>(this,
				android.R.layout.simple_spinner_item, items);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		return adapter;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// position indexes amountsPerOperator, which ItemGroup builds in step with operators:
		// operator 2 gets the third amount list.
		amountSpinner.setAdapter(menu(session.itemGroup.amountsPerOperator.get(position)));
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onBackPressed() {
		TopUpSession.progressDialog.dismiss();
		super.onBackPressed();
	}
}
