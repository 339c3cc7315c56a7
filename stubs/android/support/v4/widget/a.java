// Stand-in for the Android support library (android.support.v4), written from its callers.
package android.support.v4.widget;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

/** The cursor adapter under its obfuscated names: a(context, cursor, parent) new view, a(view, context, cursor) bind. */
public abstract class a extends CursorAdapter {
	public a(Context context, boolean autoRequery) {
		super(context, autoRequery);
	}

	public abstract View a(Context context, Cursor cursor, ViewGroup parent);

	public abstract void a(View view, Context context, Cursor cursor);

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return a(context, cursor, parent);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		a(view, context, cursor);
	}
}
