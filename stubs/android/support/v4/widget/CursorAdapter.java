// Stand-in for the Android support library (android.support.v4), written from its callers.
package android.support.v4.widget;

import android.content.Context;
import android.database.Cursor;

/** A cursor adapter on Android's own; b(cursor) swaps the cursor and returns the old one. */
public abstract class CursorAdapter extends android.widget.CursorAdapter {
	public CursorAdapter(Context context, boolean autoRequery) {
		super(context, null, autoRequery ? FLAG_AUTO_REQUERY : FLAG_REGISTER_CONTENT_OBSERVER);
	}

	public Cursor b(Cursor cursor) {
		return swapCursor(cursor);
	}
}
