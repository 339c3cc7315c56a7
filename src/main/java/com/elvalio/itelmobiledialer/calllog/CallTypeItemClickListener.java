package com.elvalio.itelmobiledialer.calllog;

import android.view.View;

/**
 * A tap on a row: in select mode it toggles the row's check box, else it hands the number on.
 */
final class CallTypeItemClickListener
  implements View.OnClickListener
{
  final CallTypeLogAdapter adapter;
  private final String number;
  private final CallTypeViewHolder viewHolder;
  
  CallTypeItemClickListener(CallTypeLogAdapter adapter, String number, CallTypeViewHolder viewHolder)
  {
    this.adapter = adapter;
    this.number = number;
    this.viewHolder = viewHolder;
  }
  
  @Override
  public final void onClick(View view)
  {
    if (adapter.fragment.inSelectMode) {
      viewHolder.checkBox.toggle();
    } else {
      CallLogListFragment.onNumberSelected(adapter.fragment, number);
    }
  }
}
