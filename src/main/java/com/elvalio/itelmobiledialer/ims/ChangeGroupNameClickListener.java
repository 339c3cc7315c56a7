/*
 * Asks for a group name in an AlertDialog filled with the current name, and passes a trimmed,
 * non-empty result to changeGroupName. The view click builds the dialog, and the dialog's OK
 * button calls back into this same object.
 */
package com.elvalio.itelmobiledialer.ims;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.elvalio.mobiledialer.raiyan_telecom_new.quick_net_23597.R;

/** Asks for the new name; an empty one changes nothing. */
final class ChangeGroupNameClickListener implements View.OnClickListener, DialogInterface.OnClickListener {
	final SendMessageActivity owner;
	/**
	 * This field is recreated on every view click, so the OK handler reads the field of the dialog
	 * shown last.
	 */
	private EditText nameInput;

	ChangeGroupNameClickListener(SendMessageActivity owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		nameInput = new EditText(owner);
		nameInput.setText(owner.groupName);
		new AlertDialog.Builder(owner).setTitle(R.string.change_group_name).setView(nameInput)
				.setPositiveButton(android.R.string.ok, this).setNegativeButton(android.R.string.cancel, null).show();
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Because of the trim, input made only of spaces counts as empty.
		String name = nameInput.getText().toString().trim();
		if (name.length() > 0) {
			owner.changeGroupName(name);
		}
	}
}
