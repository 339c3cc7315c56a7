package com.elvalio.itelmobiledialer.ims;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvalio.mobiledialer.raiyan_telecom_new.quick_net_23597.R;

/**
 * Offers to chat with another contact: the typed text is kept for that chat and the contact picker
 * opens once the popup is gone (SendMessageActivity.onDismiss).
 */
public final class AttachmentPopup extends PopupWindow implements View.OnClickListener {
	final SendMessageActivity owner;

	AttachmentPopup(SendMessageActivity owner) {
		super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		this.owner = owner;
		TextView pick = new TextView(owner, null, 0, R.style.ChatOption);
		pick.setText(R.string.pick_contact);
		pick.setOnClickListener(this);
		setContentView(pick);
		setBackgroundDrawable(new ColorDrawable(owner.getResources().getColor(R.color.bubble_in)));
		setFocusable(true);
	}

	@Override
	public final void onClick(View v) {
		SendMessageActivity.composeText = owner.messageInput.getText().toString();
		SendMessageActivity.pickContactOnDismiss = true;
		dismiss();
	}
}
