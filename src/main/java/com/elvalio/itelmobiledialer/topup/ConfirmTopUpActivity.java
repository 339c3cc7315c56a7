/*
 * Shows the session's pending confirmation text, registers itself as the session's current screen,
 * and posts the registration text and the secured-connection icon to its handler; the confirm
 * button starts the confirm task.
 */
package com.elvalio.itelmobiledialer.topup;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.dialer.ITelMobileDialerGUI;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.mobiledialer.raiyan_telecom_new.quick_net_23597.R;

/**
 * Shows the top-up the server asks to confirm; selectedIndex is the operator's index in the
 * session's operators.
 */
public class ConfirmTopUpActivity extends Activity {
	TopUpSession session;
	Handler handler;
	String number;
	int selectedIndex;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mtu_confirm);
		session = TopUpSession.getInstance(this);
		session.screen = this;
		handler = new Handler();
		number = getIntent().getStringExtra("number");
		// Without the extra, the first operator is assumed.
		selectedIndex = getIntent().getIntExtra("selectedIndex", 0);
		((TextView) findViewById(R.id.confirm_text)).setText(session.pendingConfirm);
		findViewById(R.id.confirm_topup).setOnClickListener(new ConfirmTopUpState(this));
		// Because they are posted, these updates run on the main thread after onCreate returns.
		handler.post(new SetConfirmInfoRunnable(this, ITelMobileDialerGUI.regStatus));
		handler.post(new SetConfirmStatusRunnable(this,
				SIPProvider.securedConnection ? R.drawable.active : R.drawable.inactive));
	}

	@Override
	public void onBackPressed() {
		// The progress dialog is a static of TopUpSession and is dismissed before leaving.
		TopUpSession.progressDialog.dismiss();
		super.onBackPressed();
	}
}
