/*
 * Limits the contact query to rows whose STARRED column equals "1", keeping the base sort by
 * display name.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.database.Cursor;
import android.provider.ContactsContract.Contacts;

/** The favourites: the starred contacts. */
final class ContactViewFragment extends ContactListFragment {
	@Override
	Cursor query() {
		return contacts(Contacts.STARRED + " = ?", new String[] { "1" });
	}

	final void refresh() {
		reload();
	}
}
