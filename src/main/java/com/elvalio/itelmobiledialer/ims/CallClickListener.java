/*
 * Starts a call to the member by sending the dialer a local "startcall" broadcast, the same
 * request that RootActivity.onNumberSelected sends. The context is the dialog fragment's activity,
 * reached through the adapter's owner.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.View.OnClickListener;

final class CallClickListener implements OnClickListener {
	final GroupMembersCursorAdapter owner;
	private final String number;

	CallClickListener(GroupMembersCursorAdapter owner, String number) {
		this.owner = owner;
		this.number = number;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
		intent.putExtra("startcall", number);
		LocalBroadcastManager.getInstance(owner.owner.getActivity()).sendBroadcast(intent);
	}
}
