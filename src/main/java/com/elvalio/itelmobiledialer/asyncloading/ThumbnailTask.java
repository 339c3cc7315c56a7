/*
 * Runs one ThumbnailLoader.load off the main thread and sets the result on the image view, but
 * only when the view's tag still holds this task's key; a null result changes nothing.
 */
package com.elvalio.itelmobiledialer.asyncloading;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

final class ThumbnailTask extends AsyncTask<Void, Void, Bitmap> {
	final ThumbnailLoader owner;
	private final String key;
	private final ImageView view;

	ThumbnailTask(ThumbnailLoader owner, String key, ImageView view) {
		this.owner = owner;
		this.key = key;
		this.view = view;
	}

	@Override
	protected final Bitmap doInBackground(Void... params) {
		return owner.load(key);
	}

	@Override
	protected final void onPostExecute(Bitmap bitmap) {
		// A recycled view may have been given another key meanwhile.
		if (bitmap != null && key.equals(view.getTag())) {
			view.setImageBitmap(bitmap);
		}
	}
}
