/*
 * Returns one list holding the picked contact's display name and then its numbers, found through
 * ContactLookup by the contact's _ID. A null cursor or no row gives an empty list.
 */
package com.elvalio.itelmobiledialer.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;

/** Reads a picked contact: its display name first, then each of its numbers. */
public final class ContactNumberReader {
	private static final ContactNumberReader instance = new ContactNumberReader();

	public static ContactNumberReader getInstance() {
		return instance;
	}

	public List<String> getPhoneNumbers(Context context, Uri contactUri) {
		List<String> result = new ArrayList<String>();
		Cursor c = context.getContentResolver().query(contactUri, new String[] { ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME }, null, null, null);
		if (c == null) {
			return result;
		}
		try {
			if (c.moveToFirst()) {
				// Column 1 is DISPLAY_NAME and column 0 is _ID, in the projection's order.
				result.add(c.getString(1));
				result.addAll(ContactLookup.getPhoneNumbers(context, c.getString(0)));
			}
		} finally {
			c.close();
		}
		return result;
	}
}
