/*
 * Queries every contact with no filter, sorted by name; reloadContacts runs that query again.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.database.Cursor;

final class AllContactsFragment extends ContactListFragment {
	@Override
	Cursor query() {
		return contacts(null, null);
	}

	final void reloadContacts() {
		reload();
	}
}
