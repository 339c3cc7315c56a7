/*
 * Opens the system insert-contact screen with the member's number filled in, and marks that number
 * so its photo reloads in the members list. The activity is reached through the adapter's owner
 * dialog.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.view.View.OnClickListener;

/** Opens the phone book's new-contact form with the member's number filled in. */
final class AddContactClickListener implements OnClickListener {
	final GroupMembersCursorAdapter owner;
	private final String number;

	AddContactClickListener(GroupMembersCursorAdapter owner, String number) {
		this.owner = owner;
		this.number = number;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
		intent.putExtra(ContactsContract.Intents.Insert.PHONE, number);
		// The number is marked before the form opens, whether or not the contact is then saved.
		GroupDisplayDialog.imageReloadNumbers.add(number);
		owner.owner.getActivity().startActivity(intent);
	}
}
