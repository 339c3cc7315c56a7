/*
 * Static queries on the platform contacts provider. Lookups by phone number go through
 * PhoneLookup's filter URI, and lookups by contact id go through Contacts or Phone. Most of them
 * go through queryFirst, which reads one column of the first row and always closes the cursor. A
 * null or empty number, a missing row or a null cursor gives null or an empty list, not an error.
 * toggleFavourite reads the starred flag and writes back its inverse.
 */
package com.elvalio.itelmobiledialer.util;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.PhoneLookup;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Reads names, photos, numbers and the favourite flag from the phone's contacts.
 */
public final class ContactLookup {

	private ContactLookup() {
	}

	/** The first column of the first row, or null when the query finds nothing. */
	public static String queryFirst(Context context, Uri uri, String column, String selection,
			String[] selectionArgs) {
		Cursor cursor = context.getContentResolver().query(uri, new String[] { column }, selection,
				selectionArgs, null);
		if (cursor == null) {
			return null;
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	private static String lookupByNumber(Context context, String number, String column) {
		if (number == null || number.length() == 0) {
			return null;
		}
		// Uri.encode escapes the number, so characters such as + or # stay inside one path
		// segment.
		return queryFirst(context, Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number)),
				column, null, null);
	}

	public static String getContactName(Context context, String number) {
		return lookupByNumber(context, number, PhoneLookup.DISPLAY_NAME);
	}

	public static Bitmap getContactPhoto(Context context, String number) {
		String id = lookupByNumber(context, number, PhoneLookup._ID);
		if (id == null) {
			return null;
		}
		// The id found by number becomes a contact URI. A contact with no photo gives a null
		// stream, and so null.
		InputStream stream = Contacts.openContactPhotoInputStream(context.getContentResolver(),
				ContentUris.withAppendedId(Contacts.CONTENT_URI, Long.parseLong(id)));
		if (stream == null) {
			return null;
		}
		try {
			return BitmapFactory.decodeStream(stream);
		} finally {
			try {
				stream.close();
			} catch (IOException e) {
				// the bitmap is decoded already
			}
		}
	}

	public static Uri getContactPhotoUri(Context context, String number) {
		String uri = lookupByNumber(context, number, PhoneLookup.PHOTO_URI);
		return uri == null ? null : Uri.parse(uri);
	}

	public static Uri getPhotoUri(Context context, Long contactId) {
		// The id is bound as text, so a null contactId becomes "null" and matches no row.
		String uri = queryFirst(context, Contacts.CONTENT_URI, Contacts.PHOTO_URI, Contacts._ID + " = ?",
				new String[] { String.valueOf(contactId) });
		return uri == null ? null : Uri.parse(uri);
	}

	public static ArrayList<String> getPhoneNumbers(Context context, String contactId) {
		ArrayList<String> numbers = new ArrayList<String>();
		Cursor cursor = context.getContentResolver().query(Phone.CONTENT_URI, new String[] { Phone.NUMBER },
				Phone.CONTACT_ID + " = ?", new String[] { contactId }, null);
		if (cursor != null) {
			// Every number row of the contact is added in the provider's order.
			while (cursor.moveToNext()) {
				numbers.add(cursor.getString(0));
			}
			cursor.close();
		}
		return numbers;
	}

	public static boolean isFavourite(Context context, String contactId) {
		// Only the text "1" counts as starred, so an unknown contact reads as not starred.
		return "1".equals(queryFirst(context, ContactsContract.Contacts.CONTENT_URI, Contacts.STARRED,
				Contacts._ID + " = ?", new String[] { contactId }));
	}

	// phone book
	public static void toggleFavourite(Context context, String contactId) {
		ContentValues values = new ContentValues();
		// Read and write are two separate provider calls.
		values.put(Contacts.STARRED, isFavourite(context, contactId) ? 0 : 1);
		context.getContentResolver().update(Contacts.CONTENT_URI, values, Contacts._ID + " = ?",
				new String[] { contactId });
	}
}
