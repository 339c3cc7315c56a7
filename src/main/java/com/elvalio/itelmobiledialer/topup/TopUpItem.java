package com.elvalio.itelmobiledialer.topup;

/**
 * One entry of a server menu: the text shown in a spinner and the code sent back for it.
 */
final class TopUpItem {
	final String name;
	final String code;

	TopUpItem(String name, String code) {
		this.name = name;
		this.code = code;
	}

	String getName() {
		return name;
	}

	String getCode() {
		return code;
	}

	@Override
	public String toString() {
		return name;
	}
}
