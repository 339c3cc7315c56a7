// Stand-in for the Android support library (android.support.v4), written from its callers.
package android.support.v4.view;

/** ViewPager page listener: a(page) selected, a(page, offset) scrolled, b(page) the page just left. */
public interface br {
	void a(int position);

	void a(int position, float offset);

	void b(int position);
}
