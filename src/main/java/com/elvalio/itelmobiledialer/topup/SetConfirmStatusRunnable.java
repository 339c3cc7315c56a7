/*
 * Sets the confirmation screen's status image background to the given drawable resource when run,
 * so it can be posted to a handler.
 */
package com.elvalio.itelmobiledialer.topup;

import android.widget.ImageView;

import com.elvalio.mobiledialer.raiyan_telecom_new.quick_net_23597.R;

final class SetConfirmStatusRunnable implements Runnable {
	final ConfirmTopUpActivity owner;
	private final int iconRes;

	SetConfirmStatusRunnable(ConfirmTopUpActivity owner,
			int iconRes) {
		this.owner = owner;
		this.iconRes = iconRes;
	}

	@Override
	public final void run() {
		((ImageView) owner.findViewById(R.id.registration_status))
				.setBackgroundResource(iconRes);
	}
}
