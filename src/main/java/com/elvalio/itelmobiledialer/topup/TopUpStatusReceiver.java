/*
 * Applies each id=status pair from the session's STATUS broadcast to the owner's store, then
 * rebuilds the history list's adapter from the updated log.
 */
package com.elvalio.itelmobiledialer.topup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Takes the server's statuses ("id=status") into the log and shows the log.
 */
final class TopUpStatusReceiver extends BroadcastReceiver {
	final TopUpLogReportActivity owner;

	TopUpStatusReceiver(TopUpLogReportActivity owner) {
		this.owner = owner;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		for (String status : intent.getStringArrayExtra("statuses")) {
			// Each entry needs a number after its first =, e.g. "7=2" sets id 7 to 2.
			String[] idStatus = status.split("=");
			owner.store.setTopUpStatus(idStatus[0], Integer.parseInt(idStatus[1]));
		}
		owner.historyList.setAdapter(new TopUpLogAdapter(owner, owner.store.getTopUpLog(),
				"date"));
	}
}
