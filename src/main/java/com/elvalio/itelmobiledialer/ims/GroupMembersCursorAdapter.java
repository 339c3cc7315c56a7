/*
 * Fills the rows of a group-member list from a cursor, one row per member. Each row shows a name
 * or number, a presence icon, a formatted presence note and a contact image, plus call,
 * add-to-contact and remove buttons. newView inflates a row and caches its child views in a
 * MemberViewHolder tag. bindView reads that tag and fills it from the cursor's current record.
 * Image reloads use a static collection on GroupDisplayDialog that bindView consumes, and the
 * remove button depends on both the cursor's row count and the owner's canRemoveMembers flag.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.util.StatusFormatter;
import com.elvalio.mobiledialer.raiyan_telecom_new.quick_net_23597.R;

final class GroupMembersCursorAdapter extends CursorAdapter {

    final GroupDisplayDialog owner;

    public GroupMembersCursorAdapter(GroupDisplayDialog groupDisplayDialoge) {
	super(groupDisplayDialoge.getActivity(), false);
	this.owner = groupDisplayDialoge;
    }

    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup parent) {
	LayoutInflater inflater = LayoutInflater.from(owner.getActivity());
	View v = inflater.inflate(R.layout.ims_group_members_options_row, parent, false);
	MemberViewHolder holder = new MemberViewHolder((byte) 0);
	holder.nameText = (TextView) v.findViewById(R.id.textViewContactName);
	holder.stateIcon = (ImageView) v.findViewById(R.id.state);
	holder.statusText = (TextView) v.findViewById(R.id.textViewContactStatus);
	holder.contactImage = (ImageView) v.findViewById(R.id.imageViewContactImage);
	holder.callButton = (ImageButton) v.findViewById(R.id.imageButtonCall);
	holder.addToContactButton = (ImageButton) v.findViewById(R.id.imageButtonAddToContact);
	holder.removeButton = (ImageButton) v.findViewById(R.id.imageButtonRemove);
	// The tag lets bindView reach the child views of a recycled row without calling findViewById
	// again.
	v.setTag(holder);

	return v;
    }

    @Override
    public final void bindView(View view, Context context, Cursor cursor) {

	MemberViewHolder holder = (MemberViewHolder) view.getTag();

	String number = cursor.getString(cursor
		.getColumnIndex("number"));
	String name = cursor.getString(cursor
		.getColumnIndex("name"));
	int presenceState = cursor
		.getInt(cursor
			.getColumnIndex("presencestate"));
	String presenceNote = cursor
		.getString(cursor
			.getColumnIndex("presencenote"));

	// A missing name, an empty name or a name equal to the number counts as no saved contact, so
	// the number is shown and add-to-contact is offered; e.g. name "5551234" with number "5551234"
	// takes this branch.
	if (name == null || name.equals("") || name.equals(number)) {
	    holder.nameText.setText(number);
	    holder.addToContactButton.setVisibility(View.VISIBLE);
	} else {

	    holder.nameText.setText(name);
	    holder.addToContactButton.setVisibility(View.GONE);

	}
	holder.statusText.setText(StatusFormatter.format(context, presenceNote));

	// State 1 maps to online, 3 to away and 2 to busy; any other value, such as 0 or 4, falls
	// through to offline.
	if (presenceState == 1) {
	    holder.stateIcon.setImageResource(android.R.drawable.presence_online);
	} else if (presenceState == 3) {
	    holder.stateIcon.setImageResource(android.R.drawable.presence_away);
	} else if (presenceState == 2) {
	    holder.stateIcon.setImageResource(android.R.drawable.presence_busy);
	} else {
	    holder.stateIcon.setImageResource(android.R.drawable.presence_offline);
	}
	// Numbers listed here get their contact image reloaded once
	if (GroupDisplayDialog.imageReloadNumbers.contains(number)) {
	    owner.imageLoader.loadImage(number, holder.contactImage, true);
	    // Removing the number after the forced load makes every later bind of that member pass
	    // false.
	    GroupDisplayDialog.imageReloadNumbers.remove(number);
	} else {
	    owner.imageLoader.loadImage(number, holder.contactImage, false);
	}

	// With exactly one member row in the cursor, no remove option is offered.
	if (cursor.getCount() == 1) {
	    holder.removeButton.setVisibility(View.GONE);
	} else {
	    holder.removeButton.setVisibility(View.VISIBLE);
	}
	// Listeners are rebuilt on every bind because a recycled row would otherwise keep the previous
	// member's number.
	holder.callButton.setOnClickListener(new CallClickListener(this, number));
	holder.addToContactButton.setOnClickListener(new AddContactClickListener(this, number));

	// This check runs after the count check, so it hides the button even when there are several
	// members.
	if (!owner.canRemoveMembers) {
	    holder.removeButton.setVisibility(View.GONE);
	}
	holder.removeButton.setOnClickListener(new RemoveMemberClickListener(this, number));

    }
}
