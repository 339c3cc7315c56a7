/*
 * Renders the top-up log as a list with two row types, cursor-backed entries and date-style header
 * rows, using the header offsets and titles kept by CursorListAdapter. Each entry row shows the
 * contact name or the number, a short time, a status icon, a contact photo and the amount, and
 * stores the row id on its holder. Views are recycled through a LogViewHolder tag.
 */
package com.elvalio.itelmobiledialer.topup;

import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.util.ContactLookup;
import com.elvalio.mobiledialer.raiyan_telecom_new.quick_net_23597.R;

import java.text.DateFormat;
import java.util.Date;

final class TopUpLogAdapter extends CursorListAdapter {
	final TopUpLogReportActivity owner;

	public TopUpLogAdapter(TopUpLogReportActivity topUpLogReport, Cursor c,
			String cursorIdColumnName) {
		super(c, cursorIdColumnName);
		owner = topUpLogReport;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		LogViewHolder holder = null;
		View v = convertView;
		// Type 0 is an entry row; any other type is rendered as a header.
		int type = getItemViewType(position);
		// With an empty cursor nothing is inflated or bound, and convertView is returned as given.
		if (cursor.getCount() > 0) {
			if (type == 0) {
				if (v == null) {
					v = owner.getLayoutInflater().inflate(
							R.layout.mtu_log_items, null);
					holder = new LogViewHolder();
					holder.viewType = type;
					holder.nameText = ((TextView) v.findViewById(R.id.pcl_name));
					holder.typeIcon = ((ImageView) v.findViewById(R.id.pcl_type));
					holder.numberText = ((TextView) v.findViewById(R.id.pcl_number));
					holder.timeText = ((TextView) v.findViewById(R.id.pcl_time));
					holder.contactImage = ((ImageView) v
							.findViewById(R.id.contact_image));
					holder.amountText = ((TextView) v.findViewById(R.id.pcl_duration));
					v.setTag(holder);
				} else {
					holder = (LogViewHolder) v.getTag();
					// A recycled view whose holder was built for the other type has its child
					// views looked up again and its type updated.
					if (holder.viewType != type) {
						holder.viewType = type;
						holder.nameText = ((TextView) v
								.findViewById(R.id.pcl_name));
						holder.typeIcon = ((ImageView) v
								.findViewById(R.id.pcl_type));
						holder.numberText = ((TextView) v
								.findViewById(R.id.pcl_number));
						holder.timeText = ((TextView) v.findViewById(R.id.pcl_time));
						holder.contactImage = ((ImageView) v
								.findViewById(R.id.contact_image));
						holder.amountText = ((TextView) v
								.findViewById(R.id.pcl_duration));
					}
				}
				// Header rows take list positions, so the offset stored for this position maps it
				// to a cursor row; for example, position 5 with offset 2 reads row 3.
				cursor.moveToPosition(position
						- headerOffsets.get(position));
				String number = cursor.getString(cursor
						.getColumnIndex("number"));
				String amount = cursor.getString(cursor
						.getColumnIndex("amount"));
				int status = cursor.getInt(cursor
						.getColumnIndex("status"));
				long time = cursor.getLong(cursor
						.getColumnIndex("date"));
				// With no non-empty contact name, the number becomes the title and the second line
				// reads as unknown.
				String name = ContactLookup.getContactName(owner, number);
				if ((name != null) && (!name.equals(""))) {
					holder.nameText.setText(name);
					holder.numberText.setText(number);
				} else {
					holder.nameText.setText(number);
					holder.numberText.setText(R.string.unknown);
				}
				holder.timeText.setText(DateFormat.getTimeInstance(DateFormat.SHORT).format(
						new Date(time)));

				// Status 1 shows success, 0 shows failure, and any other value shows pending.
				if (status == 1) {
					holder.typeIcon.setBackgroundResource(R.drawable.ic_mtu_success);
				} else {
					if (status == 0) {
						holder.typeIcon
								.setBackgroundResource(R.drawable.ic_mtu_failure);
					} else {
						holder.typeIcon.setBackgroundResource(R.drawable.ic_mtu_pending);
					}
				}
				// A null photo URI falls back to the placeholder image, which also clears any
				// photo left from a recycled row.
				Uri imageUri = ContactLookup.getContactPhotoUri(owner, number);
				if (imageUri == null) {
					holder.contactImage.setImageResource(R.drawable.pic_phonebook_no_image);
				} else {
					holder.contactImage.setImageURI(imageUri);
				}
				// The amount string is appended directly after the localized label.
				holder.amountText.setText(owner.getString(R.string.amount)
						+ amount);
				// The row's _id is kept on the holder for later lookup of this entry.
				holder.logId = cursor.getLong(cursor
						.getColumnIndex("_id"));
			} else {
				if (v == null) {
					v = owner.getLayoutInflater().inflate(
							R.layout.mtu_log_header, null);
					holder = new LogViewHolder();
					holder.viewType = type;
					holder.timeText = ((TextView) v
							.findViewById(R.id.pcl_header));
					v.setTag(holder);
				} else {
					holder = (LogViewHolder) v.getTag();
					if (holder.viewType != type) {
						holder.viewType = type;
						holder.timeText = ((TextView) v
								.findViewById(R.id.pcl_header));
					}
				}
				// Header rows show the title stored for this list position.
				holder.timeText.setText(headerTitles.get(position));
			}
		}
		return v;
	}
}
