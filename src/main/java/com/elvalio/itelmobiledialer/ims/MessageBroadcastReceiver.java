/*
 * Applies the dialer's chat broadcasts to the open SendMessageActivity. Each extra is checked on
 * its own, so one intent can carry several events. Message changes and a newly created group
 * restart loader 0, and registration sets the online icon and status text. Presence and group
 * updates refresh the header only when they concern the chat this screen shows, as read from its
 * static number, isGroup and groupId.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elvalio.itelmobiledialer.data.CallLogManager;
import com.elvalio.mobiledialer.raiyan_telecom_new.quick_net_23597.R;

/**
 * The dialer's chat events: "changestatus" (messages changed), "presence" (a number's presence),
 * "groupcreated" (the id of the group this screen asked for), "groupupdated" (a group's members or
 * name) and "registered" with "status".
 */
final class MessageBroadcastReceiver extends BroadcastReceiver {
	final SendMessageActivity owner;

	MessageBroadcastReceiver(SendMessageActivity owner) {
		this.owner = owner;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		CallLogManager store = owner.contactManager;
		if (intent.hasExtra("changestatus")) {
			owner.getSupportLoaderManager().restartLoader(0, null, owner);
		}
		if (intent.hasExtra("registered")) {
			owner.setOnlineState(intent.getBooleanExtra("registered", false));
			owner.updateStatus(intent.getStringExtra("status"));
		}
		String presence = intent.getStringExtra("presence");
		if (presence != null && !SendMessageActivity.isGroup && presence.equals(SendMessageActivity.number)) {
			// The store's presence status indexes PRESENCE_ICONS, so it must lie in 0 to 4.
			owner.stateIcon.setImageResource(PRESENCE_ICONS[store.getPresenceStatus(presence)]);
		}
		String created = intent.getStringExtra("groupcreated");
		// Only the first created id is taken, and only while the group screen still has none; it
		// unlocks typing and loads that group's messages.
		if (created != null && SendMessageActivity.isGroup && SendMessageActivity.groupId == null) {
			SendMessageActivity.groupId = created;
			owner.messageInput.setEnabled(true);
			owner.messageInput.setHint(R.string.type_message);
			owner.getSupportLoaderManager().restartLoader(0, null, owner);
		}
		String updated = intent.getStringExtra("groupupdated");
		if (updated != null && updated.equals(SendMessageActivity.groupId)) {
			owner.groupMembers = store.getGroupMembers(updated);
			owner.groupName = store.getGroupName(updated);
			owner.nameView.setText(owner.groupName);
			owner.updateParticipants();
		}
	}

	/** By presence status: unknown, online, busy, away, offline. */
	static final int[] PRESENCE_ICONS = { android.R.drawable.presence_offline, android.R.drawable.presence_online,
			android.R.drawable.presence_busy, android.R.drawable.presence_away, android.R.drawable.presence_offline };
}
