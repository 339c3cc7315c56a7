/*
 * Shows one contact, chosen by the intent extras name, _id and lookup: its name, phone numbers,
 * favourite star and a photo header. The call, SMS and IMS buttons in the options panel send a
 * local broadcast carrying the digits-only number and then close the activity. The photo is scaled
 * to the screen width and cropped to a centred 160dp band. While dragging down, that band widens
 * 5dp per scroll event, and lifting the finger restores the original crop. The dialpad receiver is
 * registered in onCreate and unregistered in onDestroy.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.util.ContactLookup;
import com.elvalio.itelmobiledialer.util.SessionManager;
import com.elvalio.mobiledialer.raiyan_telecom_new.quick_net_23597.R;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class ShowDetailsActivity extends Activity implements
		GestureDetector.OnGestureListener, View.OnClickListener {
	private ImageButton favouriteButton = null;
	private String contactName = null;
	private String lookupKey = null;
	Long contactId = null;
	String phoneNumber = "";
	ListView phoneNumberList;
	LinearLayout optionsLayout = null;
	private LinearLayout detailsLayout = null;
	private ImageButton callButton = null;
	private ImageButton smsButton = null;
	private ImageButton imsButton = null;
	private float screenWidth;
	private float screenHeight;
	private ImageView contactImage;
	private Bitmap photo = null;
	private Bitmap croppedPhoto = null;
	private float scaledHeight;
	private int imageOffset;
	private boolean scrolled = false;
	private GestureDetector gestureDetector;
	private Handler handler;
	private BroadcastReceiver dialpadReceiver = new DialpadReceiver(this);

	/**
	 * Converts with px = dp * densityDpi / 160, never below 1. For example, 160dp at 320dpi gives
	 * 320px.
	 */
	private static float dpToPx(float dp, Context context) {
		float px = dp
				* ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
		return ((px < 1) ? 1 : px);
	}

	final void updateFavouriteIcon() {
		boolean isFavourite = false;

		try {
			// Without an _id extra, contactId is -1 and the lookup uses "-1". Any exception leaves
			// the star off.
			isFavourite = ContactLookup.isFavourite(this, "" + contactId);
		} catch (Exception e) {
			Log.e("ShowDetailsActivity",
					"Could not load favourite data. cause (" + e.getMessage()
							+ ")");
		}

		if (isFavourite) {
			this.favouriteButton
					.setBackgroundResource(android.R.drawable.btn_star_big_on);
		} else {
			this.favouriteButton
					.setBackgroundResource(android.R.drawable.btn_star_big_off);
		}
	}

	private void sendDialerIntent(String actionType, String phoneNumber) {
		Intent dialerIntent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
		// The receiving side reads the number under the key given in actionType.
		dialerIntent.putExtra(actionType, phoneNumber);
		LocalBroadcastManager.getInstance(this).sendBroadcast(dialerIntent);
	}

	@Override
	public void onBackPressed() {
		// The first back press only hides the options panel and re-enables taps on the number
		// list.
		if (optionsLayout.getVisibility() == View.VISIBLE) {
			optionsLayout.setVisibility(View.GONE);
			phoneNumberList.setClickable(true);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		// Removes every non-digit, so "+1 (555) 123" becomes "1555123".
		phoneNumber = phoneNumber.replaceAll("\\D", "");

		switch (v.getId()) {
			case R.id.call_button:
				sendDialerIntent("startcall", phoneNumber);
				this.finish();
				Log.d("Call", phoneNumber);
				break;

			case R.id.sms_button:
				sendDialerIntent("startsms", phoneNumber);
				this.finish();
				Log.d("Call", phoneNumber);
				break;

			case R.id.ims_button:
				sendDialerIntent("startims", phoneNumber);
				this.finish();
				Log.d("Call", phoneNumber);
				break;

			default:
				break;
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phonebook_show_details);
		handler = new Handler(this.getMainLooper());
		contactName = this.getIntent().getStringExtra("name");
		// The value is -1 when the extra is absent.
		contactId = this.getIntent().getLongExtra("_id", -1);
		lookupKey = this.getIntent().getStringExtra("lookup");
		optionsLayout = (LinearLayout) this.findViewById(R.id.show_options_layout);
		callButton = (ImageButton) optionsLayout.findViewById(R.id.call_button);
		callButton.setOnClickListener(this);
		smsButton = (ImageButton) optionsLayout.findViewById(R.id.sms_button);
		smsButton.setOnClickListener(this);
		imsButton = (ImageButton) optionsLayout.findViewById(R.id.ims_button);
		imsButton.setOnClickListener(this);
		optionsLayout.setVisibility(View.GONE);
		detailsLayout = (LinearLayout) this.findViewById(R.id.show_details);
		LocalBroadcastManager.getInstance(this).registerReceiver(
				dialpadReceiver,
				new IntentFilter(
						"com.elvalio.dialer.dialpad_intent_filter"));
		favouriteButton = (ImageButton) this
				.findViewById(R.id.fav);
		favouriteButton
				.setOnClickListener(new FavouriteClickListener(this));
		updateFavouriteIcon();
		ArrayList<String> numbers = ContactLookup.getPhoneNumbers(this,
				"" + contactId);
		Display display = this.getWindowManager().getDefaultDisplay();
		Point size = new Point();

		// Display.getSize exists from API 13. Older devices use the deprecated getWidth and
		// getHeight, hence the SuppressWarnings.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			display.getSize(size);
			screenWidth = size.x;
			screenHeight = size.y;
		} else {
			screenWidth = display.getWidth();
			screenHeight = display.getHeight();
		}

		gestureDetector = new GestureDetector(this, this);
		contactImage = (ImageView) this.findViewById(R.id.contact_image);
		contactImage.setMinimumHeight((int) dpToPx(160, this));
		Uri photoUri = ContactLookup.getPhotoUri(this, contactId);

		if (photoUri == null) {
			photo = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.pic_phonebook_no_image);
		} else {
			BufferedInputStream buf = null;

			// If the stream cannot be opened, buf stays null. The null-photo check below then
			// falls back to the default image.
			try {
				buf = new BufferedInputStream(this.getContentResolver()
						.openInputStream(photoUri));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

			photo = BitmapFactory.decodeStream(buf);

			if (buf != null) {
				try {
					buf.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (photo == null) {
				photo = BitmapFactory.decodeResource(this.getResources(),
						R.drawable.pic_phonebook_no_image);
			}
		}

		// The scale factor only enlarges. For example, a 240x200 photo on a 480-wide screen gets
		// scale 2 and scaledHeight 400. The bitmap is then always resized to the full screen
		// width.
		float scale = (photo.getWidth() < screenWidth) ? screenWidth
				/ photo.getWidth() : 1;
		scaledHeight = photo.getHeight() * scale;
		photo = Bitmap.createScaledBitmap(photo, (int) screenWidth,
				(int) scaledHeight, false);
		// Centres a 160dp band. For example, with scaledHeight 400 and 160dp = 320px, the offset
		// is 40, so rows 40 to 360 are kept. A photo shorter than the band gets offset 0 and is
		// shown whole.
		imageOffset = (int) ((scaledHeight - dpToPx(160, this)) / 2);

		if (imageOffset <= 0) {
			imageOffset = 0;
		}

		croppedPhoto = Bitmap.createBitmap(photo, 0, imageOffset,
				photo.getWidth(), photo.getHeight() - (imageOffset * 2));
		contactImage.setImageBitmap(croppedPhoto);
		TextView name = (TextView) this.findViewById(R.id.display_name);
		phoneNumberList = (ListView) this.findViewById(R.id.phoneno);
		name.setText(contactName);
		phoneNumberList.setAdapter(new PhoneNumberAdapter(this, this, numbers));
	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(dialpadReceiver);
		super.onDestroy();
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		SessionManager.onActivityResumed();
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		scrolled = true;
		// Each scroll event reveals 5dp more at the top and at the bottom.
		int yOffset = (int) dpToPx(5, this);

		// grow the visible part of the photo while dragging down
		if (distanceY < 0) {
			if (imageOffset >= yOffset) {
				imageOffset -= yOffset;
				contactImage.setImageBitmap(Bitmap.createBitmap(photo, 0, imageOffset,
						photo.getWidth(), photo.getHeight() - (imageOffset * 2)));
			}
		}

		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			Log.d("Debug", "on Up");

			if (scrolled) {
				scrolled = false;
				// Restores the offset and the original crop, so the next drag starts from the
				// resting state.
				imageOffset = (int) ((scaledHeight - dpToPx(160, this)) / 2);
				contactImage.setImageBitmap(croppedPhoto);
			}
		}

		// Every touch is fed to the detector, which drives onScroll.
		return gestureDetector.onTouchEvent(event);
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();SessionManager.onUserLeaving();
	}
}
