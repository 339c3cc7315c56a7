/*
 * Selects the adapter's last row in the owner's message list, so the chat shows its newest
 * message.
 */
package com.elvalio.itelmobiledialer.ims;

final class ListScrollToEnd implements Runnable {
	final SendMessageActivity owner;

	ListScrollToEnd(SendMessageActivity owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.messageList.setSelection(owner.messageAdapter.getCount() - 1);
	}
}
