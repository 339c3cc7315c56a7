/*
 * On click, removes the member whose number was bound in at construction, through the owner of the
 * given GroupMembersCursorAdapter.
 */
package com.elvalio.itelmobiledialer.ims;

import android.view.View;
import android.view.View.OnClickListener;

final class RemoveMemberClickListener implements OnClickListener {
	final GroupMembersCursorAdapter owner;
	private final String number;

	RemoveMemberClickListener(GroupMembersCursorAdapter owner, String number) {
		this.owner = owner;
		this.number = number;
	}

	@Override
	public final void onClick(View v) {
		owner.owner.removeMember(number);
	}
}
