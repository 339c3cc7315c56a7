/*
 * The status string is fixed at construction, and each run sets it on the registration_text view,
 * which must happen on the UI thread.
 */
package com.elvalio.itelmobiledialer.ims;

import android.widget.TextView;

import com.elvalio.mobiledialer.raiyan_telecom_new.quick_net_23597.R;

final class StatusUpdater implements Runnable {
	final SendMessageActivity owner;
	private final String status;

	StatusUpdater(SendMessageActivity owner, String status) {
		this.owner = owner;
		this.status = status;
	}

	@Override
	public final void run() {
		((TextView) owner.findViewById(R.id.registration_text)).setText(status);
	}
}
