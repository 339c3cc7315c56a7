/*
 * Writes each top-up request as one line of tab-separated fields, the first naming the request, to
 * the writer the caller passes. The static methods share the private send helper and hold no
 * state.
 */
package com.elvalio.itelmobiledialer.topup;

import java.io.PrintWriter;

/**
 * Writes the top-up requests, one line each with tab-separated fields.
 */
final class TopUpSender {
	private TopUpSender() {
	}

	private static void send(PrintWriter connection, String... fields) {
		// Fields are joined as given, so a tab inside a field would read as a field break and a
		// line break would end the request early.
		connection.println(String.join("\t", fields));
	}

	static void sendCodePrefix(PrintWriter connection, String codePrefix) {
		send(connection, "MENU", codePrefix);
	}

	static void sendOperatorSelection(PrintWriter connection, String groupKey, String groupCode) {
		send(connection, "SELECT", groupKey, groupCode);
	}

	static void sendTopUp(PrintWriter connection, String number, String operatorCode,
			String amountCode) {
		send(connection, "TOPUP", number, operatorCode, amountCode);
	}

	static void sendConfirm(PrintWriter connection, String operatorCode, String number,
			String selectionCode) {
		send(connection, "CONFIRM", operatorCode, number, selectionCode);
	}

	static void loadTopUpLog(PrintWriter connection, String[] logIds, String codePrefix) {
		// The ids go as one comma-joined field after the prefix, e.g. ids {"7","9"} give the
		// fields STATUS, the prefix and 7,9.
		send(connection, "STATUS", codePrefix, String.join(",", logIds));
	}
}
