/*
 * Subclasses supply the cursor through query(); this class binds its display names to rows, swaps
 * in a fresh cursor on reload, and passes the clicked row's id, name and lookup key to the hosting
 * activity.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.Contacts;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.elvalio.mobiledialer.raiyan_telecom_new.quick_net_23597.R;

/** A page of contacts (columns _id, display_name, lookup); picking one opens its details. */
abstract class ContactListFragment extends Fragment implements AdapterView.OnItemClickListener {
	/**
	 * Order matters: onItemClick reads the name at index 1 and the lookup key at index 2, and
	 * SubscribedNumbersFragment builds its rows in this layout.
	 */
	static final String[] COLUMNS = { Contacts._ID, Contacts.DISPLAY_NAME, Contacts.LOOKUP_KEY };
	private SimpleCursorAdapter adapter;

	abstract Cursor query();

	final Cursor contacts(String selection, String[] selectionArgs) {
		return getActivity().getContentResolver().query(Contacts.CONTENT_URI, COLUMNS, selection,
				selectionArgs, Contacts.DISPLAY_NAME);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// query() runs here, so a subclass's query must work once the activity is attached; flag 0
		// registers no observer, so changes show only after reload().
		adapter = new SimpleCursorAdapter(getActivity(), R.layout.phonebook_row, query(),
				new String[] { Contacts.DISPLAY_NAME }, new int[] { R.id.row_text }, 0);
		ListView list = new ListView(getActivity());
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		return list;
	}

	final void reload() {
		// changeCursor closes the previous cursor.
		adapter.changeCursor(query());
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Cursor cursor = (Cursor) adapter.getItem(position);
		Bundle args = new Bundle();
		args.putLong("_id", id);
		args.putString("name", cursor.getString(1));
		args.putString("lookup", cursor.getString(2));
		((PhoneBookListener) getActivity()).showDetails(args);
	}
}
