/*
 * Selects the row whose position the owner keeps in visiblePosition, bringing that row back into
 * view in the message list.
 */
package com.elvalio.itelmobiledialer.ims;

final class ListSelectPosition implements Runnable {
	final SendMessageActivity owner;

	ListSelectPosition(SendMessageActivity owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.messageList.setSelection(owner.visiblePosition);
	}
}
