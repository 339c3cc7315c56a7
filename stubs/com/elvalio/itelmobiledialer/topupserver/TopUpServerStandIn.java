// Stand-in for the operator's top-up server, which cannot be had here: a TCP line server (one
// request and one answer a line, tab-separated fields) over the menus and limits in DATA.
package com.elvalio.itelmobiledialer.topupserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Requests and answers:
 * MENU prefix -> GROUPS label code=group...;
 * SELECT label+prefix+# groupCode -> ITEMS operatorCode=name=amount,amount...;
 * TOPUP number operatorCode amount -> CONFIRM selectionCode number text;
 * CONFIRM operatorCode number selectionCode -> DONE id number amount;
 * STATUS prefix id,id... -> STATUS id=status... (1 done, 0 failed);
 * any refusal -> ERROR text.
 * Run by hand: java TopUpServerStandIn.java PORT
 */
public final class TopUpServerStandIn implements Runnable {
	/** code prefix | group | operator code | name | number prefixes | limit per number | amounts */
	private static final String DATA = """
			*155|Mobile|GP|GrameenPhone|017,013|1000|20,50,100,500
			*155|Mobile|RB|Robi|018|300|20,50,100
			*155|Landline|BT|BTCL|02|2000|100,500,1000
			*166|Mobile|AT|Airtel|016|500|10,20,50
			""";
	private static final String LABEL = "Operator type";
	private static final List<String[]> OPERATORS = new ArrayList<>();

	static {
		DATA.lines().forEach(line -> OPERATORS.add(line.split("\\|")));
	}

	private final ServerSocket server;
	private final List<Socket> clients = new ArrayList<>();
	/** top-up id -> code prefix, status */
	private final Map<String, String[]> topUps = new HashMap<>();
	/** number -> amount topped up so far */
	private final Map<String, Integer> totals = new HashMap<>();
	private long nextId = System.currentTimeMillis();

	private TopUpServerStandIn(ServerSocket server) {
		this.server = server;
	}

	/** Listens on the port (0: any free port) of this machine. */
	public static TopUpServerStandIn start(int port) throws IOException {
		TopUpServerStandIn standIn = new TopUpServerStandIn(new ServerSocket(port));
		new Thread(standIn).start();
		return standIn;
	}

	public int getPort() {
		return server.getLocalPort();
	}

	/** Closes the port and every open connection. */
	public void stop() throws IOException {
		server.close();
		synchronized (clients) {
			for (Socket client : clients) {
				client.close();
			}
		}
	}

	public static void main(String[] args) throws IOException {
		System.out.println("top-up server on port " + start(Integer.parseInt(args[0])).getPort());
	}

	@Override
	public void run() {
		try {
			while (true) {
				Socket client = server.accept();
				synchronized (clients) {
					clients.add(client);
				}
				new Thread(new Client(client)).start();
			}
		} catch (IOException e) {
			// stopped
		}
	}

	private static List<String> groups(String prefix) {
		List<String> groups = new ArrayList<>();
		for (String[] operator : OPERATORS) {
			if (operator[0].equals(prefix) && !groups.contains(operator[1])) {
				groups.add(operator[1]);
			}
		}
		return groups;
	}

	private synchronized String record(String prefix, String[] operator, String number,
			String amount) {
		int total = totals.getOrDefault(number, 0) + Integer.parseInt(amount);
		String status = total <= Integer.parseInt(operator[5]) ? "1" : "0";
		if (status.equals("1")) {
			totals.put(number, total);
		}
		String id = Long.toString(nextId++);
		topUps.put(id, new String[] { prefix, status });
		return id;
	}

	private synchronized String statuses(String prefix, String ids) {
		StringBuilder answer = new StringBuilder("STATUS");
		for (String id : ids.split(",")) {
			String[] topUp = topUps.get(id);
			if (topUp != null && topUp[0].equals(prefix)) {
				answer.append('\t').append(id).append('=').append(topUp[1]);
			}
		}
		return answer.toString();
	}

	private final class Client implements Runnable {
		private final Socket socket;
		private String prefix;
		private final List<String[]> group = new ArrayList<>();
		/** selection code -> operator, number, amount */
		private final Map<String, Object[]> pending = new HashMap<>();
		private int selections;

		Client(Socket socket) {
			this.socket = socket;
		}

		@Override
		public void run() {
			try (Socket s = socket;
					BufferedReader in = new BufferedReader(new InputStreamReader(
							s.getInputStream(), StandardCharsets.UTF_8));
					PrintWriter out = new PrintWriter(new OutputStreamWriter(
							s.getOutputStream(), StandardCharsets.UTF_8), true)) {
				for (String line; (line = in.readLine()) != null;) {
					String[] request = line.split("\t", -1);
					try {
						out.println(answer(request));
					} catch (RuntimeException e) {
						out.println("ERROR\tBad request " + request[0]);
					}
				}
			} catch (IOException e) {
				// client gone
			}
		}

		private String answer(String[] q) {
			switch (q[0]) {
			case "MENU": {
				List<String> groups = groups(q[1]);
				if (groups.isEmpty()) {
					return "ERROR\tNo top-up service for " + q[1];
				}
				prefix = q[1];
				StringBuilder answer = new StringBuilder("GROUPS\t" + LABEL);
				for (int i = 0; i < groups.size(); i++) {
					answer.append('\t').append(i + 1).append('=').append(groups.get(i));
				}
				return answer.toString();
			}
			case "SELECT": {
				List<String> groups = groups(prefix);
				int index = Integer.parseInt(q[2]) - 1;
				if (!q[1].equals(LABEL + prefix + "#") || index < 0 || index >= groups.size()) {
					return "ERROR\tNo such operator group";
				}
				group.clear();
				StringBuilder answer = new StringBuilder("ITEMS");
				for (String[] operator : OPERATORS) {
					if (operator[0].equals(prefix) && operator[1].equals(groups.get(index))) {
						group.add(operator);
						answer.append('\t').append(operator[2]).append('=').append(operator[3])
								.append('=').append(operator[6]);
					}
				}
				return answer.toString();
			}
			case "TOPUP": {
				String[] operator = operator(q[2]);
				if (operator == null) {
					return "ERROR\tChoose an operator first";
				}
				if (!Arrays.asList(operator[6].split(",")).contains(q[3])) {
					return "ERROR\t" + operator[3] + " offers no top-up of " + q[3];
				}
				if (!q[1].matches("\\d{6,15}") || Arrays.stream(operator[4].split(","))
						.noneMatch(q[1]::startsWith)) {
					return "ERROR\t" + q[1] + " is not a " + operator[3] + " number";
				}
				String code = Integer.toString(++selections);
				pending.put(code, new Object[] { operator, q[1], q[3] });
				return "CONFIRM\t" + code + "\t" + q[1] + "\tTop up " + q[3] + " to " + q[1]
						+ " (" + operator[3] + ")?";
			}
			case "CONFIRM": {
				Object[] topUp = pending.get(q[3]);
				if (topUp == null || topUp[0] != operator(q[1]) || !topUp[1].equals(q[2])) {
					return "ERROR\tNo such top-up to confirm";
				}
				pending.remove(q[3]);
				return "DONE\t" + record(prefix, (String[]) topUp[0], q[2], (String) topUp[2])
						+ "\t" + q[2] + "\t" + topUp[2];
			}
			case "STATUS":
				return statuses(q[1], q[2]);
			default:
				return "ERROR\tUnknown request " + q[0];
			}
		}

		private String[] operator(String code) {
			for (String[] operator : group) {
				if (operator[2].equals(code)) {
					return operator;
				}
			}
			return null;
		}
	}
}
