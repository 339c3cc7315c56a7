// Stand-in for the Android support library (android.support.v4), written from its callers.
package android.support.v4.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/** The bus {@link i} under its real names; one per application. */
public class LocalBroadcastManager extends i {
	private static LocalBroadcastManager instance;

	private LocalBroadcastManager(Context app) { super(app); }

	public static synchronized LocalBroadcastManager getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.context != app) {
			instance = new LocalBroadcastManager(app);
		}
		return instance;
	}

	public void sendBroadcast(Intent intent) { a(intent); }
	public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) { a(receiver, filter); }
	public void unregisterReceiver(BroadcastReceiver receiver) { a(receiver); }
}
