package com.elvalio.itelmobiledialer.ims;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;

import com.elvalio.itelmobiledialer.data.CallLogManager;

/**
 * The newest currentLoadKey pages of the chat's messages, oldest first; sets the owner's
 * loadedCount. The list loads again when the store tells of a change.
 */
final class MessageLoader extends AsyncTaskLoader {
	final SendMessageActivity owner;

	MessageLoader(Context context, SendMessageActivity owner) {
		super(context);
		this.owner = owner;
	}

	@Override
	public final Object loadInBackground() {
		Cursor cursor = owner.contactManager.getMessages(SendMessageActivity.number, SendMessageActivity.groupId, owner.currentLoadKey * owner.pageSize);
		owner.loadedCount = cursor.getCount();
		cursor.setNotificationUri(getContext().getContentResolver(), CallLogManager.MESSAGES_URI);
		return cursor;
	}
}
