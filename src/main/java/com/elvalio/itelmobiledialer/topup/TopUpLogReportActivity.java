/*
 * Shows the top-up log report and the SIP registration state, and starts a new top-up or closes
 * the screen from its buttons. onResume reloads the log ids from CallLogManager and starts
 * LoadTopUpLogTask, which reads them. UI changes from other threads go through setInfoText and
 * setRegistrationStatus, which post runnables to the handler created in onCreate. The status
 * receiver lives from onResume to onPause, and the dialpad receiver lives from onCreate to
 * onDestroy.
 */
package com.elvalio.itelmobiledialer.topup;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ListView;

import com.elvalio.itelmobiledialer.data.CallLogManager;
import com.elvalio.itelmobiledialer.dialer.ITelMobileDialerGUI;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.util.SessionManager;
import com.elvalio.mobiledialer.raiyan_telecom_new.quick_net_23597.R;

public class TopUpLogReportActivity extends Activity {
	/**
	 * The session is shared with the background tasks, which read its connection.
	 */
	TopUpSession session;
	CallLogManager store;
	Handler handler;
	ListView historyList;
	/**
	 * These ids are read by LoadTopUpLogTask; an empty array makes it show the empty-log state
	 * instead of querying.
	 */
	String logIds[];
	/**
	 * This receiver is registered in onResume and unregistered in onPause, so the two calls stay
	 * paired.
	 */
	private BroadcastReceiver checkStatusReceiver = new TopUpStatusReceiver(this);
	/**
	 * This is a local-broadcast receiver, registered in onCreate and unregistered in onDestroy.
	 */
	private BroadcastReceiver dialpadReceiver = new DialpadStatusReceiver(this);

	public final void setInfoText(String text) {
		handler.post(new SetInfoTextRunnable(this, text));
	}

	public final void setRegistrationStatus(boolean registered) {
		// Picks the active or inactive drawable and posts it, because callers may be off the UI
		// thread.
		int stat = 0;
		if (registered) {
			stat = R.drawable.active;
		} else {
			stat = R.drawable.inactive;
		}
		handler.post(new SetStatusIconRunnable(this, stat));

	}

	@Override
	public void onBackPressed() {
		// The shared progress dialog is dismissed so it does not stay on screen after this
		// activity leaves.
		TopUpSession.progressDialog.dismiss();
		super.onBackPressed();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.new_topup:
			new NewTopUpTask(this).execute();
			break;
		case R.id.cancel_topup:
			finish();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mtu_log);

		session = TopUpSession.getInstance(this);
		store = CallLogManager.getInstance(this);
		handler = new Handler();
		// handler must exist before setInfoText and setRegistrationStatus below post to it.
		historyList = ((ListView) findViewById(R.id.topup_history));

		LocalBroadcastManager.getInstance(this).registerReceiver(dialpadReceiver, new IntentFilter(
				"com.elvalio.dialer.dialpad_intent_filter"));

		setInfoText(ITelMobileDialerGUI.regStatus);
		setRegistrationStatus(SIPProvider.securedConnection);
	}

	@Override
	protected void onDestroy() {

		LocalBroadcastManager.getInstance(this).unregisterReceiver(dialpadReceiver);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		unregisterReceiver(checkStatusReceiver);
		super.onPause();
	}

	@Override
	protected void onResume() {
		// The ids are refreshed before the task starts so that it loads the current set on each
		// resume.
		logIds = store.getLogIds();
		new LoadTopUpLogTask(this).execute("");
		SessionManager.onActivityResumed();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.elvalio.itelmobiledialer.topup.TOP_UP_CHECK_STATUS");
		registerReceiver(checkStatusReceiver, filter);
		super.onResume();
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		SessionManager.onUserLeaving();
	}
}
