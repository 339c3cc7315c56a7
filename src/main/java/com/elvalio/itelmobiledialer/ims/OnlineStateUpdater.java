/*
 * The drawable resource is fixed when the updater is built, and each run sets it on the
 * registration_status image, which must happen on the UI thread.
 */
package com.elvalio.itelmobiledialer.ims;

import android.widget.ImageView;

import com.elvalio.mobiledialer.raiyan_telecom_new.quick_net_23597.R;

/** Shows the registration state icon. */
final class OnlineStateUpdater implements Runnable {
	final SendMessageActivity owner;
	private final int drawable;

	OnlineStateUpdater(SendMessageActivity owner, int drawable) {
		this.owner = owner;
		this.drawable = drawable;
	}

	@Override
	public final void run() {
		((ImageView) owner.findViewById(R.id.registration_status)).setImageResource(drawable);
	}
}
