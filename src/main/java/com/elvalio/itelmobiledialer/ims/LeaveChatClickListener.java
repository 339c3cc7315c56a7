/*
 * Asks the dialer to take the user out of the group named by the static groupId, then closes the
 * chat screen without waiting for an answer.
 */
package com.elvalio.itelmobiledialer.ims;

import android.view.View;
import android.view.View.OnClickListener;

final class LeaveChatClickListener implements OnClickListener {
	final SendMessageActivity owner;

	LeaveChatClickListener(SendMessageActivity owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		owner.sendDialerIntent("leavegroup", SendMessageActivity.groupId);
		owner.finish();
	}
}
