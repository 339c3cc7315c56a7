package com.elvalio.itelmobiledialer.asyncloading;

import android.content.Context;

/** Settings of a thumbnail memory cache, kept under its name for as long as the process lives. */
public final class CacheParams {
	final String uniqueName;
	/** In kilobytes. */
	public int memoryCacheSize = 5 * 1024;

	public CacheParams(Context context, String uniqueName) {
		this.uniqueName = context.getPackageName() + "." + uniqueName;
	}
}
