package com.elvalio.itelmobiledialer.calllog;

import android.view.View;

import com.elvalio.itelmobiledialer.dialer.RootActivity;

/**
 * A tap on a row: in select mode it toggles the row's check box, else it hands the number on.
 */
final class CallLogItemClickListener
  implements View.OnClickListener
{
  final CallLogAdapter adapter;
  private final String number;
  private final CallLogViewHolder viewHolder;
  
  CallLogItemClickListener(CallLogAdapter adapter, String number, CallLogViewHolder viewHolder)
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
      ((RootActivity)adapter.fragment.getActivity().getParent()).onNumberSelected(number);
    }
  }
}
