/*
 * Sends the typed message when the send button is clicked, by the same call the keyboard's send
 * action uses.
 */
package com.elvalio.itelmobiledialer.ims;

import android.view.View;
import android.view.View.OnClickListener;

final class SendClickListener implements OnClickListener {
	final SendMessageActivity owner;

	SendClickListener(SendMessageActivity owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		owner.sendTextMessage();
	}
}
