/*
 * Runs a chat screen for one peer or a group, and sends every outgoing action as a string-array
 * extra on the dialer GUI local broadcast. onCreate reads the intent into the static number,
 * groupId and isGroup fields, builds the views, and starts both the message loader and the
 * thumbnail loader. It registers a MessageBroadcastReceiver for the message intent action, and
 * onDestroy unregisters it. onLoadFinished swaps each cursor into the adapter and uses messageSent
 * and the load keys to choose how the list scrolls. Media options start other activities under
 * request codes 101 to 104, and onActivityResult routes each result back through sendFile.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.elvalio.itelmobiledialer.afilechooser.FileChooserActivity;
import com.elvalio.itelmobiledialer.afilechooser.FilePaths;
import com.elvalio.itelmobiledialer.asyncloading.CacheParams;
import com.elvalio.itelmobiledialer.asyncloading.DisplayUnits;
import com.elvalio.itelmobiledialer.asyncloading.PlatformInfo;
import com.elvalio.itelmobiledialer.asyncloading.ThumbnailLoader;
import com.elvalio.itelmobiledialer.data.CallLogManager;
import com.elvalio.itelmobiledialer.dialer.ITelMobileDialerGUI;
import com.elvalio.itelmobiledialer.dialogues.ConfirmDialogue;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.util.ContactLookup;
import com.elvalio.itelmobiledialer.util.ContactNumberReader;
import com.elvalio.itelmobiledialer.util.DialerUtil;
import com.elvalio.itelmobiledialer.util.Emoticon;
import com.elvalio.itelmobiledialer.util.EmoticonList;
import com.elvalio.itelmobiledialer.util.SessionManager;
import com.elvalio.mobiledialer.raiyan_telecom_new.quick_net_23597.R;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Chat screen for one number or, when "selectednumbers" or a group id is given, a group. The
 * public static fields are shared by every instance and outlive it, so they must be reset
 * explicitly, as onDestroy does for number once no chat is in front. A chat puts its own number
 * back when it comes to the front again.
 */
public class SendMessageActivity extends FragmentActivity implements LoaderManager.LoaderCallbacks, PopupWindow.OnDismissListener, SoundRecordedListener, EmoticonSelectedListener, FileTransferOptionListener {
	public static Long lastMessageId;
	/**
	 * Set by sendTextMessage. The next finished load reads it to scroll to the end, then clears
	 * it.
	 */
	public static boolean messageSent = false;
	/**
	 * True from onResume until onPause. onDestroy clears number only while this is false, so a
	 * resumed chat keeps its number.
	 */
	public static boolean activityVisible = false;
	/**
	 * The normalized one-to-one peer, shared by every instance. onCreate sets it to null for a
	 * group opened without a number extra.
	 */
	public static String number = "";
	/**
	 * Set only when onCreate finds a number extra (false) or a selectednumbers extra (true). With
	 * neither extra, it keeps the value an earlier instance left.
	 */
	public static boolean isGroup = false;
	/**
	 * Passed as the compose extra whenever a picked contact opens a new chat, so that screen
	 * starts prefilled.
	 */
	public static String composeText = "";
	public static String draftText = "";
	/**
	 * Read once by onDismiss, which clears it before launching the contact picker.
	 */
	public static boolean pickContactOnDismiss = false;
	/**
	 * Holds the empty photo file created before request 101, or the video path resolved for
	 * request 103. A canceled capture deletes the file at this path.
	 */
	private static String mediaPath = null;
	/**
	 * Subtracted from the screen width to size popups. For example, a 1080 px screen where dpToPx
	 * gives 450 px for this value yields popupWidth 630.
	 */
	private static float thumbnailWidthDp = 150;
	/**
	 * Null for a one-to-one chat and for a group still being created. While null, texts and files
	 * go to number instead.
	 */
	public static String groupId;
	/**
	 * This instance's own peer, kept so onResume can put it back into the shared static number.
	 */
	private String peerNumber;
	ThumbnailLoader imageLoader;
	int displayMode;
	HashMap contactNames;
	Rect anchorRect, buttonRect;
	int popupOffsetX, popupOffsetY, popupMarginPx, menuHeight, popupWidth, screenHeight;
	private int screenWidth;
	int thumbnailSize;
	HashSet pendingIds;

	Bitmap placeholderImage, videoPlaceholder, filePlaceholder;
	Bitmap audioPlaceholder;
	private Handler handler;

	/**
	 * onLoadFinished compares loadedCount against this page size to decide whether to scroll to
	 * the bottom.
	 */
	final int pageSize = 50;
	private int lastCount = 0;
	int loadedCount = 0;
	/**
	 * onLoadFinished copies currentLoadKey into previousLoadKey. A difference between the two
	 * therefore means a new page was requested since the last load.
	 */
	int currentLoadKey = 1;
	private int previousLoadKey = 1;

	boolean scrollToBottom = false;

	// UI References
	EditText messageInput = null;
	ListView messageList = null;
	private LinearLayout showOptionsLayout = null;
	private ImageView headerIcon = null;
	ImageView stateIcon = null;
	TextView nameView = null;

	private TextView numberView = null;
	private LinearLayout contactInfoBar = null;
	ImageButton sendButton = null;

	private ImageButton emoticonButton = null;
	ImageButton soundButton = null;
	MessageAdapter messageAdapter;
	String groupName;
	private boolean isReady = false;
	private volatile boolean isRunning = true;
	String[] groupMembers = null;
	/**
	 * Both flags default to true and change only for a group with a known id. That lets one-to-one
	 * chats and groups still being created keep the menu and the input.
	 */
	private boolean canAddMembers = true;
	private boolean canManage = true;
	ImageView menuButton;

	SendingHelper sendingHelper;

	/**
	 * Request code for the contact picker started in onDismiss. The onActivityResult branch for
	 * 100 handles that result, where this field is shadowed by the parameter.
	 */
	private final int requestCode = 100;

	FrameLayout emoPadContainer;
	private String draftMessage = "";
	public AttachmentPopup attachmentPopup;
	View optionsLayout;
	int selectedButtonId;
	private ImageButton fileTransferButton;

	Map messageMap = new HashMap();
	CallLogManager contactManager;
	CountDownTimer timer = null;
	int visiblePosition = 0;
	/**
	 * Set through markCursorLoaded. Until it is set, onLoadFinished only fills the adapter and
	 * skips all scroll decisions.
	 */
	boolean cursorLoaded = false;

	/**
	 * Created with this activity. It is registered for the message intent action in onCreate and
	 * unregistered in onDestroy.
	 */
	private BroadcastReceiver messageReceiver = new MessageBroadcastReceiver(this);

	/**
	 * Does nothing with empty input and only shows a toast while unregistered. Otherwise it
	 * broadcasts the text, and clears the input only after the broadcast is sent.
	 */
	void sendTextMessage() {
		String text = messageInput.getText().toString();
		if (SIPProvider.registered) {
			if (!messageInput.getText().toString().equals("")) {
				messageSent = true;
				if (groupId == null) {
					sendBroadcastAction("outgoingmessage", contactManager.normalizeNumber(number), text);
				} else {
					sendBroadcastAction("outgoinggroupmessage", groupId, text);
				}
				messageInput.setText("");
			}
		} else {
			Toast.makeText(SendMessageActivity.this, R.string.dialer_not_registered, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Returns the view's bounds in screen pixels, or null for a null view or when
	 * getLocationOnScreen throws. For example, a 100x40 view at (20,300) gives the rect
	 * (20,300,120,340).
	 */
	public static Rect getScreenRect(View view) {
		Rect bounds = null;

		int[] coords = new int[2];
		if(view == null)
			return bounds;
		try {
			view.getLocationOnScreen(coords);
		} catch (NullPointerException e) {
			return bounds;
		}

		bounds = new Rect();
		bounds.left = coords[0];
		bounds.top = coords[1];
		bounds.right = bounds.left + view.getWidth();
		bounds.bottom = bounds.top + view.getHeight();

		return bounds;
	}

	/**
	 * Returns the DATA column of the first row, or null without a cursor or a row. The cursor is
	 * closed in finally even when the query or the column lookup throws.
	 */
	private static String getPathFromUri(Context context, Uri contentUri) {
		Cursor cursor = null;
		try {
			String[] proj = { MediaStore.Images.Media.DATA };
			cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
			if (cursor == null)
				return null;
			// A provider without a DATA column throws here. The exception reaches the caller after
			// the finally block closes the cursor.
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			if (!cursor.moveToFirst())
				return null;
			return cursor.getString(column_index);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	// Shows the panel of the pressed button, or hides it when the same button is pressed again
	void toggleBottomPanel(View view) {
		// Pressing the same button while its panel is hidden falls through to the else branch and
		// shows a fresh panel.
		if (selectedButtonId == view.getId() && emoPadContainer.getVisibility() == View.VISIBLE) {
			emoPadContainer.setVisibility(View.GONE);
		} else {
			selectedButtonId = view.getId();
			emoPadContainer.setVisibility(View.VISIBLE);
			if (view.getId() == R.id.button_emoticon) {
				// Every press builds a new fragment and replaces whatever the container held, so
				// the previous panel's state is not kept.
				getSupportFragmentManager().beginTransaction().replace(R.id.emo_pad_container, new EmoticonPadFragment(), "emopadfragment").commit();
			} else if (view.getId() == R.id.button_filetransfer) {
				getSupportFragmentManager().beginTransaction().replace(R.id.emo_pad_container, new FileTransferFragment(), "filetransferfragment").commit();
			} else if (view.getId() == R.id.button_sound) {
				getSupportFragmentManager().beginTransaction().replace(R.id.emo_pad_container, new SoundRecorderFragment(), "soundrecorderfragment").commit();
			}
		}
	}

	/**
	 * Carries one plain string extra under the given key, unlike sendBroadcastAction, which always
	 * sends a two-element array.
	 */
	void sendDialerIntent(String key, String value) {
		Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
		intent.putExtra(key, value);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	void requestGroupCreation(String[] members, String name) {
		Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
		// Members are joined with semicolons and paired with the name. For example, members 123
		// and 456 with the name Team become {"123;456", "Team"}.
		intent.putExtra("creategroup", new String[] { DialerUtil.join(";", members), name });
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	/**
	 * Every outgoing action uses the same shape: the key names the action, and the array holds the
	 * destination first and the payload second.
	 */
	private void sendBroadcastAction(String key, String destination, String value) {
		Intent i = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
		String[] values = { destination, value };
		i.putExtra(key, values);
		LocalBroadcastManager.getInstance(SendMessageActivity.this).sendBroadcast(i);
	}

	void changeGroupName(String name) {
		// The title and groupName update right after the broadcast, without waiting for any reply.
		sendBroadcastAction("changegroupname", groupId, name);
		groupName = name;
		nameView.setText(name);
	}

	void showMembersDialog(String[] members) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// Any earlier dialog tagged "dialog" is removed first, so only one member dialog is shown.
		// The back-stack entry lets Back remove it.
		Fragment previous = getSupportFragmentManager().findFragmentByTag("dialog");
		if (previous != null) {
			transaction.remove(previous);
		}
		transaction.addToBackStack(null);
		GroupDisplayDialog.newInstance(members, groupName, groupId).show(transaction, "dialog");
	}

	/**
	 * Requires groupMembers to be non-null. Each member's contact name is cached in contactNames;
	 * when the lookup returns null or empty, the number itself is cached instead.
	 */
	final void updateParticipants() {
		String nameDisplay = "";
		for (int x = 0; x < groupMembers.length; x++) {
			String part = ContactLookup.getContactName(SendMessageActivity.this, groupMembers[x]);
			String comma = x < groupMembers.length - 1 ? ", " : "";
			if (part != null && !part.equals("")) {
				nameDisplay += part + comma;
				contactNames.put(groupMembers[x], part);
			} else {
				nameDisplay += groupMembers[x] + comma;
				contactNames.put(groupMembers[x], groupMembers[x]);
			}
		}
		
		// Three members, for example, show "3 participants". An empty member list also hides the
		// input, so nothing can be typed to nobody.
		numberView.setText(String.valueOf(groupMembers.length) + " participants");
		if(groupMembers.length <= 0) {
			messageInput.setVisibility(View.GONE);
		}
		else
			messageInput.setVisibility(View.VISIBLE);
	}

	/**
	 * As with texts, a file goes to the group id in a known group, and otherwise to the normalized
	 * one-to-one number.
	 */
	private void sendFile(String filepath) {
		// While unregistered, the file is not queued; the user only sees a toast.
		if (SIPProvider.registered) {
			if (groupId == null) {
				sendBroadcastAction("outgoingfile", contactManager.normalizeNumber(number), filepath);
			} else {
				sendBroadcastAction("outgoinggroupfile", groupId, filepath);
			}
		} else {
			Toast.makeText(SendMessageActivity.this, R.string.dialer_not_registered, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Also called from onPrepareOptionsMenu, so every menu key press flips this custom layout.
	 */
	final void toggleOptions() {
		if (optionsLayout.getVisibility() == View.GONE) {
			optionsLayout.setVisibility(View.VISIBLE);
		} else {
			optionsLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * A null path is ignored, and the result of delete is not checked.
	 */
	private static void deleteLocalFile(String path) {
		if (path == null) {
			return;
		}
		File f = new File(path);
		f.delete();
	}

	/**
	 * Reverses what onCreate hides when the member flag forbids managing the chat.
	 */
	void showSendingLayout() {
		menuButton.setVisibility(View.VISIBLE);
		findViewById(R.id.message_sending_layout).setVisibility(View.VISIBLE);
	}

	void markCursorLoaded() {
		cursorLoaded = true;
	}

	/**
	 * Routes results by request code: 1001 adds people, 1002 removes people, 100 picks a contact,
	 * 101 is a photo, 102 the file chooser, 103 a video and 104 the gallery. The Return Action
	 * check at the end runs for any result that carries data.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1001) {
			if (resultCode == RESULT_OK) {
				ArrayList<String> selectedNumbers = data.getStringArrayListExtra("selectednumbers");
				String groupname = data.getStringExtra("groupname");

				// In a group, the picked numbers are joined with semicolons and sent as new
				// members. In a one-to-one chat, this screen finishes and a new one opens with the
				// picked numbers and create_group set, so onCreate builds a group and posts
				// CreateGroupTask.
				if (isGroup) {
					sendBroadcastAction("addgroupmember", groupId, DialerUtil.join(";", selectedNumbers.toArray(new String[selectedNumbers.size()])));
				} else {
					finish();
					// The current peer is appended so the new group includes them. For example,
					// picking A and B in a chat with C gives members A, B and C.
					selectedNumbers.add(number);
					Log.d("MobileDialer", "Selected numbers " + selectedNumbers);
					Intent intent = new Intent(this, SendMessageActivity.class);
					intent.putExtra("selectednumbers", selectedNumbers.toArray(new String[selectedNumbers.size()]));
					intent.putExtra("groupname", groupname);
					intent.putExtra("create_group", true);
					startActivity(intent);
				}
			}
		} else if (requestCode == 1002) {
			if (resultCode == RESULT_OK) {
				ArrayList<String> selectedNumbers = data.getStringArrayListExtra("selectednumbers");
				sendBroadcastAction("removegroupmember", groupId, DialerUtil.join(";", selectedNumbers.toArray(new String[selectedNumbers.size()])));
			}
		} else if (requestCode == 100) {
			if (resultCode == RESULT_OK) {
				Uri contactData = data.getData();
				List<String> phoneNumbers = ContactNumberReader.getInstance().getPhoneNumbers(this, contactData);

				int howManyNums = phoneNumbers.size();
				// Fewer than two entries count as no number found. Exactly two open a chat with
				// the entry at index 1. More than two are offered in ConfirmDialogue, whose pick
				// comes back through the Return Action branch below.
				if (howManyNums < 2) {
					Toast.makeText(SendMessageActivity.this, R.string.no_number_found, Toast.LENGTH_LONG).show();
				} else if (howManyNums == 2) {
					Intent newIntent = new Intent(SendMessageActivity.this, SendMessageActivity.class);
					newIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					// Non-digits are stripped. For example, "+12 345-67" becomes "1234567".
					newIntent.putExtra("number", phoneNumbers.get(1).replaceAll("\\D", ""));
					newIntent.putExtra("compose", composeText);
					startActivity(newIntent);
				} else {
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("PhoneList", (Serializable) phoneNumbers);

					Intent newIntent = new Intent(SendMessageActivity.this, ConfirmDialogue.class);
					newIntent.putExtra("Action", "PickFromMultipleContactsForText");
					newIntent.putExtra("ListOfNumbers", mBundle);

					startActivityForResult(newIntent, 0);
				}

			} else if (resultCode == RESULT_CANCELED) {
				Toast.makeText(SendMessageActivity.this, "No contacts selected.", Toast.LENGTH_SHORT).show();
			}
		} else if (requestCode == 101) {// Taking image from on device camera
			if (resultCode == RESULT_OK) {
				// mediaPath is the file created before the camera was launched. When it is
				// missing, nothing is sent.
				if (mediaPath != null) {
					String file = mediaPath;
					// The media scanner broadcast makes the photo visible to other apps. A failure
					// there is only logged, and the file is still sent.
					Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					try {
						File f = new File(file);
						Uri contentUri = Uri.fromFile(f);
						mediaScanIntent.setData(contentUri);
						SendMessageActivity.this.sendBroadcast(mediaScanIntent);
					} catch (Exception e) {
						Log.e("MobileDialer", "Eexption in adding Image or video to gallery");
						e.printStackTrace();
					}
					Log.d("MobileDialer", "On activity result ok for image capture");
					Log.d("MobileDialer", "Current photo path : " + mediaPath);
					sendFile(mediaPath);
				} else {
					Toast.makeText(this, "Something went wrong", Toast.LENGTH_SHORT).show();
				}

			} else if (resultCode == RESULT_CANCELED) {
				Toast.makeText(getApplicationContext(), "Image capture cancelled", Toast.LENGTH_SHORT).show();
				// createTempFile already made an empty file for the capture, so a cancel removes
				// it.
				deleteLocalFile(mediaPath);
				Log.d("MobileDialer", "Image capture canceled");
			}
		} else if (requestCode == 102) {// A file is selected
			if (resultCode == RESULT_OK) {
				Uri uri = data.getData();

				// Unlike the gallery branch, this path is sent without a null or locality check
				// and is shown in a toast.
				String finalPath = FilePaths.getPath(this, uri);
				sendFile(finalPath);
				Toast.makeText(this, finalPath, Toast.LENGTH_SHORT).show();
			} else if (resultCode == RESULT_CANCELED) {
				Toast.makeText(this, "File selection canceled", Toast.LENGTH_SHORT).show();
			}
		} else if (requestCode == 103) {// Getting Video from on device
										// camera
			if (resultCode == RESULT_OK) {
				Log.d("MobileDialer", "On activity result ok for Video capture");
				// Result data may be null here, so both the data and its Uri are checked before
				// the path is resolved into mediaPath.
				Uri videoUri = data == null ? null : data.getData();
				mediaPath = videoUri == null ? null : getPathFromUri(this, videoUri);
				Log.d("MobileDialer", "Current video path " + mediaPath);
				if (mediaPath != null) {
					sendFile(mediaPath);
				} else {
					Toast.makeText(this, "Something went wrong", Toast.LENGTH_SHORT).show();
				}
			} else if (resultCode == RESULT_CANCELED) {
				Toast.makeText(getApplicationContext(), "Video capture cancelled", Toast.LENGTH_SHORT).show();
				deleteLocalFile(mediaPath);
				Log.d("MobileDialer", "Video capture canceled");
			}
		} else if (requestCode == 104) {// Getting picture from gallery
			if (resultCode == RESULT_OK) {
				Uri uri = data.getData();
				Log.d("MobileDialer", "Uri " + uri);
				String finalPath = FilePaths.getPath(this, uri);
				Log.d("MobileDialer", "File path " + finalPath);
				// Only a non-empty path that FilePaths reports as local is sent. Anything else
				// produces a toast.
				if (finalPath == null || finalPath.length() == 0 || !FilePaths.isLocal(finalPath)) {
					Toast.makeText(this, "The selected file is not locally stored", Toast.LENGTH_LONG).show();
				} else {
					sendFile(finalPath);
				}
			} else if (resultCode == RESULT_CANCELED) {
				Toast.makeText(this, "Image selection canceled", Toast.LENGTH_SHORT).show();
			}
		}

		// ConfirmDialogue is started with request code 0, which matches none of the branches
		// above, so its pick is handled only here.
		if (data != null) {
			if (data.hasExtra("Return Action")) {
				if (data.getStringExtra("Return Action").equals("PickFromMultipleContactsForText")) {
					String selectedNumber = data.getStringExtra("NumberPicked");

					Intent newIntent = new Intent(SendMessageActivity.this, SendMessageActivity.class);
					newIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					newIntent.putExtra("number", selectedNumber.replaceAll("\\D", ""));
					newIntent.putExtra("compose", composeText);
					startActivity(newIntent);
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ims_message);
		// Keeps the keyboard closed when the chat opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		handler = new Handler();

		contactManager = CallLogManager.getInstance(this);

		// The static groupId is overwritten by every new instance, and becomes null when the extra
		// is missing.
		groupId = getIntent().getStringExtra("groupid");
		groupName = getIntent().getStringExtra("groupname");
		// A missing or empty name falls back to "Group".
		groupName = groupName == null || groupName.length() == 0 ? "Group" : groupName;

		number = getIntent().getStringExtra("number");
		number = contactManager.normalizeNumber(number);

		boolean createGroup = getIntent().getBooleanExtra("create_group", false);

		// dp values are multiplied by the display density. At density 2.0, the offsets become -80
		// and -380 px and the margin becomes 10 px.
		popupOffsetX = (int) (-1 * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics()));
		popupOffsetY = (int) (-1 * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 190, getResources().getDisplayMetrics()));
		popupMarginPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
		attachmentPopup = new AttachmentPopup(this);
		attachmentPopup.setOnDismissListener(this);

		contactNames = new HashMap();

		// The assignment inside the test reads the raw number extra again. When it is absent, the
		// chat becomes a group only if selectednumbers is given, and each member is normalized.
		if ((number = getIntent().getStringExtra("number")) == null) {
			String[] groupMemberList = getIntent().getStringArrayExtra("selectednumbers");
			if (groupMemberList != null) {
				isGroup = true;
				groupMembers = new String[groupMemberList.length];
				Log.d("MobileDialer", "Group members ");
				for (int x = 0; x < groupMemberList.length; x++) {
					groupMembers[x] = contactManager.normalizeNumber(groupMemberList[x]);
					Log.d("MobileDialer", "" + groupMembers[x]);
				}
			}
		} else {
			isGroup = false;
			number = contactManager.normalizeNumber(number);
		}
		// Captured after both branches, so for a group opened without a number this holds null.
		peerNumber = number;

		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		// Below API 13, the deprecated getWidth and getHeight are used; later versions read both
		// from getSize.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
			screenWidth = display.getWidth();
		} else {
			Point size = new Point();
			display.getSize(size);
			screenWidth = size.x;
		}
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
			screenHeight = display.getHeight();
		} else {
			Point size = new Point();
			display.getSize(size);
			screenHeight = size.y;
		}

		popupWidth = screenWidth - DisplayUnits.dpToPx(thumbnailWidthDp, this);

		showOptionsLayout = (LinearLayout) findViewById(R.id.show_options_layout);
		showOptionsLayout.setVisibility(View.GONE);
		findViewById(R.id.emo_pad_container).setVisibility(View.GONE);

		// Capture UI references
		messageInput = (EditText) findViewById(R.id.message_out);
		messageInput.setOnEditorActionListener(new MessageEditorActionListener(this));
		// The text watcher is attached only in file-transfer mode, the same mode in which the send
		// button is hidden below.
		if (SIPProvider.getInstance().FILE_TRANSFER)
			messageInput.addTextChangedListener(new MessageTextWatcher(this));
		messageList = (ListView) findViewById(R.id.message_list);
		messageList.requestFocus();

		// Init the adapter
		messageAdapter = new MessageAdapter(this);
		messageList.setAdapter(messageAdapter);
		// Loader id 0 makes onCreateLoader build a MessageLoader, whose cursor arrives in
		// onLoadFinished.
		getSupportLoaderManager().initLoader(0, null, this);

		sendButton = (ImageButton) findViewById(R.id.button_send);
		sendButton.setOnClickListener(new SendClickListener(this));
		
		emoPadContainer = (FrameLayout) findViewById(R.id.emo_pad_container);

		fileTransferButton = (ImageButton) findViewById(R.id.button_filetransfer);
		fileTransferButton.setOnClickListener(new FileTransferClickListener(this));

		emoticonButton = (ImageButton) findViewById(R.id.button_emoticon);
		emoticonButton.setOnClickListener(new EmoticonClickListener(this));

		soundButton = (ImageButton) findViewById(R.id.button_sound);
		soundButton.setOnClickListener(new SoundClickListener(this));

		stateIcon = (ImageView) findViewById(R.id.state);
		nameView = (TextView) findViewById(R.id.name);
		numberView = (TextView) findViewById(R.id.number);
		if (isGroup) {
			stateIcon.setVisibility(View.GONE);
		}
		// The online state sets the icon first. A presence of 1 to 4 then overrides it, and any
		// other presence value leaves the online-state icon.
		if (contactManager.getOnlineState(number) == 1)
			stateIcon.setImageResource(android.R.drawable.presence_online);
		else
			stateIcon.setImageResource(android.R.drawable.presence_offline);
		if (!isGroup) {
			String displayedName = ContactLookup.getContactName(SendMessageActivity.this, number);
			if (displayedName != null && !displayedName.equals("")) {
				nameView.setText(displayedName);
				numberView.setText(number);
				contactNames.put(number, displayedName);
			} else {
				nameView.setText(number);
				numberView.setText(R.string.unknown);
				contactNames.put(number, number);
			}

		} else {
			updateParticipants();
			// A group without an id is still being created, so the input stays disabled with a
			// wait hint.
			if (groupId == null) {
				nameView.setText(groupName);
				messageInput.setEnabled(false);
				messageInput.setHint("Please wait...");
			} else {
				// The stored group name replaces the one from the intent extra.
				groupName = CallLogManager.getInstance(this).getGroupName(groupId);
				nameView.setText(groupName);
			}
		}

		int sipPresence = contactManager.getPresenceStatus(number);

		if (sipPresence == 1) //ONLINE
			stateIcon.setImageResource(android.R.drawable.presence_online);
		else if (sipPresence == 4) //OFFLINE
			stateIcon.setImageResource(android.R.drawable.presence_offline);
		else if (sipPresence == 2) //BUSY
			stateIcon.setImageResource(android.R.drawable.presence_busy);
		else if (sipPresence == 3) // AWAY
			stateIcon.setImageResource(android.R.drawable.presence_away);

		contactInfoBar = (LinearLayout) findViewById(R.id.contact_info_bar);
		contactInfoBar.setOnClickListener(new ContactInfoClickListener(this));

		menuButton = (ImageView) findViewById(R.id.imageViewMenu);
		menuButton.setOnClickListener(new MenuClickListener(this));

		optionsLayout = findViewById(R.id.include_options_layout);
		TextView addPeople = (TextView) findViewById(R.id.textViewAddPeople);
		TextView leaveChat = (TextView) findViewById(R.id.textViewLeaveChat);
		TextView removePeople = (TextView) findViewById(R.id.textViewRemovePeople);
		TextView changeName = (TextView) findViewById(R.id.textViewChangeGroupName);

		// One-to-one chats keep only Add People among the options.
		if (!isGroup) {
			leaveChat.setVisibility(View.GONE);
			removePeople.setVisibility(View.GONE);
			changeName.setVisibility(View.GONE);
		}

		// An admin flag of 1 allows removing people, and a member flag of 1 allows sending and
		// opening the menu. Both are read only for a group with a known id.
		if (groupId != null) {
			canAddMembers = CallLogManager.getInstance(this).getAdminFlag(groupId) == 1;
			canManage = CallLogManager.getInstance(this).getMemberFlag(groupId) == 1;
		}

		if (!canManage) {
			menuButton.setVisibility(View.GONE);
			findViewById(R.id.message_sending_layout).setVisibility(View.GONE);
		}

		if (!canAddMembers) {
			removePeople.setVisibility(View.GONE);
		}

		addPeople.setOnClickListener(new AddPeopleClickListener(this));

		removePeople.setOnClickListener(new RemovePeopleClickListener(this));

		leaveChat.setOnClickListener(new LeaveChatClickListener(this));

		changeName.setOnClickListener(new ChangeGroupNameClickListener(this));

		placeholderImage = BitmapFactory.decodeResource(getResources(), R.drawable.placeholder_medium);
		videoPlaceholder = BitmapFactory.decodeResource(getResources(), R.drawable.video_placeholder);
		filePlaceholder = BitmapFactory.decodeResource(getResources(), R.drawable.ic_file_icon_big);
		audioPlaceholder = BitmapFactory.decodeResource(getResources(), R.drawable.ic_audio_file_icon);

		Display defaultDisplay = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		// Thumbnails are a quarter of the screen width. For example, a 1080 px screen gives 270
		// px.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2)
			thumbnailSize = defaultDisplay.getWidth() / 4;
		else {
			Point size = new Point();
			defaultDisplay.getSize(size);
			thumbnailSize = size.x / 4;
		}

		messageList.setOnScrollListener(new MessageListScrollListener(this));

		CacheParams cacheParams = new CacheParams(this, "thumbs");
		// The memory cache gets a tenth of the maximum heap, in KB. For example, 268435456 bytes
		// gives 26214.4, which rounds to 26214.
		cacheParams.memoryCacheSize = Math.round(0.1f * Runtime.getRuntime().maxMemory() / 1024F);

		imageLoader = new ThumbnailLoader(this, thumbnailSize);
		imageLoader.setPlaceholder(placeholderImage);
		imageLoader.addImageCache(getSupportFragmentManager(), cacheParams);
		// init runs after the placeholder and cache are set on the loader.
		imageLoader.init();

		if (getIntent().hasExtra("compose")) {
			draftMessage = getIntent().getStringExtra("compose");
			messageInput.setText(draftMessage);
		}

		// The receiver is registered before changestatus is sent, so this instance's own receiver
		// also gets that broadcast.
		LocalBroadcastManager.getInstance(SendMessageActivity.this).registerReceiver(messageReceiver, new IntentFilter("com.elvalio.itelmobiledialer.messageintent"));

		Intent i = new Intent("com.elvalio.itelmobiledialer.messageintent");
		i.putExtra("changestatus", true);
		LocalBroadcastManager.getInstance(SendMessageActivity.this).sendBroadcast(i);

		updateStatus(ITelMobileDialerGUI.statusText);

		setOnlineState(SIPProvider.registered);

		displayMode = DialerUtil.getDisplayMode(SendMessageActivity.this);

		// Group creation is posted 100 ms later on the main handler, after onCreate has returned.
		if (createGroup) {
			handler.postDelayed(new CreateGroupTask(this), 100);
		}

		pendingIds = new HashSet();

		// Without file transfer, the file and sound buttons are hidden. With it, the send button
		// starts hidden.
		if (!SIPProvider.getInstance().FILE_TRANSFER) {
			fileTransferButton.setVisibility(View.GONE);
			soundButton.setVisibility(View.GONE);
		} else {
			sendButton.setVisibility(View.GONE);
		}

	}

	@Override
	protected void onDestroy() {
		// number is cleared only when no chat is in front, so a chat that is already resumed keeps
		// its own peer.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
		if (!activityVisible)
			number = "";
		super.onDestroy();

		// The thumbnail cache is closed after super.onDestroy.
		imageLoader.closeCache();
	}

	@Override
	public void onLoaderReset(Loader loader) {
		messageAdapter.swapCursor(null);
	}

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		final Cursor cursor = (Cursor) data;

		if (cursor != null) {
			messageAdapter.swapCursor(cursor);
			// For example, loadedCount 30 sets visiblePosition to 30 and scrolls to the bottom,
			// while 120 caps visiblePosition at 50 and does not.
			if (loadedCount < pageSize) {
				visiblePosition = loadedCount;
				scrollToBottom = true;
			} else {
				visiblePosition = pageSize;
				scrollToBottom = false;
			}

			Log.d("Position", "" + visiblePosition);

			if (cursorLoaded) {
				// A sent message scrolls to the end. A new page with a changed count restores the
				// earlier position, and a new page with the same count selects a position. The
				// same key with the same count only sets the scroll flag. The same key with a new
				// count takes no branch.
				if (messageSent) {

					messageList.post(new ListScrollToEnd(this));

					lastCount = cursor.getCount();
				} else if (currentLoadKey != previousLoadKey && loadedCount != lastCount) {
					messageList.post(new ListRestorePosition(this));
					lastCount = cursor.getCount();
				} else if (currentLoadKey != previousLoadKey && loadedCount == lastCount) {
					scrollToBottom = true;
					messageList.post(new ListSelectPosition(this));
				} else if (currentLoadKey == previousLoadKey && loadedCount == lastCount) {
					scrollToBottom = true;
				}
			}

			// Cleared here so only the load right after a send jumps to the end.
			messageSent = false;
			previousLoadKey = currentLoadKey;
		}
	}

	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		// The id and args are ignored, because only loader 0 is ever started.
		return new MessageLoader(this, this);
	}

	@Override
	public void onEmoticonSelected(int position) {
		Emoticon emo = EmoticonList.emoticons.get(position);
		// The emoticon text is always appended at the end, and setTextKeepState keeps the current
		// selection.
		messageInput.setTextKeepState(messageInput.getText() + emo.text);
	}

	@Override
	public void onSoundRecorded(String path) {
		// A null path means nothing was recorded. The panel closes before the file is sent.
		if (path != null) {
			Log.d("MobileDialer", "Audio file path " + path);
			emoPadContainer.setVisibility(View.GONE);
			sendFile(path);
		}
	}

	public final void setOnlineState(boolean state) {
		final int drawable = state ? R.drawable.active : R.drawable.inactive;
		// Posting to the handler created in onCreate runs the icon change on the main thread, so
		// this must not be called before onCreate.
		handler.post(new OnlineStateUpdater(this, drawable));
	}

	/**
	 * Options 0 to 3 are camera photo, camera video, gallery pick and file chooser. Any other
	 * position does nothing.
	 */
	@Override
	public void onFileTransferOptionSelected(int position) {
		if (position == 0) {
			Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

			// If no app can take the picture, nothing is started and mediaPath is left unchanged.
			if (takePictureIntent.resolveActivity(getPackageManager()) != null) {

				File photoFile = null;
				try {
					// The name uses GMT time in the form JPEG_yyyyMMdd_HHmmss_, and createTempFile
					// adds its own suffix before .jpg.
					SimpleDateFormat formater = new SimpleDateFormat("yyyyMMdd_HHmmss");
					formater.setTimeZone(TimeZone.getTimeZone("GMT"));
					String timeStamp = formater.format(new Date());
					String imageFileName = "JPEG_" + timeStamp + "_";
					File storageDir;
					if (PlatformInfo.hasPublicDirectories()) {
						storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
						if (!storageDir.exists()) {
							// mkdir creates only the last folder level, and its result is not
							// checked.
							storageDir.mkdir();
						}
					} else {
						storageDir = new File(Environment.getExternalStorageDirectory(), "Pictures");
						if (!storageDir.exists()) {
							storageDir.mkdir();
						}
					}

					// This creates an empty file on disk, which is why a canceled capture deletes
					// it.
					photoFile = File.createTempFile(imageFileName, ".jpg", storageDir);
					mediaPath = photoFile.getAbsolutePath();
				} catch (IOException e) {
					Log.e("MobileDialer", String.valueOf(e));
				}

				// After an IOException, photoFile stays null and the camera is not launched.
				if (photoFile != null) {
					takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
					startActivityForResult(takePictureIntent, 101);
				}
			}
		} else if (position == 1) {
			Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
			if (takeVideoIntent.resolveActivity(getPackageManager()) != null) {
				// The camera app chooses the video's file, so a cancel has none of ours to delete.
				mediaPath = null;
				startActivityForResult(takeVideoIntent, 103);
			}
		} else if (position == 3) {
			Intent intent = new Intent(SendMessageActivity.this, FileChooserActivity.class);
			startActivityForResult(intent, 102);

		} else if (position == 2) {
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			try {
				// If the gallery pick cannot start, the error is only printed.
				startActivityForResult(intent, 104);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public final void updateStatus(final String status) {
		// Posted to the main handler, like setOnlineState, so it may be called from other threads
		// once onCreate has run.
		handler.post(new StatusUpdater(this, status));
	}

	@Override
	public void onBackPressed() {
		// Back closes the bottom panel first, then the options layout, and only then leaves the
		// screen.
		FrameLayout fl = (FrameLayout) findViewById(R.id.emo_pad_container);
		if (fl.getVisibility() == View.VISIBLE) {
			fl.setVisibility(View.GONE);
		}

		else if (showOptionsLayout.getVisibility() == View.VISIBLE)
			showOptionsLayout.setVisibility(View.GONE);
		else
			super.onBackPressed();

	}

	@Override
	public void onDismiss() {
		// The flag is cleared before the picker starts, so one dismissal launches at most one
		// picker. The result returns under request code 100.
		if (pickContactOnDismiss) {
			pickContactOnDismiss = false;
			Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
			startActivityForResult(intent, requestCode);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Lets onDestroy clear the shared number when no chat is in front. The thumbnail loader
		// pauses and flushes its cache while the screen is hidden.
		activityVisible = false;
		imageLoader.setExitEarly(false);
		imageLoader.setPaused(true);
		imageLoader.flushCache();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Toggles the custom options layout each time the menu is prepared, whatever the menu
		// itself holds.
		toggleOptions();
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onResume() {
		// Both statics are set before super.onResume, so the shared number again points at this
		// chat's peer while it is in front.
		activityVisible = true;
		number = peerNumber;
		super.onResume();
		showOptionsLayout.setVisibility(View.GONE);
		SessionManager.onActivityResumed();
		
		// Resumes the thumbnail loader that onPause paused.
		imageLoader.setPaused(false);
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		// Tells SessionManager that the user is leaving, as opposed to onResume's
		// onActivityResumed.
		SessionManager.onUserLeaving();
	}

}
