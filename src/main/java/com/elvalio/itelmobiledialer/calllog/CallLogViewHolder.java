package com.elvalio.itelmobiledialer.calllog;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The views of one CallLogAdapter row and the _id of the row it shows.
 */
final class CallLogViewHolder
{
  CheckBox checkBox;
  LinearLayout logItem;
  boolean showHeader;
  TextView headerText;
  TextView nameText;
  ImageView typeIcon;
  TextView numberText;
  TextView timeText;
  ImageView contactImage;
  LinearLayout headerSpec;
  TextView durationText;
  long id;
}
