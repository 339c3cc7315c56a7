// Stand-in for the Android support library (android.support.v4), written from its callers.
package android.support.v4.app;

import java.util.ArrayList;

/**
 * A fragment transaction: a(id, f[, tag]) add, b(id, f, tag) replace, b(f) remove,
 * a(name) add to the back stack, b() commit, which runs it at once.
 */
public class y {
	private static final int ADD = 0, REPLACE = 1, REMOVE = 2;

	private final FragmentManager manager;
	private final ArrayList<Object[]> ops = new ArrayList<>();
	private final ArrayList<Fragment> added = new ArrayList<>();
	private final ArrayList<Fragment> removed = new ArrayList<>();
	boolean stacked;

	y(FragmentManager manager) { this.manager = manager; }

	public y a(int id, Fragment fragment) { return op(ADD, fragment, id, null); }
	public y a(int id, Fragment fragment, String tag) { return op(ADD, fragment, id, tag); }
	public y b(int id, Fragment fragment, String tag) { return op(REPLACE, fragment, id, tag); }
	public y b(Fragment fragment) { return op(REMOVE, fragment, 0, null); }
	public y addToBackStack(String name) { return a(name); }

	public y a(String name) {
		stacked = true;
		return this;
	}

	private y op(int cmd, Fragment fragment, int id, String tag) {
		ops.add(new Object[] {cmd, fragment, id, tag});
		return this;
	}

	public void b() {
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
