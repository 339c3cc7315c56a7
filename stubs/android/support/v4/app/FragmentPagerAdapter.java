// Stand-in for the Android support library (android.support.v4), written from its callers.
package android.support.v4.app;

import android.view.ViewGroup;

/** Gives a ViewPager its pages: each page is a fragment added to the FragmentManager into the pager. */
public abstract class FragmentPagerAdapter {
	private final FragmentManager manager;

	public FragmentPagerAdapter(FragmentManager manager) {
		this.manager = manager;
	}

	public abstract Fragment getItem(int position);

	public abstract int getCount();

	/** The page's fragment, added into the pager first if it is not there yet. */
	public Object instantiateItem(ViewGroup pager, int position) {
		String tag = "android:switcher:" + pager.getId() + ":" + position;
		Fragment page = manager.findFragmentByTag(tag);
		if (page == null || page.parent != pager) {
			FragmentTransaction transaction = manager.beginTransaction();
			if (page != null) {
				transaction.remove(page);
			}
			page = getItem(position);
			page.parent = pager;
			transaction.add(pager.getId(), page, tag).commit();
		}
		return page;
	}
}
