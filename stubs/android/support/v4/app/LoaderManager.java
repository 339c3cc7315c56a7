// Stand-in for the Android support library (android.support.v4), written from its callers.
package android.support.v4.app;

import android.os.Bundle;
import android.support.v4.content.Loader;

import java.util.ArrayList;
import java.util.HashMap;

/** The loaders of a fragment or an activity; they load once their owner has started. */
public class LoaderManager {
	/** A loader's owner: it makes the loader, takes its result and hears of its reset. */
	public interface LoaderCallbacks {
		Loader onCreateLoader(int id, Bundle args);

		void onLoadFinished(Loader loader, Object data);

		void onLoaderReset(Loader loader);
	}

	private final HashMap<Integer, Loader> loaders = new HashMap<>();
	private final HashMap<Integer, LoaderCallbacks> callbacks = new HashMap<>();
	private boolean started;

	/** A loader from cb.onCreateLoader unless one with that id is there already. */
	public Loader initLoader(int id, Bundle args, LoaderCallbacks cb) {
		Loader loader = loaders.get(id);
		if (loader == null) {
			return restartLoader(id, args, cb);
		}
		callbacks.put(id, cb);
		if (started) {
			loader.startLoading(cb, null);
		}
		return loader;
	}

	/** A new loader from cb.onCreateLoader takes the old one's place. */
	public Loader restartLoader(int id, Bundle args, LoaderCallbacks cb) {
		Loader old = loaders.get(id);
		Loader loader = cb.onCreateLoader(id, args);
		loaders.put(id, loader);
		callbacks.put(id, cb);
		if (started) {
			loader.startLoading(cb, old);
		} else if (old != null) {
			old.reset();
		}
		return loader;
	}

	void start() {
		if (!started) {
			started = true;
			for (Integer id : new ArrayList<>(loaders.keySet())) {
				loaders.get(id).startLoading(callbacks.get(id), null);
			}
		}
	}

	void destroy() {
		started = false;
		ArrayList<Loader> all = new ArrayList<>(loaders.values());
		loaders.clear();
		callbacks.clear();
		for (Loader loader : all) {
			loader.reset();
		}
	}
}
