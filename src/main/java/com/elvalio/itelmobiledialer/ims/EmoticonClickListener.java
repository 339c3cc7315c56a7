/*
 * Toggles the owner's bottom panel for the emoticon button and passes along the clicked view.
 * FileTransferClickListener does the same for its own button.
 */
package com.elvalio.itelmobiledialer.ims;

import android.view.View;
import android.view.View.OnClickListener;

final class EmoticonClickListener implements OnClickListener {
	final SendMessageActivity owner;

	EmoticonClickListener(SendMessageActivity owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		owner.toggleBottomPanel(v);
	}
}
