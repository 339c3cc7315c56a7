/*
 * Caches one transfer log row's views, its view type and its transaction id for reuse.
 */
package com.elvalio.itelmobiledialer.mobilemoney;

import android.widget.ImageView;
import android.widget.TextView;

final class TransferLogViewHolder {

	int viewType;
	TextView nameText;
	ImageView typeIcon;
	TextView numberText;
	TextView timeText;
	ImageView contactImage;
	TextView amountText;
	long transactionId;
}
