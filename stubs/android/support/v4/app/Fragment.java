// Stand-in for the Android support library (android.support.v4), written from its callers.
package android.support.v4.app;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

/** A fragment driven by its FragmentActivity, which runs its hooks as its own state changes. */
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

	public FragmentActivity getActivity() { return activity; }
	public Resources getResources() { return activity.getResources(); }
	public String getString(int resId) { return activity.getString(resId); }
	public LayoutInflater getLayoutInflater(Bundle savedInstanceState) { return activity.getLayoutInflater(); }
	public LoaderManager getLoaderManager() { return loaders; }
	public void setArguments(Bundle args) { arguments = args; }
	public Bundle getArguments() { return arguments; }
	public View getView() { return view; }
	public boolean isAdded() { return manager != null && manager.added.contains(this); }
	public FragmentManager getFragmentManager() { return manager; }

	public void onCreate(Bundle savedInstanceState) { }

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return null;
	}

	public void onActivityCreated(Bundle savedInstanceState) { }
	public void onResume() { }
	public void onPause() { }
	public void onStop() { }
	public void onDestroyView() { }
	public void onDestroy() { }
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
			onCreate(null);
			ViewGroup box = parent != null ? parent
					: containerId != 0 ? (ViewGroup) activity.findViewById(containerId) : null;
			view = onCreateView(getLayoutInflater(null), box, null);
			if (view != null && box != null) {
				box.addView(view);
			}
			onActivityCreated(null);
			viewReady();
		}
		if (state == CREATED && to > CREATED) {
			state = STARTED;
			loaders.start();
		}
		if (state == STARTED && to > STARTED) {
			state = RESUMED;
			onResume();
		}
		if (state == RESUMED && to < RESUMED) {
			state = STARTED;
			onPause();
		}
		if (state == STARTED && to < STARTED) {
			state = CREATED;
			onStop();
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
