package com.elvalio.itelmobiledialer.ims;

import android.view.View;
import android.view.View.OnClickListener;

/** A group's bar shows its members; a single contact's bar offers to chat with another contact. */
final class ContactInfoClickListener implements OnClickListener {
	final SendMessageActivity owner;

	ContactInfoClickListener(SendMessageActivity owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		if (SendMessageActivity.isGroup) {
			owner.showMembersDialog(owner.groupMembers);
		} else {
			owner.attachmentPopup.showAsDropDown(v, owner.popupMarginPx, 0);
		}
	}
}
