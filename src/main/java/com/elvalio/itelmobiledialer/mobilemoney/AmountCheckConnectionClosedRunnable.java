/*
 * Shows a short connection-closed toast over the activity of the owning amount-check task's
 * fragment, reading that fragment when run rather than when built.
 */
package com.elvalio.itelmobiledialer.mobilemoney;

import android.widget.Toast;

import com.elvalio.mobiledialer.raiyan_telecom_new.quick_net_23597.R;

final class AmountCheckConnectionClosedRunnable implements Runnable {
	
	final AmountCheckTask owner;

	AmountCheckConnectionClosedRunnable(AmountCheckTask task) {
		this.owner = task;		
	}

	@Override
	public final void run() {
		
		Toast.makeText(owner.fragment.getActivity(), R.string.connection_closed_alert, Toast.LENGTH_SHORT).show();
		
	}

}
