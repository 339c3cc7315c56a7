package com.elvalio.itelmobiledialer.topup;

import java.util.ArrayList;

/**
 * The server's first menu for the code prefix: its label and the operator groups, from the answer
 * GROUPS, label, code=name...
 */
final class OperatorGroup {
	final String label;
	final ArrayList<TopUpItem> items = new ArrayList<>();

	OperatorGroup(String[] answer) {
		label = answer[1];
		for (int i = 2; i < answer.length; i++) {
			String[] item = answer[i].split("=", 2);
			items.add(new TopUpItem(item[1], item[0]));
		}
	}
}
