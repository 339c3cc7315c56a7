/*
 * Binds the chat's message cursor into the list of SendMessageActivity, reading the direction,
 * type, body, number, time and status columns by name. The owner supplies the contact names,
 * thumbnail size, placeholder bitmaps, image loader and clock mode. newView only inflates the row
 * layout, and bindView sets every part of it on each bind, so a reused row keeps nothing from its
 * last message.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.data.CallLogManager;
import com.elvalio.itelmobiledialer.util.DialerUtil;
import com.elvalio.itelmobiledialer.util.Emoticon;
import com.elvalio.itelmobiledialer.util.EmoticonList;
import com.elvalio.mobiledialer.raiyan_telecom_new.quick_net_23597.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One row per message: own ones on the right with their delivery state, the peer's on the left
 * (in a group with the sender's name); text shows its emoticons as pictures, images and videos
 * their thumbnails, voice notes and other files an icon and the file name.
 */
final class MessageAdapter extends CursorAdapter {
	final SendMessageActivity owner;
	/**
	 * Delivery state labels from the message_states array, indexed by a message's status column.
	 */
	private final String[] states;

	MessageAdapter(SendMessageActivity owner) {
		// autoRequery is false, so the adapter itself does not requery the cursor when its data
		// changes.
		super(owner, false);
		this.owner = owner;
		states = owner.getResources().getStringArray(R.array.message_states);
	}

	@Override
	public final View newView(Context context, Cursor cursor, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(R.layout.ims_message_row, parent, false);
	}

	@Override
	public final void bindView(View view, Context context, Cursor cursor) {
		// Only DIRECTION_OUT counts as own; any other direction value is shown as the peer's.
		boolean own = cursor.getInt(cursor.getColumnIndex("direction")) == CallLogManager.DIRECTION_OUT;
		int type = cursor.getInt(cursor.getColumnIndex("type"));
		String body = cursor.getString(cursor.getColumnIndex("body"));
		String number = cursor.getString(cursor.getColumnIndex("number"));

		((LinearLayout) view).setGravity(own ? Gravity.RIGHT : Gravity.LEFT);
		view.findViewById(R.id.bubble).setBackgroundResource(own ? R.color.bubble_out : R.color.bubble_in);

		TextView sender = (TextView) view.findViewById(R.id.sender);
		sender.setVisibility(!own && SendMessageActivity.isGroup ? View.VISIBLE : View.GONE);
		// Names are keyed by number, and a number with no entry shows the number itself.
		Object name = owner.contactNames.get(number);
		sender.setText(name != null ? name.toString() : number);

		ImageView thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
		thumbnail.setMaxWidth(owner.thumbnailSize);
		thumbnail.setMaxHeight(owner.thumbnailSize);
		// Text messages hide the thumbnail; every other type shows one.
		thumbnail.setVisibility(type == CallLogManager.TYPE_TEXT ? View.GONE : View.VISIBLE);
		TextView text = (TextView) view.findViewById(R.id.text);
		if (type == CallLogManager.TYPE_TEXT) {
			text.setText(withEmoticons(body));
		} else {
			// For media, body holds a file path and the row shows only its last part, e.g.
			// /sdcard/x/clip.mp4 shows clip.mp4.
			text.setText(new File(body).getName());
			if (type == CallLogManager.TYPE_AUDIO) {
				thumbnail.setImageBitmap(owner.audioPlaceholder);
			} else if (type == CallLogManager.TYPE_FILE) {
				thumbnail.setImageBitmap(owner.filePlaceholder);
			} else if (!new File(body).isFile()) {
				thumbnail.setImageBitmap(type == CallLogManager.TYPE_VIDEO ? owner.videoPlaceholder : owner.placeholderImage);
			} else {
				owner.imageLoader.loadImage(body, thumbnail, false);
			}
		}

		// A new formatter is built on each bind in the default locale; DISPLAY_24H gives e.g.
		// 14:05, and any other mode gives 2:05 PM in an English locale.
		String time = new SimpleDateFormat(owner.displayMode == DialerUtil.DISPLAY_24H ? "HH:mm" : "h:mm a")
				.format(new Date(cursor.getLong(cursor.getColumnIndex("time"))));
		((TextView) view.findViewById(R.id.info)).setText(own ? time + "  " + states[cursor.getInt(cursor.getColumnIndex("status"))] : time);
	}

	/**
	 * Each occurrence of each emoticon's text gets an ImageSpan. The search resumes after every
	 * match, so "abab" with emoticon "ab" gets spans at 0 and 2, and matches of one emoticon never
	 * overlap.
	 */
	private CharSequence withEmoticons(String body) {
		SpannableString text = new SpannableString(body);
		for (Emoticon emoticon : EmoticonList.emoticons) {
			for (int at = body.indexOf(emoticon.text); at >= 0; at = body.indexOf(emoticon.text, at + emoticon.text.length())) {
				text.setSpan(new ImageSpan(owner, emoticon.drawable), at, at + emoticon.text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return text;
	}
}
