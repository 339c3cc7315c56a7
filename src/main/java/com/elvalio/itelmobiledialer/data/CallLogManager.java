package com.elvalio.itelmobiledialer.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's one store: call logs, messages and groups, the top-up log and money transfers.
 */
public final class CallLogManager extends SQLiteOpenHelper {
	private static CallLogManager instance;
	private final Context context;

	private CallLogManager(Context context) {
		super(context, "dialer.db", null, 1);
		this.context = context;
	}

	public static synchronized CallLogManager getInstance(Context context) {
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new CallLogManager(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// top-up
		db.execSQL("CREATE TABLE topup_log (_id INTEGER PRIMARY KEY, number TEXT, amount TEXT,"
				+ " status INTEGER, date INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	// top-up
	/** Server ids of the stored top-ups. */
	public String[] getLogIds() {
		try (Cursor c = getReadableDatabase().rawQuery("SELECT _id FROM topup_log", null)) {
			String[] ids = new String[c.getCount()];
			while (c.moveToNext()) {
				ids[c.getPosition()] = c.getString(0);
			}
			return ids;
		}
	}

	/** Newest first: _id, number, amount, status (1 done, 0 failed, 2 pending), date. */
	public Cursor getTopUpLog() {
		return getReadableDatabase().rawQuery(
				"SELECT _id, number, amount, status, date FROM topup_log ORDER BY date DESC", null);
	}

	public void addTopUp(long id, String number, String amount) {
		ContentValues row = new ContentValues();
		row.put("_id", id);
		row.put("number", number);
		row.put("amount", amount);
		row.put("status", 2);
		row.put("date", System.currentTimeMillis());
		getWritableDatabase().insert("topup_log", null, row);
	}

	public void setTopUpStatus(String id, int status) {
		ContentValues row = new ContentValues();
		row.put("status", status);
		getWritableDatabase().update("topup_log", row, "_id = ?", new String[] { id });
	}
}
