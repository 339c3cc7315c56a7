// Stand-in for the Android support library (android.support.v4), written from its callers.
package android.support.v4.widget;

import android.content.Context;

/** A cursor adapter on Android's own. */
public abstract class CursorAdapter extends android.widget.CursorAdapter {
	public CursorAdapter(Context context, boolean autoRequery) {
		super(context, null, autoRequery ? FLAG_AUTO_REQUERY : FLAG_REGISTER_CONTENT_OBSERVER);
	}
}
