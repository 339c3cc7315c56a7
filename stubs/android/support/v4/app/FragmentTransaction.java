// Stand-in for the Android support library (android.support.v4), written from its callers.
package android.support.v4.app;

import java.util.ArrayList;

/** A fragment transaction: commit() runs its adds, replaces and removes at once. */
public class FragmentTransaction {
	private static final int ADD = 0, REPLACE = 1, REMOVE = 2;

	private final FragmentManager manager;
	private final ArrayList<Object[]> ops = new ArrayList<>();
	private final ArrayList<Fragment> added = new ArrayList<>();
	private final ArrayList<Fragment> removed = new ArrayList<>();
	boolean stacked;

	FragmentTransaction(FragmentManager manager) { this.manager = manager; }

	public FragmentTransaction add(int id, Fragment fragment) { return op(ADD, fragment, id, null); }
	public FragmentTransaction add(int id, Fragment fragment, String tag) { return op(ADD, fragment, id, tag); }
	public FragmentTransaction replace(int id, Fragment fragment, String tag) { return op(REPLACE, fragment, id, tag); }
	public FragmentTransaction remove(Fragment fragment) { return op(REMOVE, fragment, 0, null); }

	public FragmentTransaction addToBackStack(String name) {
		stacked = true;
		return this;
	}

	private FragmentTransaction op(int cmd, Fragment fragment, int id, String tag) {
		ops.add(new Object[] {cmd, fragment, id, tag});
		return this;
	}

	/**
	 * Runs every operation at once and returns nothing, unlike the support library, whose commit
	 * only schedules the transaction for the main thread and returns an int.
	 */
	public void commit() {
		for (Object[] op : ops) {
			Fragment fragment = (Fragment) op[1];
			int cmd = (Integer) op[0], id = (Integer) op[2];
			if (cmd == REPLACE) {
				for (Fragment old : new ArrayList<>(manager.added)) {
					if (old.containerId == id && manager.remove(old)) {
						removed.add(old);
					}
				}
			}
			if (cmd == REMOVE) {
				if (manager.remove(fragment)) {
					removed.add(fragment);
				}
			} else {
				fragment.containerId = id;
				fragment.tag = (String) op[3];
				manager.add(fragment);
				added.add(fragment);
			}
		}
		if (stacked) {
			manager.backStack.add(this);
		}
	}

	void undo() {
		for (Fragment fragment : added) {
			manager.remove(fragment);
		}
		for (Fragment fragment : removed) {
			manager.add(fragment);
		}
	}
}
