package com.elvalio.itelmobiledialer.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashSet;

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
		// phone book
		db.execSQL("CREATE TABLE subscribed_numbers (number TEXT PRIMARY KEY)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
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
}
