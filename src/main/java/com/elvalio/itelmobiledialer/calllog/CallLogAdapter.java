package com.elvalio.itelmobiledialer.calllog;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.util.DurationFormatter;
import com.elvalio.mobiledialer.raiyan_telecom_new.quick_net_23597.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * Binds call-log rows for CallLogTabFragment. nameCache and photoCache are keyed by number and are
 * filled by the loaders, so each number is looked up at most once while this adapter lives.
 */
final class CallLogAdapter extends CursorAdapter
{
  final CallLogTabFragment fragment;
  HashMap nameCache = new HashMap();
  HashMap photoCache = new HashMap();
  
  public CallLogAdapter(CallLogTabFragment paramCallLogTabFragment)
  {
    super(paramCallLogTabFragment.getActivity(), false);
    fragment = paramCallLogTabFragment;
  }
  
  // True when the row is the first one or falls on another day than the row before it.
  private static boolean isNewDateHeader(Cursor paramCursor)
  {
    // The cursor is moved to the previous row and back again, because binding reads more columns
    // from the current row after this returns.
    int i = paramCursor.getPosition();
    DateFormat format = new SimpleDateFormat("dd, MMM yyyy");
    String str = format.format(Long.valueOf(paramCursor.getLong(paramCursor.getColumnIndex("date"))));
    // An empty previous label marks the first row, since moving to position -1 fails, so position
    // 0 always gets a header.
    String str1 = "";
    if (paramCursor.moveToPosition(i - 1)) {
      str1 = format.format(Long.valueOf(paramCursor.getLong(paramCursor.getColumnIndex("date"))));
    }
    paramCursor.moveToPosition(i);
    return (str1.equalsIgnoreCase("")) || (!str.equalsIgnoreCase(str1));
  }
  
  @Override
  public final boolean areAllItemsEnabled()
  {
    return false;
  }
  
  @Override
  public final View newView(Context paramContext, Cursor paramCursor, ViewGroup paramViewGroup)
  {
    new CallLogViewHolder();
    View view = fragment.getLayoutInflater(CallLogTabFragment.savedState).inflate(R.layout.calllog_items, null);
    CallLogViewHolder localCallLogViewHolder = new CallLogViewHolder();
    localCallLogViewHolder.checkBox = ((CheckBox)view.findViewById(R.id.item_select));
    localCallLogViewHolder.logItem = ((LinearLayout)view.findViewById(R.id.log_item));
    // This is only the first value; binding computes it again each time the view is reused.
    localCallLogViewHolder.showHeader = isNewDateHeader(paramCursor);
    localCallLogViewHolder.headerText = ((TextView)view.findViewById(R.id.header));
    localCallLogViewHolder.nameText = ((TextView)view.findViewById(R.id.pcl_name));
    localCallLogViewHolder.typeIcon = ((ImageView)view.findViewById(R.id.pcl_type));
    localCallLogViewHolder.numberText = ((TextView)view.findViewById(R.id.pcl_number));
    localCallLogViewHolder.timeText = ((TextView)view.findViewById(R.id.pcl_time));
    localCallLogViewHolder.contactImage = ((ImageView)view.findViewById(R.id.contact_image));
    localCallLogViewHolder.headerSpec = ((LinearLayout)view.findViewById(R.id.header_spec));
    localCallLogViewHolder.durationText = ((TextView)view.findViewById(R.id.pcl_duration));
    view.setTag(localCallLogViewHolder);
    return view;
  }
  
  @Override
  public final void bindView(View paramView, Context paramContext, Cursor paramCursor)
  {
    if (paramCursor == null) {
      return;
    }
    CallLogViewHolder localCallLogViewHolder = (CallLogViewHolder)paramView.getTag();
    // Recomputed on every bind because a reused view may now show a row from another day.
    localCallLogViewHolder.showHeader = isNewDateHeader(paramCursor);
    // Remember the scroll position so it can be restored after the next page loads.
    fragment.firstVisiblePosition = fragment.listView.getFirstVisiblePosition();
    View firstChild = fragment.listView.getChildAt(0);
    fragment.scrollTop = firstChild == null ? 0 : firstChild.getTop();
    if (fragment.inSelectMode) {
      localCallLogViewHolder.checkBox.setVisibility(0);
    } else {
      localCallLogViewHolder.checkBox.setVisibility(8);
      localCallLogViewHolder.checkBox.setChecked(false);
    }
    // Reaching the last loaded row triggers loading of more rows.
    if ((paramCursor.getPosition() == fragment.cursorCount - 1) && (!fragment.loadedAll)) {
      fragment.getLoaderManager().restartLoader(0, null, fragment);
    }
    if (localCallLogViewHolder.showHeader)
    {
      localCallLogViewHolder.headerSpec.setVisibility(0);
      // Days are compared as formatted strings in the default time zone. Yesterday is now minus
      // 86400000 ms (24 hours), so at 00:30 it matches 00:30 on the previous day.
      DateFormat format = new SimpleDateFormat("dd, MMM yyyy");
      String headerDate = format.format(new Date(paramCursor.getLong(paramCursor.getColumnIndex("date"))));
      if (headerDate.equals(format.format(new Date()))) {
        headerDate = fragment.getString(R.string.today);
      } else if (headerDate.equals(format.format(new Date(System.currentTimeMillis() - 86400000L)))) {
        headerDate = fragment.getString(R.string.yesterday);
      }
      localCallLogViewHolder.headerText.setText(headerDate);
    }
    else
    {
      localCallLogViewHolder.headerSpec.setVisibility(8);
    }
    String number = paramCursor.getString(paramCursor.getColumnIndex("number"));
    String duration = paramCursor.getString(paramCursor.getColumnIndex("duration"));
    paramCursor.getInt(paramCursor.getColumnIndex("type"));
    long l1 = paramCursor.getLong(paramCursor.getColumnIndex("date"));
    // The _id is kept on the holder and matched against checkedIds, so a reused view shows the
    // check state of its new row.
    long l2 = localCallLogViewHolder.id = paramCursor.getLong(paramCursor.getColumnIndex("_id"));
    if (fragment.checkedIds.contains(l2)) {
      localCallLogViewHolder.checkBox.setChecked(true);
    } else {
      localCallLogViewHolder.checkBox.setChecked(false);
    }
    // Style 3 is DateFormat.SHORT, a time such as 3:45 PM.
    localCallLogViewHolder.timeText.setText(DateFormat.getTimeInstance(3).format(new Date(l1)));
    // Every row in this list gets the callthrough icon, whatever its type.
    localCallLogViewHolder.typeIcon.setBackgroundResource(R.drawable.outgoing_callthrough);
    // The lookups run after this bind returns and write into this holder.
    fragment.handler.post(new CallLogNameLoader(this, number, localCallLogViewHolder));
    fragment.handler.post(new CallLogPhotoLoader(this, number, localCallLogViewHolder));
    // duration must be a numeric string; Long.parseLong throws NumberFormatException on null or
    // non-digits.
    localCallLogViewHolder.durationText.setText(DurationFormatter.formatDuration(Long.parseLong(duration)).toString());
    // Fresh listeners on each bind replace those left by the row this view showed before.
    localCallLogViewHolder.logItem.setOnClickListener(new CallLogItemClickListener(this, number, localCallLogViewHolder));
    localCallLogViewHolder.logItem.setOnLongClickListener(new CallLogItemLongClickListener(this));
    localCallLogViewHolder.checkBox.setOnCheckedChangeListener(new CallLogItemCheckListener(this));
  }
}
