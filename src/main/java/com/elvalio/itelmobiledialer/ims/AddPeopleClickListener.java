/*
 * Collects every phone-book number, normalized and without duplicates, leaves out those already in
 * the conversation, and opens ConfirmDialogue in multi-select mode through pick. The group name is
 * asked for only when the chat is not yet a group. The owner receives the result with request code
 * 1001.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.view.View.OnClickListener;

import com.elvalio.itelmobiledialer.dialogues.ConfirmDialogue;
import com.elvalio.mobiledialer.raiyan_telecom_new.quick_net_23597.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Offers the phone book's numbers that are not yet in the chat; outside a group the new group's
 * name is asked too. The choice comes back on 1001.
 */
final class AddPeopleClickListener implements OnClickListener {
	final SendMessageActivity owner;

	AddPeopleClickListener(SendMessageActivity owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		// These numbers are compared as exact strings against the normalized phone-book numbers.
		List<String> present = SendMessageActivity.isGroup ? Arrays.asList(owner.groupMembers) : Arrays.asList(SendMessageActivity.number);
		ArrayList<String> list = new ArrayList<String>();
		list.add(owner.getString(R.string.add_people));
		// A null cursor gives a picker that holds only the title.
		Cursor c = owner.getContentResolver().query(Phone.CONTENT_URI, new String[] { Phone.NUMBER }, null, null, null);
		if (c != null) {
			while (c.moveToNext()) {
				String n = owner.contactManager.normalizeNumber(c.getString(0));
				// Null or empty normalizations are skipped. list.contains is a linear scan over
				// everything added so far, title included.
				if (n != null && n.length() > 0 && !list.contains(n) && !present.contains(n)) {
					list.add(n);
				}
			}
			c.close();
		}
		pick(owner, list, !SendMessageActivity.isGroup, 1001);
	}

	/** The list's first entry is the picker's title. */
	static void pick(SendMessageActivity owner, ArrayList<String> list, boolean askName, int requestCode) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("PhoneList", list);
		Intent intent = new Intent(owner, ConfirmDialogue.class);
		intent.putExtra("ListOfNumbers", bundle);
		intent.putExtra("multiple", true);
		intent.putExtra("askname", askName);
		// Hides the options panel before the picker opens.
		owner.findViewById(R.id.show_options_layout).setVisibility(View.GONE);
		owner.startActivityForResult(intent, requestCode);
	}
}
