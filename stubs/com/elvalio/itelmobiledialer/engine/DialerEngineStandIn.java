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
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.elvalio.itelmobiledialer.data.CallLogManager;
import com.elvalio.itelmobiledialer.dialer.ITelMobileDialerGUI;
import com.elvalio.itelmobiledialer.ims.SendMessageActivity;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;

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
		// chat
		case "startims":
			context.startActivity(new Intent(context, SendMessageActivity.class).putExtra("number", (String) value)
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			break;
		case "outgoingmessage":
		case "outgoinggroupmessage":
		case "outgoingfile":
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

	// chat
	private static int groupCount;

	/** Stores a sent message as delivered to the engine, and tells the chat screens. */
	private void storeOutgoing(String key, String[] value) {
		CallLogManager store = CallLogManager.getInstance(context);
		boolean group = key.equals("outgoinggroupmessage");
		int type = key.equals("outgoingfile") ? fileType(value[1]) : CallLogManager.TYPE_TEXT;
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
