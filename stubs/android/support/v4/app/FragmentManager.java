// Stand-in for the Android support library (android.support.v4), written from its callers.
package android.support.v4.app;

import java.util.ArrayList;

/** The fragments of one FragmentActivity; they follow the activity's state. */
public class FragmentManager {
	final FragmentActivity activity;
	final ArrayList<Fragment> added = new ArrayList<>();
	final ArrayList<FragmentTransaction> backStack = new ArrayList<>();
	private int state;

	FragmentManager(FragmentActivity activity) { this.activity = activity; }

	public FragmentTransaction beginTransaction() { return new FragmentTransaction(this); }

	public Fragment findFragmentByTag(String tag) {
		for (int n = added.size() - 1; n >= 0; n--) {
			if (tag.equals(added.get(n).tag)) {
				return added.get(n);
			}
		}
		return null;
	}

	/** The latest fragment added into the container with that id. */
	public Fragment findFragmentById(int id) {
		for (int n = added.size() - 1; n >= 0; n--) {
			if (added.get(n).containerId == id) {
				return added.get(n);
			}
		}
		return null;
	}

	boolean pop() {
		if (backStack.isEmpty()) {
			return false;
		}
		backStack.remove(backStack.size() - 1).undo();
		return true;
	}

	void add(Fragment fragment) {
		fragment.activity = activity;
		fragment.manager = this;
		added.add(fragment);
		fragment.moveTo(state);
	}

	boolean remove(Fragment fragment) {
		if (!added.remove(fragment)) {
			return false;
		}
		fragment.moveTo(Fragment.GONE);
		return true;
	}

	void moveAll(int to) {
		state = to;
		for (Fragment fragment : new ArrayList<>(added)) {
			if (added.contains(fragment)) {
				fragment.moveTo(to);
			}
		}
	}
}
