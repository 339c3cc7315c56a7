/*
 * Builds the member picker's list from the group's current members and passes request code 1002,
 * so the result can be told apart from other picks.
 */
package com.elvalio.itelmobiledialer.ims;

import android.view.View;
import android.view.View.OnClickListener;

import com.elvalio.mobiledialer.raiyan_telecom_new.quick_net_23597.R;

import java.util.ArrayList;
import java.util.Arrays;

/** Offers the group's members; the choice comes back on 1002. */
final class RemovePeopleClickListener implements OnClickListener {
	final SendMessageActivity owner;

	RemovePeopleClickListener(SendMessageActivity owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		ArrayList<String> list = new ArrayList<String>();
		// The remove_people string goes first, ahead of the members, so member i sits at list
		// index i + 1.
		list.add(owner.getString(R.string.remove_people));
		list.addAll(Arrays.asList(owner.groupMembers));
		AddPeopleClickListener.pick(owner, list, false, 1002);
	}
}
