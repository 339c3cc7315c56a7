package com.elvalio.itelmobiledialer.data;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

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
		// call log
		db.execSQL("CREATE TABLE calllog (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT,"
				+ " type INTEGER, date INTEGER, duration INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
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
}
