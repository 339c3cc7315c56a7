/*
 * Inflates the details layout once, and showContact then fills it from a Bundle, so the same
 * fragment can switch contacts. Tapping a number stores it and shows the options. The star button
 * toggles the favourite, and the call, SMS and chat buttons broadcast the number's digits to the
 * dialer and hide the options again.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.util.ContactLookup;
import com.elvalio.mobiledialer.raiyan_telecom_new.quick_net_23597.R;

/** A contact's details inside PhoneBookContainerActivity, from the arguments "_id" and "name". */
public final class ShowDetailsFragment extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private View rootView;
	private ListView phoneNumberList;
	private View optionsLayout;
	private String contactId;
	/**
	 * Starts empty so that the send path in onClick never strips a null.
	 */
	private String phoneNumber = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.phonebook_show_details, container, false);
		phoneNumberList = (ListView) rootView.findViewById(R.id.phoneno);
		phoneNumberList.setOnItemClickListener(this);
		optionsLayout = rootView.findViewById(R.id.show_options_layout);
		for (int id : new int[] { R.id.fav, R.id.call_button, R.id.sms_button, R.id.ims_button }) {
			rootView.findViewById(id).setOnClickListener(this);
		}
		// showContact uses rootView and the list, so it may only run after the views above are
		// found.
		showContact(getArguments());
		return rootView;
	}

	/** Shows the contact of args in place of the current one. */
	final void showContact(Bundle args) {
		setArguments(args);
		// A missing id becomes -1, and that value is then used for the photo, number and favourite
		// lookups.
		long id = args.getLong("_id", -1);
		contactId = "" + id;
		((TextView) rootView.findViewById(R.id.display_name)).setText(args.getString("name"));
		ImageView image = (ImageView) rootView.findViewById(R.id.contact_image);
		image.setImageURI(ContactLookup.getPhotoUri(getActivity(), id));
		// A contact with no photo leaves the view without a drawable, so the placeholder is shown
		// instead.
		if (image.getDrawable() == null) {
			image.setImageResource(R.drawable.pic_phonebook_no_image);
		}
		phoneNumberList.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.phonebook_row, R.id.row_text,
				ContactLookup.getPhoneNumbers(getActivity(), contactId)));
		// Switching contacts closes any options left open for the previous contact's number.
		optionsLayout.setVisibility(View.GONE);
		phoneNumberList.setClickable(true);
		updateFavouriteIcon();
	}

	private void updateFavouriteIcon() {
		rootView.findViewById(R.id.fav).setBackgroundResource(ContactLookup.isFavourite(getActivity(), contactId)
				? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		phoneNumber = (String) parent.getItemAtPosition(position);
		optionsLayout.setVisibility(View.VISIBLE);
		phoneNumberList.setClickable(false);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.fav) {
			ContactLookup.toggleFavourite(getActivity(), contactId);
			updateFavouriteIcon();
			return;
		}
		Intent dialerIntent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
		// The button picks the extra key: call gives startcall, SMS gives startsms and any other
		// id gives startims; "+1 (234) 567" is sent as "1234567".
		dialerIntent.putExtra(v.getId() == R.id.call_button ? "startcall"
				: v.getId() == R.id.sms_button ? "startsms" : "startims", phoneNumber.replaceAll("\\D", ""));
		// A local broadcast reaches only receivers inside this app's process.
		LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(dialerIntent);
		optionsLayout.setVisibility(View.GONE);
		phoneNumberList.setClickable(true);
	}
}
