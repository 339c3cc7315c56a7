package com.elvalio.itelmobiledialer.afilechooser;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public final class FilePaths {
	/** The file system path of a file or media-store Uri; null when it has none. */
	public static String getPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		if (!"content".equalsIgnoreCase(uri.getScheme())) {
			return null;
		}
		Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	/** False for a path that is a web address rather than a file on the device. */
	public static boolean isLocal(String path) {
		return path != null && !path.startsWith("http://") && !path.startsWith("https://");
	}
}
