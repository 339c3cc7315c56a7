/*
 * Passes each click and its view to the owner's toggleBottomPanel, so the owner decides what the
 * press does.
 */
package com.elvalio.itelmobiledialer.ims;

import android.view.View;
import android.view.View.OnClickListener;

final class SoundClickListener implements OnClickListener {
	final SendMessageActivity owner;

	SoundClickListener(SendMessageActivity owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		owner.toggleBottomPanel(v);
	}
}
