/*
 * Compares the running SDK level with Froyo's, API level 8, so callers can branch on it.
 */
package com.elvalio.itelmobiledialer.asyncloading;

import android.os.Build;

public final class PlatformInfo {
	/** Environment.getExternalStoragePublicDirectory exists from Froyo on. */
	public static boolean hasPublicDirectories() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
	}
}
