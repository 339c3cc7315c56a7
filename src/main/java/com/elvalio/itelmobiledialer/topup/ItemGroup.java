package com.elvalio.itelmobiledialer.topup;

import java.util.ArrayList;

/**
 * The operators of one group and, at the same index, the amounts each offers, from the answer
 * ITEMS, code=name=amount,amount...
 */
final class ItemGroup {
	final ArrayList<TopUpItem> operators = new ArrayList<>();
	final ArrayList<ArrayList<TopUpItem>> amountsPerOperator = new ArrayList<>();

	ItemGroup(String[] answer) {
		for (int i = 1; i < answer.length; i++) {
			String[] operator = answer[i].split("=");
			operators.add(new TopUpItem(operator[1], operator[0]));
			ArrayList<TopUpItem> amounts = new ArrayList<>();
			for (String amount : operator[2].split(",")) {
				amounts.add(new TopUpItem(amount, amount));
			}
			amountsPerOperator.add(amounts);
		}
	}
}
