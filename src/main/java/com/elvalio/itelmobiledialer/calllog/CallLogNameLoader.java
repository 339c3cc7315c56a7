/*
 * Runnable posted by CallLogAdapter.bindView that fills a row's name and number lines, using the
 * adapter's nameCache and calling ContactLookup.getContactName only on a miss.
 */
package com.elvalio.itelmobiledialer.calllog;

import com.elvalio.itelmobiledialer.util.ContactLookup;
import com.elvalio.mobiledialer.raiyan_telecom_new.quick_net_23597.R;

final class CallLogNameLoader implements Runnable
{
  final CallLogAdapter callLogAdapter;
  private final String number;
  /**
   * A recycled view's holder may already show another row by the time run executes.
   */
  private final CallLogViewHolder viewHolder;
  
  CallLogNameLoader(CallLogAdapter callLogAdapter, String number, CallLogViewHolder viewHolder)
  {
    this.callLogAdapter = callLogAdapter;
    this.number = number;
    this.viewHolder = viewHolder;
  }
  
  @Override
  public final void run()
  {
    String name;
    // A null name is cached too, so containsKey rather than get decides whether a lookup is
    // needed.
    if (!callLogAdapter.nameCache.containsKey(number))
    {
      name = ContactLookup.getContactName(callLogAdapter.fragment.getActivity(), number);
      callLogAdapter.nameCache.put(number, name);
    }
    else
    {
      name = (String)callLogAdapter.nameCache.get(number);
    }
    // With no name, the number moves to the name line and the second line shows the unknown
    // string.
    if ((name != null) && (!name.equals("")))
    {
      viewHolder.nameText.setText(name);
      viewHolder.numberText.setText(number);
    }
    else
    {
      viewHolder.nameText.setText(number);
      viewHolder.numberText.setText(callLogAdapter.fragment.getString(R.string.unknown));
    }
  }
}
