/*
 * getInstance refreshes the shared progress dialog and the stored credentials on every call, and
 * keeps one instance per application context. connect opens the socket only when none is open and
 * starts a reader thread for it, and the tasks write their requests to getConnection. Each answer
 * is one line of tab-separated fields, and its first field is the answer's name.
 */
package com.elvalio.itelmobiledialer.mobilemoney;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.elvalio.itelmobiledialer.data.CallLogManager;
import com.elvalio.mobiledialer.raiyan_telecom_new.quick_net_23597.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * The connection to the transfer server (host and port from the settings). A reader thread takes
 * the server's answers: balances and statuses go to their stores, the others are broadcast to the
 * receivers of the pages as "fields" after the answer's name.
 */
public final class TransferHelper implements Runnable {

	public static ProgressDialog progressDialog;
	public static String userName;
	public static String password;

	private static TransferHelper instance;
	private final Context context;
	private volatile Socket socket;

	private TransferHelper(Context context) {
		this.context = context;
	}

	public static TransferHelper getInstance(Context activity) {
		// Each call replaces the shared dialog with one bound to the calling activity, so
		// dismissDialogs and answer act on the newest dialog.
		progressDialog = new ProgressDialog(activity);
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(activity);
		userName = settings.getString("user_name", "");
		password = settings.getString("password", "");
		// A new instance is made only on first use or when the application context differs, and it
		// keeps the application context rather than the activity.
		if (instance == null || instance.context != activity.getApplicationContext()) {
			instance = new TransferHelper(activity.getApplicationContext());
		}
		return instance;
	}

	/**
	 * synchronized so that two tasks connecting at once open a single socket; when a socket is
	 * already open, it returns at once.
	 */
	final synchronized void connect() {
		if (isConnected()) {
			return;
		}
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		String host = settings.getString("transfer_server_host", context.getString(R.string.transfer_server_host));
		String port = settings.getString("transfer_server_port", context.getString(R.string.transfer_server_port));
		try {
			Socket connection = new Socket();
			// Waits at most 5000 ms. A port setting that is not a number fails like an unreachable
			// host and leaves socket null.
			connection.connect(new InetSocketAddress(host, Integer.parseInt(port)), 5000);
			// socket is set before the reader starts, because run takes socket as its connection.
			socket = connection;
			new Thread(this, "transfer-server-reader").start();
		} catch (IOException | NumberFormatException e) {
			socket = null;
		}
	}

	final boolean isConnected() {
		// The volatile field is read once, so the null check and isClosed see the same socket.
		Socket connection = socket;
		return connection != null && !connection.isClosed();
	}

	final Socket getConnection() {
		return socket;
	}

	final void close() {
		Socket connection = socket;
		// Cleared before closing, so isConnected turns false at once; closing the socket also ends
		// the reader's blocking read.
		socket = null;
		if (connection != null) {
			try {
				connection.close();
			} catch (IOException ignored) {
			}
		}
	}

	@Override
	public final void run() {
		Socket connection = socket;
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8));
			// The loop runs until the server closes the stream or a read fails; then the socket is
			// closed and the dialogs are dismissed.
			for (String line; (line = in.readLine()) != null;) {
				// The limit -1 keeps trailing empty fields, e.g. "COST\t5\t" gives three fields,
				// the last one empty.
				answer(line.split("\t", -1));
			}
		} catch (IOException ignored) {
		}
		try {
			connection.close();
		} catch (IOException ignored) {
		}
		dismissDialogs();
	}

	static void dismissDialogs() {
		progressDialog.dismiss();
		MoneyTransferFragment.dismissProgressDialog();
		if (TransferConfirmFragment.progressDialog != null) {
			TransferConfirmFragment.progressDialog.dismiss();
		}
	}

	static void showProgressDialog(Context activity) {
		// The old dialog is dismissed first so only one shows, and the new one can be cancelled.
		progressDialog.dismiss();
		progressDialog = ProgressDialog.show(activity, activity.getString(R.string.getting_data), activity.getString(R.string.please_wait));
		progressDialog.setCancelable(true);
	}

	private void answer(String[] answer) {
		progressDialog.dismiss();
		// fields drops the answer's name, e.g. "BALANCE\t12.50" gives fields [12.50].
		String[] fields = Arrays.copyOfRange(answer, 1, answer.length);
		String action;
		switch (answer[0]) {
		case "BALANCE":
			MoneyTransferActivity.transactionInfo.balance = fields[0];
			return;
		case "STATUS":
			CallLogManager store = CallLogManager.getInstance(context);
			for (String field : fields) {
				// Entries without exactly one '=' are skipped; "42=3" sets transfer 42 to status
				// 3.
				String[] idStatus = field.split("=");
				if (idStatus.length == 2) {
					store.setTransferStatus(idStatus[0], Integer.parseInt(idStatus[1]));
				}
			}
			return;
		case "COUNTRIES":
			action = "counrty_list_action";
			break;
		case "TYPES":
			action = "bank_list_action";
			break;
		case "COST":
			action = "amount_action";
			break;
		// Any other answer name is broadcast to money_transfer_action.
		default:
			action = "money_transfer_action";
		}
		// setPackage keeps the broadcast inside this app, and the answer's name and fields travel
		// as extras.
		context.sendBroadcast(new Intent(action).setPackage(context.getPackageName())
				.putExtra("answer", answer[0]).putExtra("fields", fields));
	}
}
