package com.elvalio.itelmobiledialer.topup;

import com.elvalio.mobiledialer.raiyan_telecom_new.quick_net_23597.R;

/**
 * Shows the empty state when no top-up is stored.
 */
final class EmptyLogRunnable implements Runnable {
	final TopUpLogReportActivity owner;

	EmptyLogRunnable(TopUpLogReportActivity owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.historyList.setAdapter(null);
		owner.historyList.setEmptyView(owner.findViewById(R.id.topup_empty));
	}
}
