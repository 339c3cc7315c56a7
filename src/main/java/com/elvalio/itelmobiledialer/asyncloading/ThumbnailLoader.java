package com.elvalio.itelmobiledialer.asyncloading;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.util.LruCache;
import android.widget.ImageView;

import com.elvalio.itelmobiledialer.util.ContactLookup;

import java.io.File;
import java.net.URLConnection;

/**
 * Loads small bitmaps off the main thread into image views, through a memory cache. A key naming
 * a local file gives that image's or video's thumbnail; any other key is a number and gives its
 * contact's photo.
 */
public final class ThumbnailLoader {
	private final Context context;
	private final int size;
	private Bitmap placeholder;
	private LruCache<String, Bitmap> memoryCache;
	volatile boolean exitEarly = false;
	private boolean paused = false;
	private final Object pauseLock = new Object();

	public ThumbnailLoader(Context context, int size) {
		this.context = context.getApplicationContext();
		this.size = size;
	}

	public void setPlaceholder(Bitmap placeholder) {
		this.placeholder = placeholder;
	}

	public void addImageCache(FragmentManager fragmentManager, CacheParams params) {
		memoryCache = new LruCache<String, Bitmap>(Math.max(1, params.memoryCacheSize)) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return Math.max(1, value.getByteCount() / 1024);
			}
		};
	}

	public void init() {
		exitEarly = false;
		setPaused(false);
	}

	/** With reload set, the cached bitmap of the key is passed over and loaded again. */
	public void loadImage(String key, ImageView view, boolean reload) {
		Bitmap cached = key == null || reload || memoryCache == null ? null : memoryCache.get(key);
		view.setTag(key);
		if (cached != null) {
			view.setImageBitmap(cached);
			return;
		}
		view.setImageBitmap(placeholder);
		if (key != null) {
			new ThumbnailTask(this, key, view).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	Bitmap load(String key) {
		synchronized (pauseLock) {
			while (paused && !exitEarly) {
				try {
					pauseLock.wait();
				} catch (InterruptedException e) {
					return null;
				}
			}
		}
		if (exitEarly) {
			return null;
		}
		Bitmap bitmap = decode(key);
		if (bitmap != null && memoryCache != null) {
			memoryCache.put(key, bitmap);
		}
		return bitmap;
	}

	private Bitmap decode(String key) {
		if (!new File(key).isFile()) {
			return ContactLookup.getContactPhoto(context, key);
		}
		String type = URLConnection.guessContentTypeFromName(key);
		if (type != null && type.startsWith("video/")) {
			return ThumbnailUtils.createVideoThumbnail(key, MediaStore.Images.Thumbnails.MINI_KIND);
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(key, options);
		options.inSampleSize = 1;
		while (options.outWidth / (options.inSampleSize * 2) >= size && options.outHeight / (options.inSampleSize * 2) >= size) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(key, options);
	}

	public void setPaused(boolean paused) {
		synchronized (pauseLock) {
			this.paused = paused;
			pauseLock.notifyAll();
		}
	}

	/** Loads still waiting give up instead of decoding. */
	public void setExitEarly(boolean exitEarly) {
		this.exitEarly = exitEarly;
		setPaused(false);
	}

	/** Frees the cached bitmaps while the screen is not shown. */
	public void flushCache() {
		if (memoryCache != null) {
			memoryCache.evictAll();
		}
	}

	public void closeCache() {
		setExitEarly(true);
		flushCache();
	}
}
