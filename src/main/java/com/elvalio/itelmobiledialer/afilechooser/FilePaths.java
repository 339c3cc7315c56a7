package com.elvalio.itelmobiledialer.afilechooser;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import com.elvalio.itelmobiledialer.util.ContactLookup;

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
		return ContactLookup.queryFirst(context, uri, MediaStore.MediaColumns.DATA, null, null);
	}

	/** False for a path that is a web address rather than a file on the device. */
	public static boolean isLocal(String path) {
		return path != null && !path.startsWith("http://") && !path.startsWith("https://");
	}
}
