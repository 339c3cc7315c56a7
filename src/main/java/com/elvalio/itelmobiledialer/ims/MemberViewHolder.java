/*
 * Holds the views of one group member row; it has no code of its own and ignores its byte
 * argument.
 */
package com.elvalio.itelmobiledialer.ims;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

final class MemberViewHolder {
	TextView nameText;
	ImageView stateIcon;
	TextView statusText;
	ImageView contactImage;
	ImageButton callButton;
	ImageButton addToContactButton;
	ImageButton removeButton;

	MemberViewHolder(byte unused) {
	}
}
