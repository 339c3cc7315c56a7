package com.elvalio.itelmobiledialer.mobilemoney;

/**
 * A country the transfer server serves, with the server's id for it.
 */
final class TransactionType {

	final int id;
	private final String name;

	TransactionType(int id, String name) {
		this.id = id;
		this.name = name;
	}

	final String getName() {
		return name;
	}
}
