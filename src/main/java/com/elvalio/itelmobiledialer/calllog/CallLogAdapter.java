/*
 * Binds call-log cursor rows into list items for CallLogTabFragment and puts a day header above
 * the first row of each day. newView inflates the calllog_items layout and keeps its child views
 * in a CallLogViewHolder set as the view's tag. bindView refills that holder for each row, saves
 * the list's scroll position into the fragment, and restarts the fragment's loader when the last
 * loaded row is bound. Names and photos are filled by runnables posted to the fragment's handler.
 * Those runnables share nameCache and photoCache, keyed by number, so each number is looked up
 * once for the life of the adapter.
 */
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

final class CallLogAdapter extends CursorAdapter
{
  /**
   * Owning fragment, read for its list view, paging fields, checked ids, handler and strings while
   * binding.
   */
  final CallLogTabFragment fragment;
  /**
   * Maps a number to its contact name and is filled by CallLogNameLoader; null results are stored
   * too.
   */
  HashMap nameCache = new HashMap();
  /**
   * Maps a number to its contact Bitmap and is filled by CallLogPhotoLoader; null results are
   * stored too.
   */
  HashMap photoCache = new HashMap();
  
  public CallLogAdapter(CallLogTabFragment fragment)
  {
    // Passing false turns off automatic requery, so the adapter only sees new data when its cursor
    // is replaced.
    super(fragment.getActivity(), false);
    this.fragment = fragment;
  }
  
  // True when the row is the first one or falls on another day than the row before it.
  private static boolean isNewDateHeader(Cursor cursor)
  {
    // The cursor is moved to peek at the previous row, so the position is saved here and restored
    // afterwards; the caller is still binding the original row.
    int position = cursor.getPosition();
    // Days are compared as formatted text in the default time zone. Example: rows at 10:00 and
    // 08:00 on the same day give equal strings, so the 08:00 row gets no header.
    DateFormat format = new SimpleDateFormat("dd, MMM yyyy");
    String day = format.format(cursor.getLong(cursor.getColumnIndex("date")));
    String previousDay = "";
    // At position 0 the move to -1 fails, previousDay stays empty and the row gets a header.
    if (cursor.moveToPosition(position - 1)) {
      previousDay = format.format(cursor.getLong(cursor.getColumnIndex("date")));
    }
    cursor.moveToPosition(position);
    return (previousDay.equalsIgnoreCase("")) || (!day.equalsIgnoreCase(previousDay));
  }
  
  @Override
  public final boolean areAllItemsEnabled()
  {
    // Returning false makes the list ask isEnabled for each row instead of treating every row as
    // enabled.
    return false;
  }
  
  @Override
  public final View newView(Context context, Cursor cursor, ViewGroup parent)
  {
    // Inflating with a null parent keeps the row from being attached to the list here; the list
    // attaches the returned view itself.
    View view = fragment.getLayoutInflater(CallLogTabFragment.savedState).inflate(R.layout.calllog_items, null);
    CallLogViewHolder holder = new CallLogViewHolder();
    holder.checkBox = ((CheckBox)view.findViewById(R.id.item_select));
    holder.logItem = ((LinearLayout)view.findViewById(R.id.log_item));
    // This value is only a first guess; bindView recomputes it because a recycled view can show a
    // different row.
    holder.showHeader = isNewDateHeader(cursor);
    holder.headerText = ((TextView)view.findViewById(R.id.header));
    holder.nameText = ((TextView)view.findViewById(R.id.pcl_name));
    holder.typeIcon = ((ImageView)view.findViewById(R.id.pcl_type));
    holder.numberText = ((TextView)view.findViewById(R.id.pcl_number));
    holder.timeText = ((TextView)view.findViewById(R.id.pcl_time));
    holder.contactImage = ((ImageView)view.findViewById(R.id.contact_image));
    holder.headerSpec = ((LinearLayout)view.findViewById(R.id.header_spec));
    holder.durationText = ((TextView)view.findViewById(R.id.pcl_duration));
    view.setTag(holder);
    return view;
  }
  
  @Override
  public final void bindView(View view, Context context, Cursor cursor)
  {
    if (cursor == null) {
      return;
    }
    CallLogViewHolder holder = (CallLogViewHolder)view.getTag();
    holder.showHeader = isNewDateHeader(cursor);
    // Remember the scroll position so it can be restored after the next page loads.
    fragment.firstVisiblePosition = fragment.listView.getFirstVisiblePosition();
    View firstChild = fragment.listView.getChildAt(0);
    // With no child on screen, the saved offset falls back to 0.
    fragment.scrollTop = firstChild == null ? 0 : firstChild.getTop();
    if (fragment.inSelectMode) {
      holder.checkBox.setVisibility(View.VISIBLE);
    } else {
      holder.checkBox.setVisibility(View.GONE);
      holder.checkBox.setChecked(false);
    }
    // Reaching the last loaded row triggers loading of more rows.
    if ((cursor.getPosition() == fragment.cursorCount - 1) && (!fragment.loadedAll)) {
      fragment.getLoaderManager().restartLoader(0, null, fragment);
    }
    if (holder.showHeader)
    {
      holder.headerSpec.setVisibility(View.VISIBLE);
      DateFormat format = new SimpleDateFormat("dd, MMM yyyy");
      String headerDate = format.format(new Date(cursor.getLong(cursor.getColumnIndex("date"))));
      // The row's day text is compared with today's, then with the text for now minus 86,400,000
      // ms (24 hours), to choose a relative label.
      if (headerDate.equals(format.format(new Date()))) {
        headerDate = fragment.getString(R.string.today);
      } else if (headerDate.equals(format.format(new Date(System.currentTimeMillis() - 86400000L)))) {
        headerDate = fragment.getString(R.string.yesterday);
      }
      holder.headerText.setText(headerDate);
    }
    else
    {
      holder.headerSpec.setVisibility(View.GONE);
    }
    String number = cursor.getString(cursor.getColumnIndex("number"));
    String duration = cursor.getString(cursor.getColumnIndex("duration"));
    long date = cursor.getLong(cursor.getColumnIndex("date"));
    // The row's _id goes on the holder and is checked against checkedIds, so a recycled view shows
    // the right check state.
    long id = holder.id = cursor.getLong(cursor.getColumnIndex("_id"));
    if (fragment.checkedIds.contains(id)) {
      holder.checkBox.setChecked(true);
    } else {
      holder.checkBox.setChecked(false);
    }
    holder.timeText.setText(DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date(date)));
    // This adapter gives every row the same callthrough icon and never reads a type column.
    holder.typeIcon.setBackgroundResource(R.drawable.outgoing_callthrough);
    // The lookups are posted rather than run inline, so they run after bindView returns, on the
    // handler's thread.
    fragment.handler.post(new CallLogNameLoader(this, number, holder));
    fragment.handler.post(new CallLogPhotoLoader(this, number, holder));
    // The duration column is parsed as a long; a non-numeric value throws NumberFormatException.
    holder.durationText.setText(DurationFormatter.formatDuration(Long.parseLong(duration)).toString());
    // New listeners are set on each bind so they carry this row's number and holder.
    holder.logItem.setOnClickListener(new CallLogItemClickListener(this, number, holder));
    holder.logItem.setOnLongClickListener(new CallLogItemLongClickListener(this));
    holder.checkBox.setOnCheckedChangeListener(new CallLogItemCheckListener(this));
  }
}
