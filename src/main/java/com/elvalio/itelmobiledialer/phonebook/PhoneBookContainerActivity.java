/*
 * Hosts the phone book screen. In a layout with fragment_container, it adds the list fragment on
 * first creation only; in a layout without it, the title is hidden. showDetails either updates a
 * details fragment already in the layout or swaps one into the container on the back stack. Back
 * handling first closes the options panel, then pops the details fragment, and otherwise hands the
 * event to the parent RootActivity. hideOptions repeats the first two steps without the parent
 * fallback.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ListView;

import com.elvalio.itelmobiledialer.dialer.RootActivity;
import com.elvalio.mobiledialer.raiyan_telecom_new.quick_net_23597.R;

public class PhoneBookContainerActivity extends FragmentActivity implements
		PhoneBookListener {
	private PhoneBookFrargment phoneBookFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_phone_book_container);

		if (this.findViewById(R.id.fragment_container) != null) {
			// With saved state, the fragment manager re-attaches the earlier fragment, and adding
			// a new one would stack a duplicate.
			if (savedInstanceState == null) {
				this.phoneBookFragment = new PhoneBookFrargment();
				this.phoneBookFragment.setArguments(this.getIntent().getExtras());
				this.getSupportFragmentManager().beginTransaction()
						.add(R.id.fragment_container, this.phoneBookFragment).commit();
			}
		} else {
			this.findViewById(R.id.title).setVisibility(View.GONE);
		}
	}

	@Override
	public final void showDetails(Bundle args) {
		ShowDetailsFragment showDetailsFragment = (ShowDetailsFragment) this
				.getSupportFragmentManager()
				.findFragmentById(R.id.showdetails_fragment);

		// A two-pane layout already holds the details fragment, which is updated in place.
		// Otherwise a new one replaces the list in the container.
		if (showDetailsFragment != null) {
			showDetailsFragment.showContact(args);
		} else {
			showDetailsFragment = new ShowDetailsFragment();
			showDetailsFragment.setArguments(args);
			FragmentTransaction fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
			fragmentTransaction.replace(R.id.fragment_container,
					showDetailsFragment, "showDetailsFragment");
			// Back-stacking lets super.onBackPressed return from the details fragment to the list.
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.commit();
		}
	}

	public final void hideOptions() {
		// The details fragment is found either by its layout id (two-pane) or by the tag given in
		// showDetails.
		boolean detailsShown = this.getSupportFragmentManager().findFragmentById(R.id.showdetails_fragment) != null
				|| this.getSupportFragmentManager().findFragmentByTag("showDetailsFragment") != null;

		if (detailsShown) {
			final View showOptionsLayout = this.findViewById(R.id.show_options_layout);
			ListView phoneNumberList = (ListView) this.findViewById(R.id.phoneno);

			if (showOptionsLayout != null) {
				if (showOptionsLayout.getVisibility() == View.VISIBLE) {
					showOptionsLayout.setVisibility(View.GONE);
					phoneNumberList.setClickable(true);
				} else {
					super.onBackPressed();
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		boolean detailsShown = this.getSupportFragmentManager().findFragmentById(R.id.showdetails_fragment) != null
				|| this.getSupportFragmentManager().findFragmentByTag("showDetailsFragment") != null;

		if (detailsShown) {
			final View showOptionsLayout = this.findViewById(R.id.show_options_layout);
			ListView phoneNumberList = (ListView) this.findViewById(R.id.phoneno);

			// If the options layout is missing, the code falls through to the parent's back
			// handling.
			if (showOptionsLayout != null) {
				if (showOptionsLayout.getVisibility() == View.VISIBLE) {
					showOptionsLayout.setVisibility(View.GONE);
					phoneNumberList.setClickable(true);
					return;
				}
				super.onBackPressed();
				return;
			}
		}
		((RootActivity) this.getParent()).handleBackPressed();
	}
}
