/*
 * Each click flips the show_options_layout panel of the message screen between shown and gone.
 */
package com.elvalio.itelmobiledialer.ims;

import android.view.View;
import android.view.View.OnClickListener;

import com.elvalio.mobiledialer.raiyan_telecom_new.quick_net_23597.R;

/** Opens the options panel, or closes it when it is open. */
final class MenuClickListener implements OnClickListener {
	final SendMessageActivity owner;

	MenuClickListener(SendMessageActivity owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		View panel = owner.findViewById(R.id.show_options_layout);
		if (panel.getVisibility() == View.VISIBLE) {
			panel.setVisibility(View.GONE);
		} else {
			// Opening also makes the owner's optionsLayout visible, while closing hides only the
			// panel and leaves optionsLayout as it is.
			owner.optionsLayout.setVisibility(View.VISIBLE);
			panel.setVisibility(View.VISIBLE);
		}
	}
}
