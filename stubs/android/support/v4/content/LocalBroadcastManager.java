// Stand-in for the Android support library (android.support.v4), written from its callers.
package android.support.v4.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The in-process broadcast bus, one per application. A sent intent goes, on the main thread, to
 * every receiver registered with a matching filter.
 */
public class LocalBroadcastManager {
	private static LocalBroadcastManager instance;

	private final Context context;
	private final Handler main = new Handler(Looper.getMainLooper());
	private final CopyOnWriteArrayList<Pair<BroadcastReceiver, IntentFilter>> receivers =
			new CopyOnWriteArrayList<>();

	private LocalBroadcastManager(Context app) {
		context = app;
	}

	public static synchronized LocalBroadcastManager getInstance(Context context) {
		Context app = context.getApplicationContext();
		// Replaces the instance whenever the application context differs, which drops every
		// earlier registration; the support library creates its one instance on first use and
		// keeps it.
		if (instance == null || instance.context != app) {
			instance = new LocalBroadcastManager(app);
		}
		return instance;
	}

	public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		receivers.add(Pair.create(receiver, filter));
	}

	public void unregisterReceiver(BroadcastReceiver receiver) {
		receivers.removeIf(p -> p.first == receiver);
	}

	public void sendBroadcast(final Intent intent) {
		String type = intent.resolveTypeIfNeeded(context.getContentResolver());
		for (final Pair<BroadcastReceiver, IntentFilter> p : receivers) {
			if (p.second.match(intent.getAction(), type, intent.getScheme(), intent.getData(),
					intent.getCategories(), "LocalBroadcastManager") >= 0) {
				main.post(() -> {
					if (receivers.contains(p)) {
						p.first.onReceive(context, intent);
					}
				});
			}
		}
	}
}
