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
 * Same binding as CallLogAdapter, but for CallLogListFragment. The icon and duration format depend
 * on the call type.
 */
final class CallTypeLogAdapter extends CursorAdapter
{
  final CallLogListFragment fragment;
  HashMap nameCache = new HashMap();
  HashMap photoCache = new HashMap();
  
  public CallTypeLogAdapter(CallLogListFragment paramCallLogListFragment)
  {
    super(paramCallLogListFragment.getActivity(), false);
    fragment = paramCallLogListFragment;
  }
  
  // True when the row is the first one or falls on another day than the row before it.
  private static boolean isNewDateHeader(Cursor paramCursor)
  {
    // The cursor is moved to the previous row and back again, because binding reads more columns
    // from the current row afterwards.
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
    new CallTypeViewHolder();
    View view = fragment.getLayoutInflater(CallLogListFragment.savedState).inflate(R.layout.calllog_items, null);
    CallTypeViewHolder localCallTypeViewHolder = new CallTypeViewHolder();
    localCallTypeViewHolder.checkBox = ((CheckBox)view.findViewById(R.id.item_select));
    localCallTypeViewHolder.logItem = ((LinearLayout)view.findViewById(R.id.log_item));
    // This is only the first value; binding computes it again each time the view is reused.
    localCallTypeViewHolder.showHeader = isNewDateHeader(paramCursor);
    localCallTypeViewHolder.headerText = ((TextView)view.findViewById(R.id.header));
    localCallTypeViewHolder.nameText = ((TextView)view.findViewById(R.id.pcl_name));
    localCallTypeViewHolder.typeIcon = ((ImageView)view.findViewById(R.id.pcl_type));
    localCallTypeViewHolder.numberText = ((TextView)view.findViewById(R.id.pcl_number));
    localCallTypeViewHolder.timeText = ((TextView)view.findViewById(R.id.pcl_time));
    localCallTypeViewHolder.contactImage = ((ImageView)view.findViewById(R.id.contact_image));
    localCallTypeViewHolder.headerSpec = ((LinearLayout)view.findViewById(R.id.header_spec));
    localCallTypeViewHolder.durationText = ((TextView)view.findViewById(R.id.pcl_duration));
    view.setTag(localCallTypeViewHolder);
    return view;
  }
  
  @Override
  public final void bindView(View paramView, Context paramContext, Cursor paramCursor)
  {
    if (paramCursor == null) {
      return;
    }
    CallTypeViewHolder localCallTypeViewHolder = (CallTypeViewHolder)paramView.getTag();
    // Recomputed on every bind because a reused view may now show a row from another day.
    localCallTypeViewHolder.showHeader = isNewDateHeader(paramCursor);
    // Remember the scroll position so it can be restored after the next page loads.
    fragment.firstVisiblePosition = fragment.listView.getFirstVisiblePosition();
    View firstChild = fragment.listView.getChildAt(0);
    fragment.scrollTop = firstChild == null ? 0 : firstChild.getTop();
    if (fragment.inSelectMode) {
      localCallTypeViewHolder.checkBox.setVisibility(0);
    } else {
      localCallTypeViewHolder.checkBox.setVisibility(8);
      localCallTypeViewHolder.checkBox.setChecked(false);
    }
    // Reaching the last loaded row triggers loading of more rows.
    if ((paramCursor.getPosition() == fragment.cursorCount - 1) && (!fragment.loadedAll)) {
      fragment.getLoaderManager().restartLoader(0, null, fragment);
    }
    if (localCallTypeViewHolder.showHeader)
    {
      localCallTypeViewHolder.headerSpec.setVisibility(0);
      // Days are compared as formatted strings in the default time zone. Yesterday is now minus
      // 86400000 ms, so at 00:30 it matches 00:30 the day before.
      DateFormat format = new SimpleDateFormat("dd, MMM yyyy");
      String headerDate = format.format(new Date(paramCursor.getLong(paramCursor.getColumnIndex("date"))));
      if (headerDate.equals(format.format(new Date()))) {
        headerDate = fragment.getString(R.string.today);
      } else if (headerDate.equals(format.format(new Date(System.currentTimeMillis() - 86400000L)))) {
        headerDate = fragment.getString(R.string.yesterday);
      }
      localCallTypeViewHolder.headerText.setText(headerDate);
    }
    else
    {
      localCallTypeViewHolder.headerSpec.setVisibility(8);
    }
    String number = paramCursor.getString(paramCursor.getColumnIndex("number"));
    String duration = paramCursor.getString(paramCursor.getColumnIndex("duration"));
    int i = paramCursor.getInt(paramCursor.getColumnIndex("type"));
    long l1 = paramCursor.getLong(paramCursor.getColumnIndex("date"));
    // The _id is kept on the holder and matched against checkedIds, so a reused view shows its new
    // row's check state.
    long l2 = localCallTypeViewHolder.id = paramCursor.getLong(paramCursor.getColumnIndex("_id"));
    if (fragment.checkedIds.contains(l2)) {
      localCallTypeViewHolder.checkBox.setChecked(true);
    } else {
      localCallTypeViewHolder.checkBox.setChecked(false);
    }
    // Style 3 is DateFormat.SHORT, a time such as 3:45 PM.
    localCallTypeViewHolder.timeText.setText(DateFormat.getTimeInstance(3).format(new Date(l1)));
    // Type 1 gets the incoming icon, 0 outgoing, 2 missed and 3 callthrough. Other values set no
    // icon here.
    if (i == 1) {
      localCallTypeViewHolder.typeIcon.setBackgroundResource(android.R.drawable.sym_call_incoming);
    } else if (i == 0) {
      localCallTypeViewHolder.typeIcon.setBackgroundResource(android.R.drawable.sym_call_outgoing);
    } else if (i == 2) {
      localCallTypeViewHolder.typeIcon.setBackgroundResource(android.R.drawable.sym_call_missed);
    } else if (i == 3) {
      localCallTypeViewHolder.typeIcon.setBackgroundResource(R.drawable.outgoing_callthrough);
    }
    // The lookups run after this bind returns and write into this holder.
    fragment.handler.post(new CallTypeNameLoader(this, number, localCallTypeViewHolder));
    fragment.handler.post(new CallTypePhotoLoader(this, number, localCallTypeViewHolder));
    // Callthrough rows use formatDuration and the rest use formatCallDuration. Either way,
    // duration must parse as a long or NumberFormatException is thrown.
    if (i == 3) {
      localCallTypeViewHolder.durationText.setText(DurationFormatter.formatDuration(Long.parseLong(duration)).toString());
    } else {
      localCallTypeViewHolder.durationText.setText(DurationFormatter.formatCallDuration(Long.parseLong(duration)).toString());
    }
    // Fresh listeners on each bind replace those left by the row this view showed before.
    localCallTypeViewHolder.logItem.setOnClickListener(new CallTypeItemClickListener(this, number, localCallTypeViewHolder));
    localCallTypeViewHolder.logItem.setOnLongClickListener(new CallTypeItemLongClickListener(this));
    localCallTypeViewHolder.checkBox.setOnCheckedChangeListener(new CallTypeItemCheckListener(this));
  }
}
