/*
 * Toggles the owner's bottom panel for the file-transfer button and passes along the clicked view,
 * in the same way as EmoticonClickListener.
 */
package com.elvalio.itelmobiledialer.ims;

import android.view.View;
import android.view.View.OnClickListener;

final class FileTransferClickListener implements OnClickListener {
	final SendMessageActivity owner;

	FileTransferClickListener(SendMessageActivity owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		owner.toggleBottomPanel(v);
	}
}
