/*
 * Lists a group's members from a MatrixCursor built out of the members array, with each row
 * carrying the contact name and the stored presence. newInstance stores the members, name and id
 * as arguments. onCreateView reads them, borrows the activity's thumbnail loader and sets
 * canRemoveMembers from the admin flag for GroupMembersCursorAdapter. removeMember broadcasts the
 * removal, drops the number locally and rebuilds the cursor.
 */
package com.elvalio.itelmobiledialer.ims;

import android.app.Dialog;
import android.content.Intent;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elvalio.itelmobiledialer.asyncloading.ThumbnailLoader;
import com.elvalio.itelmobiledialer.data.CallLogManager;
import com.elvalio.itelmobiledialer.util.ContactLookup;
import com.elvalio.mobiledialer.raiyan_telecom_new.quick_net_23597.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The group's members with presence, call, add-to-contacts and (for the group's admin) remove
 * buttons.
 */
public final class GroupDisplayDialog extends DialogFragment {
	/** Numbers whose contact photo is loaded anew at their next bind (just added to the phone book). */
	static final Set<String> imageReloadNumbers = new HashSet<String>();
	/**
	 * Borrowed from the host SendMessageActivity, so the cast fails under any other activity.
	 */
	ThumbnailLoader imageLoader;
	/**
	 * True only when the stored admin flag for the group id is exactly 1.
	 */
	boolean canRemoveMembers;
	/**
	 * A mutable copy of the arguments array, so removeMember can drop entries; the list from
	 * Arrays.asList alone has a fixed size.
	 */
	private ArrayList<String> members;
	private GroupMembersCursorAdapter adapter;

	static GroupDisplayDialog newInstance(String[] members, String groupName, String groupId) {
		GroupDisplayDialog dialog = new GroupDisplayDialog();
		Bundle args = new Bundle();
		args.putStringArray("members", members);
		args.putString("groupname", groupName);
		args.putString("groupid", groupId);
		dialog.setArguments(args);
		return dialog;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		imageLoader = ((SendMessageActivity) getActivity()).imageLoader;
		members = new ArrayList<String>(Arrays.asList(getArguments().getStringArray("members")));
		canRemoveMembers = CallLogManager.getInstance(getActivity()).getAdminFlag(getArguments().getString("groupid")) == 1;
		adapter = new GroupMembersCursorAdapter(this);
		// The adapter is new, so swapCursor has no earlier cursor to hand back.
		adapter.swapCursor(membersCursor());
		ListView list = new ListView(getActivity());
		list.setAdapter(adapter);
		return list;
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// The title reads "<group name> - <members label>". A missing name shows as "null".
		dialog.setTitle(getArguments().getString("groupname") + " - " + getString(R.string.group_members));
		return dialog;
	}

	private MatrixCursor membersCursor() {
		CallLogManager store = CallLogManager.getInstance(getActivity());
		// CursorAdapter needs "_id". Here it is only the row index, so ids shift after a removal.
		MatrixCursor cursor = new MatrixCursor(new String[] { "_id", "number", "name", "presencestate", "presencenote" });
		for (int i = 0; i < members.size(); i++) {
			String number = members.get(i);
			cursor.addRow(new Object[] { i, number, ContactLookup.getContactName(getActivity(), number), store.getPresenceStatus(number), store.getPresenceNote(number) });
		}
		return cursor;
	}

	/** Asks the dialer to take the member out of the group, and drops the row. */
	void removeMember(String number) {
		// The local list changes at once, without waiting for the dialer to answer the broadcast.
		Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
		intent.putExtra("removegroupmember", new String[] { getArguments().getString("groupid"), number });
		LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
		// List.remove(Object) drops only the first equal entry. changeCursor then closes the
		// previous cursor.
		members.remove(number);
		adapter.changeCursor(membersCursor());
	}
}
