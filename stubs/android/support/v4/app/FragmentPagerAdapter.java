// Stand-in for the Android support library (android.support.v4), written from its callers.
package android.support.v4.app;

import android.support.v4.view.ViewPager;

/** Gives a ViewPager its pages: each page is a fragment added to the FragmentManager into the pager. */
public abstract class FragmentPagerAdapter {
	private final FragmentManager manager;

	public FragmentPagerAdapter(FragmentManager manager) {
		this.manager = manager;
	}

	public abstract Fragment getItem(int position);

	public abstract int getCount();

	/** The page's fragment, added into the pager first if it is not there yet. */
	public Fragment a(ViewPager pager, int position) {
		String tag = "android:switcher:" + pager.getId() + ":" + position;
		Fragment page = manager.a(tag);
		if (page == null || page.parent != pager) {
			y transaction = manager.a();
			if (page != null) {
				transaction.b(page);
			}
			page = getItem(position);
			page.parent = pager;
			transaction.a(pager.getId(), page, tag).b();
		}
		return page;
	}
}
