// Stand-in for the Android support library (android.support.v4), written from its callers.
package android.support.v4.app;

import android.support.v4.content.f;

/** Loader callbacks: a_(id) makes the loader, a(loader, data) takes its result, a(loader) its reset. */
public interface ad {
	f a_(int id);

	void a(f loader, Object data);

	void a(f loader);
}
