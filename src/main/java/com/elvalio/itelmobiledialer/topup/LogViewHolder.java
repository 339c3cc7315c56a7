package com.elvalio.itelmobiledialer.topup;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one top-up log row or header.
 */
final class LogViewHolder {
	int viewType;
	TextView nameText;
	ImageView typeIcon;
	TextView numberText;
	TextView timeText;
	ImageView contactImage;
	TextView amountText;
	long logId;
}
