// Stand-in for the Android support library (android.support.v4), written from its callers.
package android.support.v4.content;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.LoaderManager.LoaderCallbacks;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Loader base: loadInBackground() runs on a background thread, its result goes to the callbacks on
 * the main thread. When a Cursor result's data change, the loader loads again.
 */
public abstract class Loader {
	private static final Executor WORK = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "loader");
		t.setDaemon(true);
		return t;
	});
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	private final Context context;
	private final ContentObserver observer = new ContentObserver(MAIN) {
		@Override
		public void onChange(boolean selfChange) {
			if (listener != null) {
				forceLoad();
			}
		}
	};
	private LoaderCallbacks listener;
	private Loader replaced;
	private Object result;
	private boolean loading;
	private int loads;

	public Loader(Context context) { this.context = context.getApplicationContext(); }

	public abstract Object loadInBackground();

	public Context getContext() { return context; }

	public void forceLoad() {
		final int run = ++loads;
		loading = true;
		WORK.execute(() -> {
			Object r = loadInBackground();
			MAIN.post(() -> deliver(run, r));
		});
	}

	/**
	 * For LoaderManager: results go to these callbacks; hands on the result at hand, else loads.
	 * The old loader delivers no more, and lets its result go once this one has delivered.
	 */
	public void startLoading(LoaderCallbacks callbacks, Loader old) {
		listener = callbacks;
		if (old != null) {
			old.listener = null;
			replaced = old;
		}
		if (result != null) {
			callbacks.onLoadFinished(this, result);
		} else if (!loading) {
			forceLoad();
		}
	}

	/** For LoaderManager: the loader goes; the callbacks hear onLoaderReset if they had a result. */
	public void reset() {
		LoaderCallbacks l = listener;
		listener = null;
		if (l != null && result != null) {
			l.onLoaderReset(this);
		}
		close(result);
		result = null;
		dropReplaced();
	}

	private void deliver(int run, Object r) {
		if (run != loads || listener == null) {
			if (r != result) {
				close(r);
			}
			return;
		}
		loading = false;
		Object old = result;
		result = r;
		if (r != old && r instanceof Cursor) {
			((Cursor) r).registerContentObserver(observer);
		}
		listener.onLoadFinished(this, r);
		if (r != old) {
			close(old);
		}
		dropReplaced();
	}

	private void dropReplaced() {
		if (replaced != null) {
			replaced.reset();
			replaced = null;
		}
	}

	private static void close(Object o) {
		if (o instanceof Cursor) {
			((Cursor) o).close();
		}
	}
}
