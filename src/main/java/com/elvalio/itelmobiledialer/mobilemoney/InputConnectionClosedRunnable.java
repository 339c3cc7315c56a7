/*
 * Shows a short connection-closed toast in the activity held by the owning InputRequestTask, using
 * the same alert string as the other mobile-money tasks.
 */
package com.elvalio.itelmobiledialer.mobilemoney;

import android.widget.Toast;

import com.elvalio.mobiledialer.raiyan_telecom_new.quick_net_23597.R;

final class InputConnectionClosedRunnable implements Runnable {
	
	final InputRequestTask owner;

	InputConnectionClosedRunnable(InputRequestTask task) {
		this.owner = task;		
	}

	@Override
	public final void run() {
		
		Toast.makeText(owner.activity, R.string.connection_closed_alert, Toast.LENGTH_SHORT).show();
		
	}

}
