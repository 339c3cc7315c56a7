/*
 * Sends the typed text when the keyboard's send action fires and returns true, so the editor does
 * not handle that action further; any other action returns false.
 */
package com.elvalio.itelmobiledialer.ims;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class MessageEditorActionListener implements TextView.OnEditorActionListener {
	final SendMessageActivity owner;

	MessageEditorActionListener(SendMessageActivity owner) {
		this.owner = owner;
	}

	@Override
	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEND) {
			owner.sendTextMessage();
			return true;
		}
		return false;
	}
}
