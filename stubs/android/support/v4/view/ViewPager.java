// Stand-in for the Android support library (android.support.v4), written from its callers.
package android.support.v4.view;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Shows one page fragment of its adapter at a time; a horizontal fling moves to the next or the
 * previous page.
 */
public class ViewPager extends FrameLayout {
	private final GestureDetector flings;
	private FragmentPagerAdapter adapter;
	private br listener;
	private int current;

	public ViewPager(Context context) {
		this(context, null);
	}

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		flings = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent down, MotionEvent up, float vx, float vy) {
				if (Math.abs(vx) <= Math.abs(vy)) {
					return false;
				}
				setCurrentItem(current + (vx < 0 ? 1 : -1));
				return true;
			}
		});
	}

	public void setAdapter(FragmentPagerAdapter pagerAdapter) {
		adapter = pagerAdapter;
	}

	public void setOnPageChangeListener(br pageListener) {
		listener = pageListener;
	}

	public int getCurrentItem() {
		return current;
	}

	/** Makes the page current: the listener hears b(the page left), then a(the new page). */
	public void setCurrentItem(int item) {
		item = Math.max(0, Math.min(item, adapter.getCount() - 1));
		if (item == current) {
			return;
		}
		int old = current;
		current = item;
		show();
		if (listener != null) {
			listener.b(old);
			listener.a(item);
		}
	}

	/** Adds every page's view now, only the current one visible. */
	public void c() {
		for (int n = 0; n < adapter.getCount(); n++) {
			adapter.instantiateItem(this, n);
		}
		show();
	}

	private void show() {
		View page = ((Fragment) adapter.instantiateItem(this, current)).getView();
		for (int n = 0; n < getChildCount(); n++) {
			getChildAt(n).setVisibility(getChildAt(n) == page ? VISIBLE : GONE);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		flings.onTouchEvent(event);
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		flings.onTouchEvent(event);
		return true;
	}
}
