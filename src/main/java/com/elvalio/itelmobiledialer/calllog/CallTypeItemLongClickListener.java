package com.elvalio.itelmobiledialer.calllog;

import android.view.View;

/**
 * A long press on a row opens the list's context menu for that row.
 */
final class CallTypeItemLongClickListener
  implements View.OnLongClickListener
{
  final CallTypeLogAdapter adapter;
  
  CallTypeItemLongClickListener(CallTypeLogAdapter adapter)
  {
    this.adapter = adapter;
  }
  
  @Override
  public final boolean onLongClick(View view)
  {
    return adapter.fragment.listView.showContextMenuForChild(view);
  }
}
