package com.elvalio.itelmobiledialer.topup;

import android.database.Cursor;
import android.widget.BaseAdapter;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Lists the rows of a newest-first cursor with a day header before the first row of each day. For
 * every list position, headerOffsets holds the number of headers at or before it, so a row at
 * position p is cursor row p - headerOffsets.get(p); headerTitles maps header positions to days.
 */
public abstract class CursorListAdapter extends BaseAdapter {
	protected Cursor cursor;
	protected ArrayList<Integer> headerOffsets = new ArrayList<>();
	protected HashMap<Integer, String> headerTitles = new HashMap<>();

	public CursorListAdapter(Cursor cursor, String dateColumn) {
		this.cursor = cursor;
		DateFormat dayFormat = DateFormat.getDateInstance();
		int column = cursor.getColumnIndex(dateColumn);
		String day = null;
		int headers = 0;
		for (boolean row = cursor.moveToFirst(); row; row = cursor.moveToNext()) {
			String rowDay = dayFormat.format(new Date(cursor.getLong(column)));
			if (!rowDay.equals(day)) {
				day = rowDay;
				headerTitles.put(headerOffsets.size(), day);
				headerOffsets.add(++headers);
			}
			headerOffsets.add(headers);
		}
	}

	@Override
	public int getCount() {
		return headerOffsets.size();
	}

	@Override
	public int getItemViewType(int position) {
		return headerTitles.containsKey(position) ? 1 : 0;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/** The day title of a header, or the cursor moved to the row. */
	@Override
	public Object getItem(int position) {
		if (headerTitles.containsKey(position)) {
			return headerTitles.get(position);
		}
		cursor.moveToPosition(position - headerOffsets.get(position));
		return cursor;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		return !headerTitles.containsKey(position);
	}
}
