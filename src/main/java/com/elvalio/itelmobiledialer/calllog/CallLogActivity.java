/*
 * Hosts three call-log pages in a ViewPager: every call, missed calls and callthrough calls. Three
 * text tabs jump straight to their page, and the delete button forwards to toggleSelectMode of
 * whichever page is current. The fragments are created once here and kept in fields, so the same
 * instances serve as pager pages and as targets of the delete button.
 */
package com.elvalio.itelmobiledialer.calllog;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.elvalio.mobiledialer.raiyan_telecom_new.quick_net_23597.R;

/**
 * RootActivity's call-log tab: a pager over all calls, missed calls and callthrough calls, with a
 * tab for each page and a delete button that toggles the current page's select mode.
 */
public class CallLogActivity extends FragmentActivity implements View.OnClickListener {
	TextView leftTab, middleTab, rightTab;
	CallLogListFragment leftFragment, middleFragment;
	CallLogTabFragment rightFragment;
	private ViewPager pager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calllog_activity);
		leftTab = (TextView) findViewById(R.id.left_tab);
		middleTab = (TextView) findViewById(R.id.middle_tab);
		rightTab = (TextView) findViewById(R.id.right_tab);
		// Without arguments a CallLogListFragment loads every call type.
		leftFragment = new CallLogListFragment();
		middleFragment = new CallLogListFragment();
		Bundle missed = new Bundle();
		// Type 2 is the missed-call type in CallLogManager's call log.
		missed.putInt(CallLogListFragmentCursorLoader.TYPE, 2);
		middleFragment.setArguments(missed);
		rightFragment = new CallLogTabFragment();
		// Page order fixes the indexes used in onClick: 0 all calls, 1 missed, 2 callthrough.
		final Fragment[] pages = { leftFragment, middleFragment, rightFragment };
		pager = (ViewPager) findViewById(R.id.viewPager);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return pages[position];
			}

			@Override
			public int getCount() {
				return pages.length;
			}
		});
		pager.c();
		leftTab.setOnClickListener(this);
		middleTab.setOnClickListener(this);
		rightTab.setOnClickListener(this);
		findViewById(R.id.delete_call_log).setOnClickListener(this);
		CallLogPageChangeListener listener = new CallLogPageChangeListener(this);
		listener.a(0);
		pager.setOnPageChangeListener(listener);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_tab:
			pager.setCurrentItem(0);
			break;
		case R.id.middle_tab:
			pager.setCurrentItem(1);
			break;
		case R.id.right_tab:
			pager.setCurrentItem(2);
			break;
		case R.id.delete_call_log:
			// Page 2 is a CallLogTabFragment, a different class, so it gets its own branch; pages
			// 0 and 1 share CallLogListFragment.
			if (pager.getCurrentItem() == 2) {
				rightFragment.toggleSelectMode();
			} else {
				(pager.getCurrentItem() == 0 ? leftFragment : middleFragment).toggleSelectMode();
			}
			break;
		default:
			break;
		}
	}
}
