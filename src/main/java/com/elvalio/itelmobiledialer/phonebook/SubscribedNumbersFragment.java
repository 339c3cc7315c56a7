/*
 * Scans every phone row, sorted by display name, and copies a contact into a cursor with the base
 * COLUMNS layout when one of its numbers, stripped to digits, is in the subscribed set.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.elvalio.itelmobiledialer.data.CallLogManager;

import java.util.HashSet;

/** The contacts that have a number the dialer knows as subscribed. */
final class SubscribedNumbersFragment extends ContactListFragment {
	@Override
	Cursor query() {
		HashSet<String> subscribed = CallLogManager.getInstance(getActivity()).getSubscribedNumbers();
		MatrixCursor rows = new MatrixCursor(COLUMNS);
		Cursor phones = getActivity().getContentResolver().query(Phone.CONTENT_URI,
				new String[] { Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.LOOKUP_KEY, Phone.NUMBER },
				null, null, Phone.DISPLAY_NAME);

		// A null phone cursor gives an empty list.
		if (phones != null) {
			HashSet<Long> listed = new HashSet<Long>();
			while (phones.moveToNext()) {
				// Numbers match only as digits, so the set must hold digit-only strings;
				// listed.add is false for a contact already added, so a contact with two
				// subscribed numbers appears once.
				if (subscribed.contains(phones.getString(3).replaceAll("\\D", ""))
						&& listed.add(phones.getLong(0))) {
					rows.addRow(new Object[] { phones.getLong(0), phones.getString(1), phones.getString(2) });
				}
			}
			phones.close();
		}
		return rows;
	}
}
