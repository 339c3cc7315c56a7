/*
 * On each page change, recolours the three tabs so that only the selected one has its selected
 * background and white text, then passes the raw page index to the fragment.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.support.v4.view.br;
import android.view.View;
import android.widget.TextView;

import com.elvalio.mobiledialer.raiyan_telecom_new.quick_net_23597.R;

/** Highlights the tab of the selected page and tells the fragment which page it is. */
final class PageChangeListener implements br {
	final PhoneBookFrargment fragment;

	PageChangeListener(PhoneBookFrargment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void a(int page) {
		// Without the subscribed page, page 1 is the favourites page.
		int tab = (page == 1 && fragment.subscribedTab.getVisibility() == View.GONE) ? 2 : page;
		// Example: page 1 with the subscribed tab gone highlights the favourites tab (2); page 1
		// with that tab shown highlights the subscribed tab.
		highlight(fragment.allTab, tab == 0, R.drawable.viewpager_tab_background_left_selected,
				R.drawable.viewpager_tab_background_left);
		highlight(fragment.subscribedTab, tab == 1, R.drawable.viewpager_tab_background_middle_selected,
				R.drawable.viewpager_tab_background_middle);
		highlight(fragment.favouritesTab, tab == 2, R.drawable.viewpager_tab_background_right_selected,
				R.drawable.viewpager_tab_background_right);
		// The fragment gets the pager index, not the mapped tab.
		fragment.onTabPageSelected(page);
	}

	private void highlight(TextView tab, boolean selected, int selectedBackground, int background) {
		tab.setBackgroundResource(selected ? selectedBackground : background);
		tab.setTextColor(fragment.getResources().getColor(selected ? R.color.white : R.color.black));
	}

	/**
	 * The other two callbacks are left empty.
	 */
	@Override
	public final void a(int page, float offset) {
	}

	@Override
	public final void b(int page) {
	}
}
