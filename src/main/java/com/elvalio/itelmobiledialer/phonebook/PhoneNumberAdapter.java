/*
 * Shows each number in the phone book row layout and turns a row click into a number choice on
 * ShowDetailsActivity.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.elvalio.mobiledialer.raiyan_telecom_new.quick_net_23597.R;

import java.util.ArrayList;

/** The number rows of ShowDetailsActivity: a row opens the call / SMS / chat options for its number. */
final class PhoneNumberAdapter extends ArrayAdapter<String> implements View.OnClickListener {
	final ShowDetailsActivity activity;

	PhoneNumberAdapter(Context context, ShowDetailsActivity activity, ArrayList<String> numbers) {
		super(context, R.layout.phonebook_row, R.id.row_text, numbers);
		this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		// The number is stored on the row as its tag because onClick receives only the view;
		// recycled rows get their tag reset here.
		row.setTag(getItem(position));
		row.setOnClickListener(this);
		return row;
	}

	@Override
	public void onClick(View row) {
		activity.phoneNumber = (String) row.getTag();
		activity.optionsLayout.setVisibility(View.VISIBLE);
		// The list stays unclickable while the options show; DialpadReceiver makes it clickable
		// again when the dialer reports it is not registered.
		activity.phoneNumberList.setClickable(false);
	}
}
