package com.elvalio.itelmobiledialer.ims;

import android.view.View;

/** After older rows were put above, keeps the row that was on top where it was on the screen. */
final class ListRestorePosition implements Runnable {
	final SendMessageActivity owner;

	ListRestorePosition(SendMessageActivity owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		View top = owner.messageList.getChildAt(0);
		owner.messageList.setSelectionFromTop(owner.visiblePosition, top == null ? 0 : top.getTop());
	}
}
