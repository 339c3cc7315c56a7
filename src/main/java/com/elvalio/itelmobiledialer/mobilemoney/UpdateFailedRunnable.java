/*
 * Shows a long toast with the update-failed alert in the owning ReportLoadTask's activity; that
 * task posts it when it cannot connect.
 */
package com.elvalio.itelmobiledialer.mobilemoney;

import android.widget.Toast;

import com.elvalio.mobiledialer.raiyan_telecom_new.quick_net_23597.R;

final class UpdateFailedRunnable implements Runnable {
	
	final ReportLoadTask owner;

	UpdateFailedRunnable(ReportLoadTask task) {
		this.owner = task;		
	}

	@Override
	public final void run() {
		
		Toast.makeText(owner.activity, R.string.update_failed_alert, Toast.LENGTH_LONG).show();
		
	}

}
