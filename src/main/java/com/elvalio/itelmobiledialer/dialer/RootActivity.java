/*
 * Builds a host with four tabs, each a child activity, and relays chosen numbers to the dialer.
 * onCreate adds the tabs once. onNumberSelected sends a local "startcall" broadcast, so only
 * receivers registered with the same LocalBroadcastManager in this process get it.
 * handleBackPressed closes the host itself rather than a single tab.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.elvalio.itelmobiledialer.calllog.CallLogActivity;
import com.elvalio.itelmobiledialer.mobilemoney.MoneyTransferActivity;
import com.elvalio.itelmobiledialer.phonebook.PhoneBookContainerActivity;
import com.elvalio.itelmobiledialer.topup.TopUpLogReportActivity;
import com.elvalio.mobiledialer.raiyan_telecom_new.quick_net_23597.R;

/**
 * The launcher: a tab host whose tabs are child activities, so that they reach this activity
 * through getParent().
 */
public class RootActivity extends TabActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.root);
		addTab("calllog", R.string.tab_calllog, CallLogActivity.class);
		addTab("contacts", R.string.tab_contacts, PhoneBookContainerActivity.class);
		addTab("topup", R.string.tab_topup, TopUpLogReportActivity.class);
		addTab("money", R.string.tab_money, MoneyTransferActivity.class);
	}

	/**
	 * Each tab's content is an Intent that launches the given activity class inside the host. The
	 * label is resolved from the string resource when the tab is added.
	 */
	private void addTab(String tag, int labelRes, Class<?> activity) {
		getTabHost().addTab(getTabHost().newTabSpec(tag).setIndicator(getString(labelRes))
				.setContent(new Intent(this, activity)));
	}

	/**
	 * Hands the number to the dialer as a call request.
	 */
	public void onNumberSelected(String number) {
		Intent dialerIntent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
		dialerIntent.putExtra("startcall", number);
		LocalBroadcastManager.getInstance(this).sendBroadcast(dialerIntent);
	}

	/**
	 * Finishes the tab host, not just the tab that is showing.
	 */
	public void handleBackPressed() {
		finish();
	}
}
