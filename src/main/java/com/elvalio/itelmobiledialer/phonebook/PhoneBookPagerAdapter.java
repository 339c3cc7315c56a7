/*
 * Serves pages straight from the given list by position, so page order and count follow that list.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

final class PhoneBookPagerAdapter extends FragmentPagerAdapter {
	private final ArrayList<Fragment> fragments;

	PhoneBookPagerAdapter(Fragment owner, ArrayList<Fragment> fragments) {
		// Uses the owner's activity fragment manager, so the owner must be attached when this
		// adapter is built.
		super(owner.getActivity().getSupportFragmentManager());
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
