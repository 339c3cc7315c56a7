package com.elvalio.itelmobiledialer.calllog;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;

import com.elvalio.itelmobiledialer.data.CallLogManager;

/**
 * Loads the newest loaderGeneration pages of calls, of the call type in the fragment's arguments
 * (all types without one), or of the given type for a CallLogTabFragment. For a CallLogListFragment
 * it sets the fragment's cursor and cursorCount.
 */
final class CallLogListFragmentCursorLoader
  extends AsyncTaskLoader
{
  /** The arguments key of the call type a list shows. */
  static final String TYPE = "type";
  private final CallLogListFragment fragment;
  private final CallLogTabFragment tabFragment;
  private final int type;
  
  CallLogListFragmentCursorLoader(CallLogListFragment fragment, Context context)
  {
    this(fragment, null, context, typeOf(fragment.getArguments()));
  }
  
  CallLogListFragmentCursorLoader(CallLogListFragment fragment, CallLogTabFragment tabFragment, Context context, int type)
  {
    super(context);
    this.fragment = fragment;
    this.tabFragment = tabFragment;
    this.type = type;
  }
  
  private static int typeOf(Bundle arguments)
  {
    return arguments == null ? -1 : arguments.getInt(TYPE, -1);
  }
  
  @Override
  public final Object loadInBackground()
  {
    // The pages the fragment has reached are read at each load, so a reload after a change keeps them.
    int limit = fragment != null ? fragment.loaderGeneration * fragment.pageSize : tabFragment.loaderGeneration * tabFragment.pageSize;
    Cursor cursor = CallLogManager.getInstance(getContext()).getCallLogs(type, limit);
    int count = cursor.getCount();
    if (fragment != null)
    {
      fragment.cursor = cursor;
      fragment.cursorCount = count;
    }
    return cursor;
  }
}
