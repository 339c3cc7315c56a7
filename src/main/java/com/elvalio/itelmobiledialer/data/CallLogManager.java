/*
 * Keeps all local data of the dialer in one SQLite database, dialer.db, created at version 1 with
 * eight tables. Callers reach it only through getInstance, which holds one helper bound to the
 * application context. Call-log and money-transfer writes notify a content Uri that their query
 * cursors also watch, so those cursors are told of later writes; message inserts notify
 * MESSAGES_URI. Subscribed numbers and group members are stored as digits only, and group removals
 * normalize the same way so that they match.
 */
package com.elvalio.itelmobiledialer.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Collections;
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
		// A new helper is made when none exists or when the caller has a different application
		// context; the stored context is always the application one.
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
		// chat
		db.execSQL("CREATE TABLE messages (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, groupid TEXT, direction INTEGER, type INTEGER, body TEXT, status INTEGER, time INTEGER)");
		db.execSQL("CREATE TABLE chatgroups (groupid TEXT PRIMARY KEY, name TEXT, admin INTEGER, member INTEGER)");
		db.execSQL("CREATE TABLE groupmembers (groupid TEXT, number TEXT, UNIQUE (groupid, number))");
		db.execSQL("CREATE TABLE presence (number TEXT PRIMARY KEY, state INTEGER, note TEXT)");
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
		// Gives one string per transfer, in the order SQLite returns the rows, since the query
		// sets no order.
		return firstColumn(getReadableDatabase().query("money_transfer", new String[] { "transactionid" }, null, null, null, null, null));
	}

	public void addTransfer(String number, String amount, int status, long date, String transactionId) {
		ContentValues values = new ContentValues();
		values.put("number", number);
		values.put("amount", amount);
		values.put("status", status);
		values.put("date", date);
		values.put("transactionid", transactionId);
		getWritableDatabase().insert("money_transfer", null, values);
		// Notifies cursors from getTransfers, which watch TRANSFERS_URI.
		context.getContentResolver().notifyChange(TRANSFERS_URI, null);
	}

	public void setTransferStatus(String transactionId, int status) {
		ContentValues values = new ContentValues();
		values.put("status", status);
		// Matches by transaction id, so every row with that id gets the new status.
		getWritableDatabase().update("money_transfer", values, "transactionid = ?", new String[] { transactionId });
		context.getContentResolver().notifyChange(TRANSFERS_URI, null);
	}

	// phone book
	/** Keeps the number's digits as a number the dialer knows as subscribed. */
	public void addSubscribedNumber(String number) {
		ContentValues values = new ContentValues();
		// Non-digits are stripped, so "+880 17-11" is stored as "8801711"; a number already stored
		// is ignored.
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
		// A type below 0 drops the where clause and its argument together, so both stay null.
		Cursor cursor = getReadableDatabase().query("calllog", null, type < 0 ? null : "type = ?",
				type < 0 ? null : new String[] { String.valueOf(type) }, null, null, "date DESC, _id DESC",
				String.valueOf(limit));
		cursor.setNotificationUri(context.getContentResolver(), CALL_LOGS);
		return cursor;
	}

	/** ids: row ids joined by commas. */
	public void deleteCallLogs(String ids) {
		// Each id becomes its own bound argument: "3,7" gives "_id IN (?,?)" with the arguments 3
		// and 7.
		String[] args = ids.split(",");
		getWritableDatabase().delete("calllog",
				"_id IN (" + TextUtils.join(",", Collections.nCopies(args.length, "?")) + ")", args);
		context.getContentResolver().notifyChange(CALL_LOGS, null);
	}

	/** type 0 outgoing, 1 incoming, 2 missed, 3 callthrough; date: when the call began; duration in seconds. */
	public void addCallLog(String number, int type, long date, long duration) {
		ContentValues values = new ContentValues();
		values.put("number", number);
		values.put("type", type);
		values.put("date", date);
		values.put("duration", duration);
		// date and duration are stored as given; getCallLogs sorts on date, newest first, and
		// breaks ties by the higher _id.
		getWritableDatabase().insert("calllog", null, values);
		context.getContentResolver().notifyChange(CALL_LOGS, null);
	}

	public void deleteAllCallLogs() {
		// A null where clause deletes every row of calllog.
		getWritableDatabase().delete("calllog", null, null);
		context.getContentResolver().notifyChange(CALL_LOGS, null);
	}

	// top-up
	/** Server ids of the stored top-ups. */
	public String[] getLogIds() {
		return firstColumn(getReadableDatabase().rawQuery("SELECT _id FROM topup_log", null));
	}

	/** Newest first: _id, number, amount, status (1 done, 0 failed, 2 pending), date. */
	public Cursor getTopUpLog() {
		return getReadableDatabase().rawQuery(
				"SELECT _id, number, amount, status, date FROM topup_log ORDER BY date DESC", null);
	}

	public void addTopUp(long id, String number, String amount) {
		ContentValues row = new ContentValues();
		// The top-up keeps the server's id as its _id; a second insert with the same id breaks the
		// primary key, and insert reports that by returning -1 instead of throwing.
		row.put("_id", id);
		row.put("number", number);
		row.put("amount", amount);
		// A new top-up starts in the pending status, stamped with the current time.
		row.put("status", 2);
		row.put("date", System.currentTimeMillis());
		getWritableDatabase().insert("topup_log", null, row);
	}

	public void setTopUpStatus(String id, int status) {
		ContentValues row = new ContentValues();
		row.put("status", status);
		getWritableDatabase().update("topup_log", row, "_id = ?", new String[] { id });
	}

	// chat
	/** Observers of this Uri hear of every change to the messages. */
	public static final Uri MESSAGES_URI = Uri.parse("content://com.elvalio.itelmobiledialer.chat/messages");
	public static final int DIRECTION_IN = 0, DIRECTION_OUT = 1;
	public static final int TYPE_TEXT = 0, TYPE_IMAGE = 1, TYPE_VIDEO = 2, TYPE_AUDIO = 3, TYPE_FILE = 4;
	public static final int STATUS_SENT = 1, STATUS_DELIVERED = 2;
	/**
	 * getOnlineState counts states 1 to 3 as online; state 2 has no constant here.
	 */
	public static final int PRESENCE_ONLINE = 1, PRESENCE_AWAY = 3;

	/**
	 * Digits only: a SIP address loses its domain, and the international prefix 00 is dropped like
	 * a plus, so "+880 (17) 11-000", "00880171100" and "sip:8801711000@host" give one number.
	 */
	public String normalizeNumber(String number) {
		if (number == null) {
			return null;
		}
		int at = number.indexOf('@');
		String digits = (at >= 0 ? number.substring(0, at) : number).replaceAll("\\D", "");
		// Only a leading 00 is dropped; a single leading 0 stays.
		return digits.startsWith("00") ? digits.substring(2) : digits;
	}

	/** The newest limit messages of a chat, oldest first. */
	public Cursor getMessages(String number, String groupId, int limit) {
		// A one-to-one chat matches only rows with no group; a group chat matches by groupid
		// alone, whatever the number.
		String where = groupId == null ? "groupid IS NULL AND number = ?" : "groupid = ?";
		String inner = SQLiteQueryBuilder.buildQueryString(false, "messages", null, where, null, null, "time DESC, _id DESC", String.valueOf(limit));
		// The inner query takes the newest limit rows and the outer one puts them back in time
		// order, so a limit of 20 over 100 messages gives messages 81 to 100, oldest first. A null
		// number is bound as the text "null".
		return getReadableDatabase().rawQuery("SELECT * FROM (" + inner + ") ORDER BY time, _id", new String[] { groupId == null ? String.valueOf(number) : groupId });
	}

	public long addMessage(String number, String groupId, int direction, int type, String body, int status) {
		ContentValues values = new ContentValues();
		values.put("number", number);
		values.put("groupid", groupId);
		values.put("direction", direction);
		values.put("type", type);
		values.put("body", body);
		values.put("status", status);
		values.put("time", System.currentTimeMillis());
		// insert returns the new _id, or -1 when the row could not be written.
		long id = getWritableDatabase().insert("messages", null, values);
		context.getContentResolver().notifyChange(MESSAGES_URI, null);
		return id;
	}

	public void setPresence(String number, int state, String note) {
		ContentValues values = new ContentValues();
		values.put("number", number);
		values.put("state", state);
		values.put("note", note);
		// number is the primary key, so a second report for the same number replaces the first.
		getWritableDatabase().insertWithOnConflict("presence", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** 0 when nothing is known of the number. */
	public int getPresenceStatus(String number) {
		return queryInt("SELECT state FROM presence WHERE number = ?", number);
	}

	public String getPresenceNote(String number) {
		return queryString("SELECT note FROM presence WHERE number = ?", number);
	}

	/** 1 while the number is online, busy or away. */
	public int getOnlineState(String number) {
		int state = getPresenceStatus(number);
		// States 1, 2 and 3 count as online; 0 (unknown) and larger values give 0.
		return state >= PRESENCE_ONLINE && state <= PRESENCE_AWAY ? 1 : 0;
	}

	/** The creator is the group's admin; both flags are 1 for a group this user is in. */
	public void addGroup(String groupId, String name, String[] members, boolean admin) {
		ContentValues values = new ContentValues();
		values.put("groupid", groupId);
		values.put("name", name);
		values.put("admin", admin ? 1 : 0);
		values.put("member", 1);
		// Replacing on groupid overwrites the name and both flags of a known group; its member
		// rows are only ever added to.
		getWritableDatabase().insertWithOnConflict("chatgroups", null, values, SQLiteDatabase.CONFLICT_REPLACE);
		addGroupMembers(groupId, members);
	}

	public void addGroupMembers(String groupId, String[] members) {
		for (String member : members) {
			ContentValues values = new ContentValues();
			values.put("groupid", groupId);
			// Members are normalized, so "+88017" and "0088017" are one member, and the UNIQUE
			// pair turns a repeated insert into a no-op.
			values.put("number", normalizeNumber(member));
			getWritableDatabase().insertWithOnConflict("groupmembers", null, values, SQLiteDatabase.CONFLICT_IGNORE);
		}
	}

	public void removeGroupMembers(String groupId, String[] members) {
		for (String member : members) {
			// Normalized the same way as when added; otherwise the stored digits would not match.
			getWritableDatabase().delete("groupmembers", "groupid = ? AND number = ?", new String[] { groupId, normalizeNumber(member) });
		}
	}

	public void renameGroup(String groupId, String name) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		// An unknown groupid updates nothing, and no group row is made.
		getWritableDatabase().update("chatgroups", values, "groupid = ?", new String[] { groupId });
	}

	/** The group stays readable, but this user may neither send nor manage it any more. */
	public void leaveGroup(String groupId) {
		ContentValues values = new ContentValues();
		values.put("admin", 0);
		values.put("member", 0);
		// The row stays, so getGroupName still answers, while getAdminFlag and getMemberFlag now
		// give 0.
		getWritableDatabase().update("chatgroups", values, "groupid = ?", new String[] { groupId });
	}

	public String[] getGroupMembers(String groupId) {
		// rowid order is insertion order for the rows still present, so members come back in the
		// order they were added.
		return firstColumn(getReadableDatabase().rawQuery("SELECT number FROM groupmembers WHERE groupid = ? ORDER BY rowid", new String[] { groupId }));
	}

	public String getGroupName(String groupId) {
		return queryString("SELECT name FROM chatgroups WHERE groupid = ?", groupId);
	}

	public int getAdminFlag(String groupId) {
		return queryInt("SELECT admin FROM chatgroups WHERE groupid = ?", groupId);
	}

	public int getMemberFlag(String groupId) {
		return queryInt("SELECT member FROM chatgroups WHERE groupid = ?", groupId);
	}

	/** The first column of every row; the cursor is closed. */
	private static String[] firstColumn(Cursor c) {
		try {
			// The array is sized by getCount and each row is written at its cursor position, so
			// values[0] holds the first row.
			String[] values = new String[c.getCount()];
			while (c.moveToNext()) {
				values[c.getPosition()] = c.getString(0);
			}
			return values;
		} finally {
			c.close();
		}
	}

	private int queryInt(String sql, String arg) {
		String value = queryString(sql, arg);
		// A missing row gives 0; a stored value that is not an integer makes parseInt throw.
		return value == null ? 0 : Integer.parseInt(value);
	}

	private String queryString(String sql, String arg) {
		// A null argument returns null without querying, so the int lookups then give 0.
		if (arg == null) {
			return null;
		}
		Cursor c = getReadableDatabase().rawQuery(sql, new String[] { arg });
		try {
			// Only the first row is read, and the cursor is closed on every path.
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}
}
