/*
 * Builds each request as its fields joined by tabs and ended by a newline, encodes it as UTF-8 and
 * writes it to the given socket; each public method only sets the leading keyword and the order of
 * the fields.
 */
package com.elvalio.itelmobiledialer.mobilemoney;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Writes the requests of the transfer server's line protocol: one line a request, fields apart by
 * tabs. TransferHelper reads the answers.
 */
final class TransferRequestSender {

	private TransferRequestSender() {
	}

	/**
	 * Errors are not passed to the caller: on an IOException the socket is closed, so later sends
	 * on it fail in the same way.
	 */
	private static void send(Socket connection, String... fields) {
		try {
			OutputStream out = connection.getOutputStream();
			// Locking the socket keeps lines from two threads from interleaving; this holds only
			// for writers that lock the same socket object.
			synchronized (connection) {
				out.write((String.join("\t", fields) + "\n").getBytes(StandardCharsets.UTF_8));
				out.flush();
			}
		} catch (IOException e) {
			try {
				connection.close();
			} catch (IOException ignored) {
			}
		}
	}

	static void requestCountries(Socket connection) {
		send(connection, "COUNTRIES");
	}

	/**
	 * For example, requestTypes(s, 7) writes "TYPES\t7\n".
	 */
	static void requestTypes(Socket connection, int countryId) {
		send(connection, "TYPES", String.valueOf(countryId));
	}

	static void requestBalance(Socket connection, String userName, String password) {
		send(connection, "BALANCE", userName, password);
	}

	static void requestCost(Socket connection, TransferDetails details, String userName, String password) {
		send(connection, "COST", userName, password, details.countryId, details.transactionType,
				details.accountType, details.amount);
	}

	static void requestPasswordCheck(Socket connection, String userName, String password) {
		send(connection, "PASSWORD", userName, password);
	}

	static void requestTransfer(Socket connection, TransferDetails details, String userName, String password) {
		send(connection, "TRANSFER", userName, password, details.countryId, details.transactionType,
				details.accountType, details.transactionNumber, details.amount, details.notificationNumber);
	}

	/**
	 * All ids travel in one field, separated by commas: {"4","9"} becomes "4,9".
	 */
	static void requestTransferStatus(Socket connection, String[] transactionIds, String userName, String password) {
		send(connection, "STATUS", userName, password, String.join(",", transactionIds));
	}
}
