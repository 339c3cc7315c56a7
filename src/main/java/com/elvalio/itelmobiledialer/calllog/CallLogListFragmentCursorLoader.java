package com.elvalio.itelmobiledialer.calllog;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import com.elvalio.itelmobiledialer.data.CallLogManager;

/**
 * Loads the newest loaderGeneration pages of calls, of the call type in the fragment's arguments
 * (all types without one). For a CallLogListFragment it sets the fragment's cursor and cursorCount.
 */
final class CallLogListFragmentCursorLoader
  extends android.support.v4.content.f
{
  /** The arguments key of the call type a list shows. */
  static final String TYPE = "type";
  private final CallLogListFragment fragment;
  private final int type;
  private final int limit;
  
  CallLogListFragmentCursorLoader(CallLogListFragment paramCallLogListFragment, Context paramContext)
  {
    this(paramCallLogListFragment, paramContext, typeOf(paramCallLogListFragment.getArguments()), paramCallLogListFragment.loaderGeneration * paramCallLogListFragment.pageSize);
  }
  
  CallLogListFragmentCursorLoader(CallLogListFragment paramCallLogListFragment, Context paramContext, int paramType, int paramLimit)
  {
    super(paramContext);
    fragment = paramCallLogListFragment;
    type = paramType;
    limit = paramLimit;
  }
  
  private static int typeOf(Bundle arguments)
  {
    return arguments == null ? -1 : arguments.getInt(TYPE, -1);
  }
  
  @Override
  public final Object d()
  {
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
