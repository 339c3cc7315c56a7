package com.elvalio.itelmobiledialer.ims;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/** With file transfer on, the send button stands in place of the voice note button while there is text. */
final class MessageTextWatcher implements TextWatcher {
	final SendMessageActivity owner;

	MessageTextWatcher(SendMessageActivity owner) {
		this.owner = owner;
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public final void afterTextChanged(Editable s) {
		boolean empty = s.length() == 0;
		owner.sendButton.setVisibility(empty ? View.GONE : View.VISIBLE);
		owner.soundButton.setVisibility(empty ? View.VISIBLE : View.GONE);
	}
}
