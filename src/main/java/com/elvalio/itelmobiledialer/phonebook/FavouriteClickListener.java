/*
 * Toggles the shown contact's starred state through ContactLookup, then redraws the star so the
 * icon follows the stored state after each click.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.view.View;

import com.elvalio.itelmobiledialer.util.ContactLookup;

final class FavouriteClickListener implements View.OnClickListener {
	final ShowDetailsActivity activity;

	FavouriteClickListener(ShowDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ContactLookup.toggleFavourite(activity, "" + activity.contactId);
		activity.updateFavouriteIcon();
	}
}
