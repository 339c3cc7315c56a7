// Stand-in for the Android support library (android.support.v4), written from its callers.
package android.support.v4.app;

import android.support.v4.content.f;

import java.util.ArrayList;
import java.util.HashMap;

/** The loaders of a fragment or an activity; they load once their owner has started. */
public class LoaderManager {
	private final HashMap<Integer, f> loaders = new HashMap<>();
	private final HashMap<Integer, ad> callbacks = new HashMap<>();
	private boolean started;

	/** Init: a loader from callbacks.a_(id) unless one with that id is there already. */
	public f a(int id, ad cb) {
		f loader = loaders.get(id);
		if (loader == null) {
			return b(id, cb);
		}
		callbacks.put(id, cb);
		if (started) {
			loader.startLoading(cb, null);
		}
		return loader;
	}

	/** Restart: a new loader from callbacks.a_(id) takes the old one's place. */
	public f b(int id, ad cb) {
		f old = loaders.get(id);
		f loader = cb.a_(id);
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
		ArrayList<f> all = new ArrayList<>(loaders.values());
		loaders.clear();
		callbacks.clear();
		for (f loader : all) {
			loader.reset();
		}
	}
}
