/*
 * Shows the phone book as swipeable pages with clickable tabs: all contacts, subscribed numbers
 * and the contact view. The subscribed page and tab exist only when SIPProvider's IM flag is set,
 * so there are two or three pages and the page index of the contact view shifts. Tab clicks move
 * the pager directly. onTabPageSelected refreshes other pages only while a details fragment is
 * present.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.mobiledialer.raiyan_telecom_new.quick_net_23597.R;

import java.util.ArrayList;

public class PhoneBookFrargment extends Fragment implements View.OnClickListener,
		PageSelectionListener {
	TextView allTab, subscribedTab, favouritesTab;
	private ViewPager pager;
	private PhoneBookPagerAdapter pagerAdapter;
	private ContactViewFragment contactViewFragment;
	private SubscribedNumbersFragment subscribedNumbersFragment;
	private AllContactsFragment allContactsFragment;
	View rootView;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.phonebook_main, container, false);
		pager = (ViewPager) rootView.findViewById(R.id.viewPager);
		ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
		allContactsFragment = new AllContactsFragment();
		contactViewFragment = new ContactViewFragment();
		allTab = (TextView) rootView
				.findViewById(R.id.all_tab);
		subscribedTab = (TextView) rootView
				.findViewById(R.id.subscribed_numbers_tab);
		favouritesTab = (TextView) rootView
				.findViewById(R.id.favourites_tab);

		// Insertion order fixes the page indexes. Page 0 is all contacts. Page 1 is the subscribed
		// page or, without it, the contact view. Page 2 is the contact view only when there are
		// three pages.
		fragmentList.add(allContactsFragment);
		SIPProvider sipObject = SIPProvider.getInstance();

		if (sipObject.IM) {
			subscribedNumbersFragment = new SubscribedNumbersFragment();
			fragmentList.add(subscribedNumbersFragment);
		} else {
			// With the tab hidden, the contact view moves to page 1.
			subscribedTab.setVisibility(View.GONE);
		}

		fragmentList.add(contactViewFragment);
		pagerAdapter = new PhoneBookPagerAdapter(this, fragmentList);
		pager.setAdapter(pagerAdapter);
		pager.setCurrentItem(0);

		allTab.setOnClickListener(this);
		subscribedTab.setOnClickListener(this);
		favouritesTab.setOnClickListener(this);

		pager.c();
		// Highlights the all tab to match the setCurrentItem(0) call above.
		allTab.setBackgroundResource(R.drawable.viewpager_tab_background_left_selected);
		allTab.setTextColor(this.getResources().getColor(R.color.white));
		pager.setOnPageChangeListener(new PageChangeListener(this));
		return rootView;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public final void onTabPageSelected(int page) {
		ShowDetailsFragment details = (ShowDetailsFragment) this.getActivity().getSupportFragmentManager()
				.findFragmentById(R.id.showdetails_fragment);

		// Pages are refreshed only while a details pane is present. Page 1 is the contact view
		// only without the subscribed page.
		if (details != null) {
			if (page == 1 && subscribedNumbersFragment == null) {
				Log.d("TabDebug", "From Contact View");
				((ContactViewFragment) pagerAdapter.instantiateItem(pager,
						1)).refresh();
			} else if (page == 2) {
				Log.d("TabDebug", "From Show Fav");
				((AllContactsFragment) pagerAdapter.instantiateItem(pager,
						0)).reloadContacts();
			}
		}
	}

	@Override
	public void onClick(View v) {
		Log.v("Tab id", v.getId() + "");

		switch (v.getId()) {
			case R.id.all_tab:
				pager.setCurrentItem(0);
				break;

			case R.id.subscribed_numbers_tab:
				pager.setCurrentItem(1);
				break;

			case R.id.favourites_tab:
				// With only two pages, ViewPager clamps index 2 to the last page, which is the
				// contact view.
				pager.setCurrentItem(2);
				break;

			default:
				break;
		}
	}
}
