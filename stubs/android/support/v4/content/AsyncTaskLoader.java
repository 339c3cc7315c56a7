// Stand-in for the Android support library (android.support.v4), written from its callers.
package android.support.v4.content;

import android.content.Context;

/** A loader whose loadInBackground() runs off the main thread, as Loader does here. */
public abstract class AsyncTaskLoader extends Loader {
	public AsyncTaskLoader(Context context) {
		super(context);
	}
}
