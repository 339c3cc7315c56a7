// Stand-in for the Android support library (android.support.v4), written from its callers.
package android.support.v4.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;

import java.util.ArrayList;
import java.util.Collections;

/** An activity that drives its fragments' hooks, with a LoaderManager of its own. */
public class FragmentActivity extends Activity {
	private final FragmentManager fragments = new FragmentManager(this);
	private final LoaderManager loaders = new LoaderManager();
	/** The fragment whose view opened the context menu. */
	Fragment menuFragment;

	public FragmentManager getSupportFragmentManager() { return fragments; }
	public LoaderManager getSupportLoaderManager() { return loaders; }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragments.moveAll(Fragment.CREATED);
	}

	@Override
	protected void onStart() {
		super.onStart();
		fragments.moveAll(Fragment.STARTED);
		loaders.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		fragments.moveAll(Fragment.RESUMED);
	}

	@Override
	protected void onPause() {
		fragments.moveAll(Fragment.STARTED);
		super.onPause();
	}

	@Override
	protected void onStop() {
		fragments.moveAll(Fragment.CREATED);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		fragments.moveAll(Fragment.GONE);
		loaders.destroy();
		super.onDestroy();
	}

	/** Pops the fragment back stack; with nothing to pop, finishes. */
	@Override
	public void onBackPressed() {
		if (!fragments.pop()) {
			finish();
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		for (Fragment fragment : menuFragment != null ? Collections.singletonList(menuFragment)
				: new ArrayList<>(fragments.added)) {
			if (fragment.onContextItemSelected(item)) {
				return true;
			}
		}
		return super.onContextItemSelected(item);
	}
}
