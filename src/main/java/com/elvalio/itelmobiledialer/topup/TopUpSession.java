/*
 * Keeps one process-wide connection to the top-up server and routes its answers to the current
 * screen. connect opens the socket with a five-second timeout and starts a reader thread running
 * run. run splits each line on tabs and posts it to the main thread, where handle updates the
 * shared menus, selection and pending confirm and calls back the screen. Requests are written
 * through getConnection. Every answer dismisses the shared progress dialog.
 */
package com.elvalio.itelmobiledialer.topup;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.elvalio.itelmobiledialer.data.CallLogManager;
import com.elvalio.mobiledialer.raiyan_telecom_new.quick_net_23597.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * The one connection to the top-up server at the host and port of the settings. Its reader thread
 * hands every answer line to the main thread, where it lands in this state and on the waiting
 * screen.
 */
final class TopUpSession implements Runnable {
	static ProgressDialog progressDialog;
	static String codePrefix;
	static String codeSuffix;
	private static TopUpSession instance;

	OperatorGroup operatorGroup;
	ItemGroup itemGroup;
	/** The number being topped up and the server's code for the top-up to confirm. */
	TopUpItem selection;
	/**
	 * Set together with selection by a CONFIRM answer, and cleared with it by DONE.
	 */
	String pendingConfirm;
	Activity screen;
	private Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private Socket socket;
	private PrintWriter connection;

	static synchronized TopUpSession getInstance(Context context) {
		if (instance == null) {
			instance = new TopUpSession();
			codePrefix = context.getString(R.string.topup_code_prefix);
			codeSuffix = context.getString(R.string.topup_code_suffix);
			// The static fields are filled only on the first call, from the context passed then;
			// later calls only replace the application context.
			progressDialog = new ProgressDialog(context);
		}
		instance.context = context.getApplicationContext();
		return instance;
	}

	synchronized void connect() {
		if (socket != null) {
			close(socket);
		}
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		Socket s = new Socket();
		try {
			// Host and port come from the default settings, with resource values as fallback. A
			// port that is not a number throws NumberFormatException, an IllegalArgumentException,
			// so it is handled like a failed connect.
			s.connect(new InetSocketAddress(
					settings.getString("topup_server_host",
							context.getString(R.string.topup_server_host)),
					Integer.parseInt(settings.getString("topup_server_port",
							context.getString(R.string.topup_server_port)))), 5000);
			connection = new PrintWriter(new OutputStreamWriter(s.getOutputStream(),
					StandardCharsets.UTF_8), true);
			// socket is set before the thread starts, so run picks up this new socket.
			socket = s;
			new Thread(this).start();
		} catch (IOException | IllegalArgumentException e) {
			close(s);
			socket = null;
		}
	}

	synchronized boolean isConnected() {
		return socket != null && !socket.isClosed();
	}

	synchronized PrintWriter getConnection() {
		return connection;
	}

	private static void close(Socket s) {
		try {
			s.close();
		} catch (IOException e) {
			// already closed
		}
	}

	@Override
	public void run() {
		Socket s = socket;
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(),
					StandardCharsets.UTF_8));
			for (String line; (line = in.readLine()) != null;) {
				// The -1 limit keeps trailing empty fields, so a line ending in a tab still yields
				// its last, empty field.
				mainHandler.post(new TopUpAnswer(this, line.split("\t", -1)));
			}
		} catch (IOException e) {
			// the connection is gone; closed below
		}
		close(s);
		synchronized (this) {
			// Only the reader of the still-current socket posts CLOSED; one replaced by a later
			// connect stays silent. CLOSED matches no case in handle, so it only dismisses the
			// dialog.
			if (s == socket) {
				mainHandler.post(new TopUpAnswer(this, new String[] { "CLOSED" }));
			}
		}
	}

	/** Runs on the main thread for each answer line; every answer ends the wait. */
	void handle(String[] answer) {
		progressDialog.dismiss();
		switch (answer[0]) {
		case "GROUPS":
			operatorGroup = new OperatorGroup(answer);
			((MobileTopUpActivity) screen).showMenu();
			break;
		case "ITEMS":
			itemGroup = new ItemGroup(answer);
			((MobileTopUpActivity) screen).showMenu();
			break;
		case "CONFIRM":
			// Field 1 is kept as the code and field 2 as the shown name.
			selection = new TopUpItem(answer[2], answer[1]);
			pendingConfirm = answer[3];
			((MobileTopUpActivity) screen).showMenu();
			break;
		case "DONE":
			// Field 1 must parse as a long. After logging, the pending confirm is cleared and the
			// screen closed.
			CallLogManager.getInstance(context).addTopUp(Long.parseLong(answer[1]), answer[2],
					answer[3]);
			selection = null;
			pendingConfirm = null;
			screen.finish();
			break;
		case "STATUS":
			context.sendBroadcast(new Intent(
					"com.elvalio.itelmobiledialer.topup.TOP_UP_CHECK_STATUS").putExtra(
					"statuses", Arrays.copyOfRange(answer, 1, answer.length)));
			break;
		case "ERROR":
			Toast.makeText(context, answer[1], Toast.LENGTH_LONG).show();
			break;
		}
	}
}
