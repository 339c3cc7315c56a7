package com.elvalio.itelmobiledialer.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.HashSet;

import java.util.Collections;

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
		// money transfer
		db.execSQL("CREATE TABLE money_transfer (_id INTEGER PRIMARY KEY, number TEXT, amount TEXT,"
				+ " status INTEGER, date INTEGER, transactionid INTEGER)");
		// phone book
		db.execSQL("CREATE TABLE subscribed_numbers (number TEXT PRIMARY KEY)");
		// call log
		db.execSQL("CREATE TABLE calllog (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT,"
				+ " type INTEGER, date INTEGER, duration INTEGER)");
		// top-up
		db.execSQL("CREATE TABLE topup_log (_id INTEGER PRIMARY KEY, number TEXT, amount TEXT,"
				+ " status INTEGER, date INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	// money transfer
	public static final Uri TRANSFERS_URI = Uri.parse("content://com.elvalio.itelmobiledialer.data/money_transfer");

	public Cursor getTransfers() {
		Cursor cursor = getReadableDatabase().query("money_transfer", null, null, null, null, null, "date DESC");
		cursor.setNotificationUri(context.getContentResolver(), TRANSFERS_URI);
		return cursor;
	}

	public String[] getTransactionIds() {
		Cursor cursor = getReadableDatabase().query("money_transfer", new String[] { "transactionid" }, null, null, null, null, null);
		String[] ids = new String[cursor.getCount()];
		while (cursor.moveToNext()) {
			ids[cursor.getPosition()] = cursor.getString(0);
		}
		cursor.close();
		return ids;
	}

	public void addTransfer(String number, String amount, int status, long date, String transactionId) {
		ContentValues values = new ContentValues();
		values.put("number", number);
		values.put("amount", amount);
		values.put("status", status);
		values.put("date", date);
		values.put("transactionid", transactionId);
		getWritableDatabase().insert("money_transfer", null, values);
		context.getContentResolver().notifyChange(TRANSFERS_URI, null);
	}

	public void setTransferStatus(String transactionId, int status) {
		ContentValues values = new ContentValues();
		values.put("status", status);
		getWritableDatabase().update("money_transfer", values, "transactionid = ?", new String[] { transactionId });
		context.getContentResolver().notifyChange(TRANSFERS_URI, null);
	}

	// phone book
	/** Keeps the number's digits as a number the dialer knows as subscribed. */
	public void addSubscribedNumber(String number) {
		ContentValues values = new ContentValues();
		values.put("number", number.replaceAll("\\D", ""));
		getWritableDatabase().insertWithOnConflict("subscribed_numbers", null, values,
				SQLiteDatabase.CONFLICT_IGNORE);
	}

	public HashSet<String> getSubscribedNumbers() {
		HashSet<String> numbers = new HashSet<String>();
		Cursor cursor = getReadableDatabase().query("subscribed_numbers", new String[] { "number" },
				null, null, null, null, null);
		while (cursor.moveToNext()) {
			numbers.add(cursor.getString(0));
		}
		cursor.close();
		return numbers;
	}

	// call log
	private static final Uri CALL_LOGS = Uri.parse("content://com.elvalio.itelmobiledialer/calllog");

	/** The newest calls first, at most limit of them; type -1 takes every type. */
	public Cursor getCallLogs(int type, int limit) {
		Cursor cursor = getReadableDatabase().query("calllog", null, type < 0 ? null : "type = ?",
				type < 0 ? null : new String[] { String.valueOf(type) }, null, null, "date DESC, _id DESC",
				String.valueOf(limit));
		cursor.setNotificationUri(context.getContentResolver(), CALL_LOGS);
		return cursor;
	}

	/** ids: row ids joined by commas. */
	public void deleteCallLogs(String ids) {
		String[] args = ids.split(",");
		getWritableDatabase().delete("calllog",
				"_id IN (" + TextUtils.join(",", Collections.nCopies(args.length, "?")) + ")", args);
		context.getContentResolver().notifyChange(CALL_LOGS, null);
	}

	public void deleteAllCallLogs() {
		getWritableDatabase().delete("calllog", null, null);
		context.getContentResolver().notifyChange(CALL_LOGS, null);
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
