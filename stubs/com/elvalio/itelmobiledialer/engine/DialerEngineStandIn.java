/*
 * Stand-in for the dialer engine (SIP signalling, media, IM transport, the operator's switch),
 * which is not part of this source. It does the host's part for the screens: it listens for their
 * requests on "com.elvalio.itelmobiledialer.dialerguiintent", records each one, answers the way
 * the engine would, and publishes the state fields the screens read.
 */
package com.elvalio.itelmobiledialer.engine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.elvalio.itelmobiledialer.data.CallLogManager;
import com.elvalio.itelmobiledialer.dialer.CallFrameGUIActivity;
import com.elvalio.itelmobiledialer.dialer.ITelMobileDialerGUI;
import com.elvalio.itelmobiledialer.ims.SendMessageActivity;
import com.elvalio.itelmobiledialer.media.NetworkQualityMonitor;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.video.VideoCallFrameActivity;
import com.elvalio.itelmobiledialer.video.VideoEncoder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DialerEngineStandIn extends BroadcastReceiver {
	/** Every request received, as "key=value" (array values joined with "|"). */
	public static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	private static DialerEngineStandIn running;
	final Context context;

	private DialerEngineStandIn(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized void start(Context context) {
		stop();
		running = new DialerEngineStandIn(context);
		requests.clear();
		SIPProvider.getInstance().IM = true;
		SIPProvider.getInstance().FILE_TRANSFER = true;
		LocalBroadcastManager.getInstance(running.context).registerReceiver(running,
				new IntentFilter("com.elvalio.itelmobiledialer.dialerguiintent"));
		setRegistered(true);
	}

	public static synchronized void stop() {
		if (running != null) {
			LocalBroadcastManager.getInstance(running.context).unregisterReceiver(running);
			running = null;
		}
	}

	/** Publishes the registration state and tells the screens listening for it. */
	public static void setRegistered(boolean registered) {
		SIPProvider.registered = registered;
		SIPProvider.securedConnection = registered;
		ITelMobileDialerGUI.statusText = registered ? "Registered" : "Not registered";
		ITelMobileDialerGUI.regStatus = ITelMobileDialerGUI.statusText;
		if (running != null) {
			Intent intent = new Intent("com.elvalio.dialer.dialpad_intent_filter");
			intent.putExtra("registered", registered);
			intent.putExtra("status", ITelMobileDialerGUI.statusText);
			LocalBroadcastManager.getInstance(running.context).sendBroadcast(intent);
			// chat
			LocalBroadcastManager.getInstance(running.context).sendBroadcast(new Intent(intent).setAction("com.elvalio.itelmobiledialer.messageintent"));
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle extras = intent.getExtras();
		if (extras == null) {
			return;
		}
		for (String key : extras.keySet()) {
			Object value = extras.get(key);
			requests.add(key + "=" + (value instanceof String[] ? TextUtils.join("|", (String[]) value) : value));
			handle(key, value);
		}
	}

	private void handle(String key, Object value) {
		switch (key) {
		// call screen
		case "startcall":
			begin((String) value, 0);
			openCallScreen(context, (String) value, "outgoing");
			main.postDelayed(() -> sendCallEvent("ringing", 0), 1000);
			break;
		case "from_call":
			callRequest((String) value);
			break;
		// end call screen
		// chat
		case "startims":
			context.startActivity(new Intent(context, SendMessageActivity.class).putExtra("number", (String) value)
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			break;
		case "outgoingmessage":
		case "outgoinggroupmessage":
		case "outgoingfile":
		case "outgoinggroupfile":
			storeOutgoing(key, (String[]) value);
			break;
		case "creategroup":
			createGroup((String[]) value);
			break;
		case "addgroupmember":
		case "removegroupmember":
		case "changegroupname":
		case "leavegroup":
			changeGroup(key, value);
			break;
		default:
			break;
		}
	}

	// video
	/** The encoded video the screen handed on, one unit per entry, in order. */
	public static final List<byte[]> videoFrames = Collections.synchronizedList(new ArrayList<byte[]>());

	/** A video call is up: the engine opens the video screen and takes its encoded frames. */
	public static void startVideoCall(Context context) {
		videoFrames.clear();
		VideoEncoder.frameListener = new VideoEncoder.FrameListener() {
			@Override
			public void onEncodedFrame(byte[] frame, int flags) {
				videoFrames.add(frame);
			}
		};
		context.startActivity(new Intent(context, VideoCallFrameActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	// phone book
	/** The switch tells the engine that the number is a subscriber. */
	public static void subscribe(Context context, String number) {
		CallLogManager.getInstance(context).addSubscribedNumber(number);
	}

	// call screen
	/** Share of each second's 100 audio packets (10 ms frames) lost on the way, 0-100. */
	public static volatile int lossPercent;
	private static final Handler main = new Handler(Looper.getMainLooper());
	private static int sequence, seconds;

	private static void openCallScreen(Context context, String number, String fromDialer) {
		context.startActivity(new Intent(context, CallFrameGUIActivity.class).putExtra("number", number)
				.putExtra("from_dialer", fromDialer).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	/** A call comes in from the network: the call screen opens ringing. */
	public static void ringIncoming(String number) {
		begin(number, 1);
		openCallScreen(running.context, number, "incoming");
	}

	/** The call is answered (by the user's accept or, on an outgoing call, by the far end). */
	public static void answer() {
		main.removeCallbacks(CALL_SECOND);
		seconds = 0;
		callAnswered = true;
		sendCallEvent("answered", 0);
		main.postDelayed(CALL_SECOND, 1000);
	}

	// One second of the answered call: its audio packets reach the monitor, the timer moves on.
	private static final Runnable CALL_SECOND = new Runnable() {
		@Override
		public void run() {
			if (running == null) {
				return;
			}
			for (int i = 0; i < 100; i++, sequence++) {
				if (i >= lossPercent) {
					NetworkQualityMonitor.packetReceived(sequence);
				}
			}
			sendCallEvent("timer", ++seconds);
			main.postDelayed(this, 1000);
		}
	};

	private void callRequest(String request) {
		AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		boolean on = request.startsWith("start_");
		if (request.equals("accept")) {
			answer();
		} else if (request.equals("reject")) {
			hangUp();
		} else if (request.endsWith("_mute")) {
			audio.setMicrophoneMute(on);
		} else if (request.endsWith("_speaker")) {
			audio.setSpeakerphoneOn(on);
		} else if (request.endsWith("_bluetooth")) {
			audio.setBluetoothScoOn(on);
		} else if (request.endsWith("_sound")) {
			audio.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL,
					on ? AudioManager.ADJUST_UNMUTE : AudioManager.ADJUST_MUTE, 0);
		}
	}

	/** The call ends (the user's end or decline, or the far end's hang-up): the engine records it. */
	public static void hangUp() {
		main.removeCallbacks(CALL_SECOND);
		sendCallEvent("ended", 0);
		if (callNumber != null && running != null) {
			int type = callType == 1 && !callAnswered ? 2 : callType;
			CallLogManager.getInstance(running.context).addCallLog(callNumber, type, callDate, callAnswered ? seconds : 0);
		}
		callNumber = null;
	}

	// The call record: number, 0 outgoing or 1 incoming, when it began, whether it was answered.
	private static String callNumber;
	private static int callType;
	private static long callDate;
	private static boolean callAnswered;

	private static void begin(String number, int type) {
		callNumber = number;
		callType = type;
		callDate = System.currentTimeMillis();
		callAnswered = false;
	}

	private static void sendCallEvent(String event, long time) {
		if (running != null) {
			LocalBroadcastManager.getInstance(running.context).sendBroadcast(
					new Intent("com.elvalio.dialer.broadcastfromdialer").putExtra("event", event)
							.putExtra("seconds", time));
		}
	}
	// end call screen

	// chat
	private static int groupCount;

	/** Stores a sent message as delivered to the engine, and tells the chat screens. */
	private void storeOutgoing(String key, String[] value) {
		CallLogManager store = CallLogManager.getInstance(context);
		boolean group = key.startsWith("outgoinggroup");
		int type = key.endsWith("file") ? fileType(value[1]) : CallLogManager.TYPE_TEXT;
		store.addMessage(group ? null : store.normalizeNumber(value[0]), group ? value[0] : null, CallLogManager.DIRECTION_OUT, type, value[1], CallLogManager.STATUS_SENT);
		answerChat("changestatus", true);
	}

	private static int fileType(String path) {
		String name = path.toLowerCase(java.util.Locale.ROOT);
		if (name.matches(".*\\.(jpe?g|png|gif|bmp|webp)")) {
			return CallLogManager.TYPE_IMAGE;
		}
		if (name.matches(".*\\.(mp4|3gp|webm|mkv)")) {
			return CallLogManager.TYPE_VIDEO;
		}
		return name.matches(".*\\.(amr|m4a|mp3|ogg|wav|aac)") ? CallLogManager.TYPE_AUDIO : CallLogManager.TYPE_FILE;
	}

	/** value: the members joined with ";", then the name. The creator is the group's admin. */
	private void createGroup(String[] value) {
		String id = "group" + (++groupCount) + "-" + System.currentTimeMillis();
		CallLogManager.getInstance(context).addGroup(id, value[1], value[0].split(";"), true);
		answerChat("groupcreated", id);
	}

	private void changeGroup(String key, Object value) {
		CallLogManager store = CallLogManager.getInstance(context);
		String[] args = value instanceof String[] ? (String[]) value : new String[] { (String) value };
		if (key.equals("addgroupmember")) {
			store.addGroupMembers(args[0], args[1].split(";"));
		} else if (key.equals("removegroupmember")) {
			store.removeGroupMembers(args[0], args[1].split(";"));
		} else if (key.equals("changegroupname")) {
			store.renameGroup(args[0], args[1]);
		} else {
			store.leaveGroup(args[0]);
		}
		answerChat("groupupdated", args[0]);
	}

	private static void answerChat(String key, Object value) {
		if (running == null) {
			return;
		}
		Intent intent = new Intent("com.elvalio.itelmobiledialer.messageintent");
		if (value instanceof Boolean) {
			intent.putExtra(key, (Boolean) value);
		} else {
			intent.putExtra(key, (String) value);
		}
		LocalBroadcastManager.getInstance(running.context).sendBroadcast(intent);
	}

	/** The engine's part when a message arrives: from a number, in a group when groupId is set. */
	public static void deliverMessage(Context context, String from, String groupId, String text) {
		CallLogManager store = CallLogManager.getInstance(context);
		store.addMessage(store.normalizeNumber(from), groupId, CallLogManager.DIRECTION_IN, CallLogManager.TYPE_TEXT, text, CallLogManager.STATUS_DELIVERED);
		answerChat("changestatus", true);
	}

	/** A number's presence changed (1 online, 2 busy, 3 away, 4 offline), with its note. */
	public static void setPresence(Context context, String number, int state, String note) {
		CallLogManager store = CallLogManager.getInstance(context);
		store.setPresence(store.normalizeNumber(number), state, note);
		answerChat("presence", store.normalizeNumber(number));
	}
}
