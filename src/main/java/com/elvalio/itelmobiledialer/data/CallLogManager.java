package com.elvalio.itelmobiledialer.data;

import android.content.Context;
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
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
