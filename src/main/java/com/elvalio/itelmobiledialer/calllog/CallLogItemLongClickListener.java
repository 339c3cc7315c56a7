package com.elvalio.itelmobiledialer.calllog;

import android.view.View;

/**
 * A long press on a row opens the list's context menu for that row.
 */
final class CallLogItemLongClickListener
  implements View.OnLongClickListener
{
  final CallLogAdapter adapter;
  
  CallLogItemLongClickListener(CallLogAdapter adapter)
  {
    this.adapter = adapter;
  }
  
  @Override
  public final boolean onLongClick(View view)
  {
    return adapter.fragment.listView.showContextMenuForChild(view);
  }
}
