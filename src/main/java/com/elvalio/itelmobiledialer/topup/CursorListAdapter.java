package com.elvalio.itelmobiledialer.topup;

import android.database.Cursor;
import android.widget.BaseAdapter;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Cursor rows (newest first) with a header row before the first row of each day.
 */
public abstract class CursorListAdapter extends BaseAdapter {

	protected Cursor cursor;
	/** For every list position, the number of header rows at or before it. */
	protected ArrayList<Integer> headerOffsets = new ArrayList<Integer>();
	protected HashMap<Integer, String> headerTitles = new HashMap<Integer, String>();

	public CursorListAdapter(Cursor cursor, String dateColumn) {
		this.cursor = cursor;
		int column = cursor.getColumnIndex(dateColumn);
		Calendar day = Calendar.getInstance();
		int lastDay = -1;
		int headers = 0;
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			day.setTimeInMillis(cursor.getLong(column));
			int thisDay = day.get(Calendar.YEAR) * 1000 + day.get(Calendar.DAY_OF_YEAR);
			if (thisDay != lastDay) {
				lastDay = thisDay;
				headers++;
				headerTitles.put(headerOffsets.size(), DateFormat.getDateInstance().format(day.getTime()));
				headerOffsets.add(headers);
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

	@Override
	public Object getItem(int position) {
		if (getItemViewType(position) == 1) {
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
		return getItemViewType(position) == 0;
	}
}
