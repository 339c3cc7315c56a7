// Stand-in for the Android support library (android.support.v4), written from its callers.
package android.support.v4.app;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

/**
 * A fragment driven by its FragmentActivity. Each obfuscated hook calls its real-name hook, so a
 * subclass may override either: a(Bundle) onCreate, a(LayoutInflater, ViewGroup, Bundle)
 * onCreateView, c(Bundle) onActivityCreated, s() onResume, t() onPause, u() onStop,
 * a(MenuItem) onContextItemSelected.
 */
public class Fragment implements View.OnCreateContextMenuListener {
	static final int GONE = 0, CREATED = 1, STARTED = 2, RESUMED = 3;

	FragmentActivity activity;
	FragmentManager manager;
	int containerId;
	String tag;
	/** The view its view goes into when that is not the activity's view with containerId. */
	ViewGroup parent;
	private int state;
	private View view;
	private Bundle arguments;
	private final LoaderManager loaders = new LoaderManager();

	public FragmentActivity i() { return activity; }
	public FragmentActivity getActivity() { return activity; }
	public Resources j() { return activity.getResources(); }
	public Resources getResources() { return j(); }
	public String a(int resId) { return activity.getString(resId); }
	public String getString(int resId) { return a(resId); }
	public LayoutInflater b(Bundle savedInstanceState) { return activity.getLayoutInflater(); }
	public LoaderManager q() { return loaders; }
	public LoaderManager getLoaderManager() { return loaders; }
	public void e(Bundle args) { arguments = args; }
	public void setArguments(Bundle args) { arguments = args; }
	public Bundle getArguments() { return arguments; }
	public View getView() { return view; }
	public boolean isAdded() { return manager != null && manager.added.contains(this); }
	public FragmentManager getFragmentManager() { return manager; }

	public void a(Bundle savedInstanceState) { onCreate(savedInstanceState); }
	public void onCreate(Bundle savedInstanceState) { }

	public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return onCreateView(inflater, container, savedInstanceState);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return null;
	}

	public void c(Bundle savedInstanceState) { onActivityCreated(savedInstanceState); }
	public void onActivityCreated(Bundle savedInstanceState) { }
	public void s() { onResume(); }
	public void onResume() { }
	public void t() { onPause(); }
	public void onPause() { }
	public void u() { onStop(); }
	public void onStop() { }
	public void onDestroyView() { }
	public void onDestroy() { }
	public boolean a(MenuItem item) { return onContextItemSelected(item); }
	public boolean onContextItemSelected(MenuItem item) { return false; }

	public void registerForContextMenu(View v) {
		v.setOnCreateContextMenuListener((menu, target, info) -> {
			activity.menuFragment = this;
			onCreateContextMenu(menu, target, info);
		});
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) { }

	/** DialogFragment's part once the view is made, and before it goes. */
	void viewReady() { }
	void viewGone() { }

	/** Runs the hooks, in order, from the current state to the given one. */
	void moveTo(int to) {
		if (state == GONE && to > GONE) {
			state = CREATED;
			a((Bundle) null);
			ViewGroup box = parent != null ? parent
					: containerId != 0 ? (ViewGroup) activity.findViewById(containerId) : null;
			view = a(b(null), box, null);
			if (view != null && box != null) {
				box.addView(view);
			}
			c((Bundle) null);
			viewReady();
		}
		if (state == CREATED && to > CREATED) {
			state = STARTED;
			loaders.start();
		}
		if (state == STARTED && to > STARTED) {
			state = RESUMED;
			s();
		}
		if (state == RESUMED && to < RESUMED) {
			state = STARTED;
			t();
		}
		if (state == STARTED && to < STARTED) {
			state = CREATED;
			u();
		}
		if (state == CREATED && to < CREATED) {
			state = GONE;
			viewGone();
			onDestroyView();
			if (view != null && view.getParent() != null) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			view = null;
			loaders.destroy();
			onDestroy();
		}
	}
}
