/*
 * Stand-in for the operator's money-transfer server (the real one can't be had): a TCP line server
 * on this machine. Requests and answers are one line each, fields apart by tabs; an answer starts
 * with the request's name, and a refused request answers "NAME\tERROR\treason".
 *   COUNTRIES                          -> COUNTRIES\tid=name...
 *   TYPES id                           -> TYPES\ttype=account type,account type...
 *   BALANCE user password              -> BALANCE\tbalance
 *   COST user password country type account-type amount -> COST\tcost
 *   PASSWORD user password             -> PASSWORD\tOK
 *   TRANSFER user password country type account-type account amount notify -> TRANSFER\tid\tstatus
 *   STATUS user password id,id...      -> STATUS\tid=status...
 * Status: 2 pending, 1 success, 0 failure. A transfer takes amount + cost from the balance and is
 * pending until the next status request settles it: it succeeds when the account is a number of 6
 * to 15 digits, else it fails and the money goes back.
 * Start: java TransferServerStandIn.java PORT [USER PASSWORD BALANCE]
 */
package com.elvalio.itelmobiledialer.transferserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class TransferServerStandIn implements Runnable {

	/** Country id -> name, fee in percent of the amount, and its transaction types with their account types. */
	private static final String[][] COUNTRIES = {
			{ "1", "Bangladesh", "1.5", "Cash In=Personal,Agent", "Bank Deposit=Savings,Current" },
			{ "2", "Kenya", "2.0", "Mobile Wallet=Personal,Business" },
			{ "3", "Ghana", "2.5", "Mobile Wallet=Personal", "Bank Deposit=Savings" } };

	private final ServerSocket server;
	private final Map<String, String> passwords = new HashMap<>();
	private final Map<String, Double> balances = new HashMap<>();
	private final List<String[]> transfers = new ArrayList<>();

	public TransferServerStandIn(int port) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Thread acceptor = new Thread(this, "transfer-server");
		acceptor.setDaemon(true);
		acceptor.start();
	}

	public static void main(String[] args) throws Exception {
		TransferServerStandIn stand = new TransferServerStandIn(Integer.parseInt(args[0]));
		if (args.length > 3) {
			stand.addAccount(args[1], args[2], Double.parseDouble(args[3]));
		} else {
			stand.addAccount("demo", "1234", 500);
		}
		System.out.println("transfer server on port " + stand.getPort());
		Thread.currentThread().join();
	}

	public int getPort() {
		return server.getLocalPort();
	}

	public synchronized void addAccount(String user, String password, double balance) {
		passwords.put(user, password);
		balances.put(user, balance);
	}

	public synchronized double getBalance(String user) {
		return balances.get(user);
	}

	public void stop() throws IOException {
		server.close();
	}

	@Override
	public void run() {
		while (!server.isClosed()) {
			try {
				Socket client = server.accept();
				Thread session = new Thread(() -> serve(client), "transfer-session");
				session.setDaemon(true);
				session.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private void serve(Socket client) {
		try (Socket socket = client;
				BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
				PrintWriter out = new PrintWriter(socket.getOutputStream(), true, StandardCharsets.UTF_8)) {
			for (String line; (line = in.readLine()) != null;) {
				String[] request = line.split("\t", -1);
				String answer;
				try {
					answer = answer(request);
				} catch (IllegalArgumentException | IndexOutOfBoundsException e) {
					answer = "ERROR\t" + (e.getMessage() == null ? "Bad request" : e.getMessage());
				}
				out.print(request[0] + "\t" + answer + "\n");
				out.flush();
			}
		} catch (IOException ignored) {
		}
	}

	private synchronized String answer(String[] r) {
		switch (r[0]) {
		case "COUNTRIES":
			StringBuilder countries = new StringBuilder();
			for (String[] country : COUNTRIES) {
				countries.append(countries.length() == 0 ? "" : "\t").append(country[0]).append('=').append(country[1]);
			}
			return countries.toString();
		case "TYPES":
			String[] country = country(r[1]);
			return String.join("\t", java.util.Arrays.copyOfRange(country, 3, country.length));
		case "BALANCE":
			return money(balances.get(login(r[1], r[2])));
		case "COST":
			return money(cost(login(r[1], r[2]), r, r[6]));
		case "PASSWORD":
			login(r[1], r[2]);
			return "OK";
		case "TRANSFER":
			String user = login(r[1], r[2]);
			double total = amount(r[7]) + cost(user, r, r[7]);
			balances.put(user, balances.get(user) - total);
			String id = String.valueOf(1000 + transfers.size());
			transfers.add(new String[] { id, user, r[6], money(total), "2" });
			return id + "\t2";
		case "STATUS":
			String owner = login(r[1], r[2]);
			StringBuilder statuses = new StringBuilder();
			for (String[] transfer : transfers) {
				if (transfer[1].equals(owner) && ("," + r[3] + ",").contains("," + transfer[0] + ",")) {
					settle(transfer);
					statuses.append(statuses.length() == 0 ? "" : "\t").append(transfer[0]).append('=').append(transfer[4]);
				}
			}
			return statuses.toString();
		default:
			throw new IllegalArgumentException("Unknown request");
		}
	}

	private void settle(String[] transfer) {
		if (transfer[4].equals("2")) {
			transfer[4] = transfer[2].matches("\\d{6,15}") ? "1" : "0";
			if (transfer[4].equals("0")) {
				balances.put(transfer[1], balances.get(transfer[1]) + Double.parseDouble(transfer[3]));
			}
		}
	}

	private String login(String user, String password) {
		if (!password.equals(passwords.get(user))) {
			throw new IllegalArgumentException("Wrong user name or password");
		}
		return user;
	}

	private static String[] country(String id) {
		for (String[] country : COUNTRIES) {
			if (country[0].equals(id)) {
				return country;
			}
		}
		throw new IllegalArgumentException("Unknown country");
	}

	/** The cost of a transfer of amount with request r's country, type and account type, which the balance must cover. */
	private double cost(String user, String[] r, String amount) {
		String[] country = country(r[3]);
		Map<String, String> types = new LinkedHashMap<>();
		for (int i = 3; i < country.length; i++) {
			String[] typeAccounts = country[i].split("=");
			types.put(typeAccounts[0], "," + typeAccounts[1] + ",");
		}
		if (!types.getOrDefault(r[4], "").contains("," + r[5] + ",")) {
			throw new IllegalArgumentException("Unknown transaction or account type");
		}
		double cost = Math.round(amount(amount) * Double.parseDouble(country[2])) / 100.0;
		if (amount(amount) + cost > balances.get(user)) {
			throw new IllegalArgumentException("Insufficient balance");
		}
		return cost;
	}

	private static double amount(String amount) {
		double value;
		try {
			value = Double.parseDouble(amount);
		} catch (NumberFormatException e) {
			value = 0;
		}
		if (!(value > 0)) {
			throw new IllegalArgumentException("Invalid amount");
		}
		return value;
	}

	private static String money(double value) {
		return String.format(Locale.US, "%.2f", value);
	}
}
