/*
 * Builds a number picker in code that works in one of two modes: tap one row to return it, or
 * check several rows and press OK. onCreate reads the list, takes off the title entry and picks
 * the mode from "multiple". Single mode answers in onItemClick and multiple mode answers in
 * onClick from the OK button. Each sets its result and finishes at once.
 */
package com.elvalio.itelmobiledialer.dialogues;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.elvalio.mobiledialer.raiyan_telecom_new.quick_net_23597.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for numbers from "PhoneList" in the "ListOfNumbers" bundle, whose first entry is the title.
 * One number comes back as "NumberPicked" with the "Action" as "Return Action"; with "multiple"
 * the checked ones come back as "selectednumbers", with the typed "groupname" when "askname" is set.
 */
public class ConfirmDialogue extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {
	/**
	 * The passed list without its title, so index i here matches list row i.
	 */
	List<String> numbers;
	ListView list;
	EditText nameInput;

	@Override
	@SuppressWarnings("unchecked")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Throws if the bundle or the list is missing. The list needs at least the title entry, or
		// get(0) fails.
		List<String> phoneList = (List<String>) getIntent().getBundleExtra("ListOfNumbers").getSerializable("PhoneList");
		setTitle(phoneList.get(0));
		// subList is a view backed by phoneList. For example, ["Add people", "111", "222"] gives
		// the rows "111" and "222".
		numbers = phoneList.subList(1, phoneList.size());
		boolean multiple = getIntent().getBooleanExtra("multiple", false);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		// The name field exists only when askname is set, which is why onClick checks it for null.
		if (getIntent().getBooleanExtra("askname", false)) {
			nameInput = new EditText(this);
			nameInput.setHint(R.string.group_name_hint);
			layout.addView(nameInput);
		}
		list = new ListView(this);
		list.setAdapter(new ArrayAdapter<String>(this, multiple ? android.R.layout.simple_list_item_multiple_choice : android.R.layout.simple_list_item_1, numbers));
		// A height of 0 with weight 1 lets the list take whatever space the optional name field
		// and the OK button leave.
		layout.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		if (multiple) {
			list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			Button done = new Button(this);
			done.setText(android.R.string.ok);
			done.setOnClickListener(this);
			layout.addView(done);
		} else {
			// Single mode needs no button, because the first tap returns.
			list.setOnItemClickListener(this);
		}
		setContentView(layout);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent result = new Intent();
		// The caller's "Action" is echoed back unchanged. It is null when the request carried
		// none.
		result.putExtra("Return Action", getIntent().getStringExtra("Action"));
		result.putExtra("NumberPicked", numbers.get(position));
		setResult(RESULT_OK, result);
		finish();
	}

	@Override
	public void onClick(View v) {
		ArrayList<String> selected = new ArrayList<String>();
		// Checked positions are row indexes, and they equal indexes into numbers because the
		// adapter shows numbers in order.
		SparseBooleanArray checked = list.getCheckedItemPositions();
		for (int i = 0; i < numbers.size(); i++) {
			if (checked.get(i)) {
				selected.add(numbers.get(i));
			}
		}
		Intent result = new Intent();
		result.putStringArrayListExtra("selectednumbers", selected);
		if (nameInput != null) {
			result.putExtra("groupname", nameInput.getText().toString());
		}
		// If nothing is checked the result is RESULT_CANCELED, but the empty list and any typed
		// group name are still attached.
		setResult(selected.isEmpty() ? RESULT_CANCELED : RESULT_OK, result);
		finish();
	}
}
