/*
 * Runnable posted by CallTypeLogAdapter.bindView that fills a row's name and number lines, using
 * the adapter's nameCache and calling ContactLookup.getContactName only on a miss.
 */
package com.elvalio.itelmobiledialer.calllog;

import com.elvalio.itelmobiledialer.util.ContactLookup;
import com.elvalio.mobiledialer.raiyan_telecom_new.quick_net_23597.R;

final class CallTypeNameLoader
  implements Runnable
{
  final CallTypeLogAdapter callTypeLogAdapter;
  private final String number;
  /**
   * The holder belongs to a recycled view and may already show another row when run executes.
   */
  private final CallTypeViewHolder viewHolder;
  
  CallTypeNameLoader(CallTypeLogAdapter callTypeLogAdapter, String number, CallTypeViewHolder viewHolder)
  {
    this.callTypeLogAdapter = callTypeLogAdapter;
    this.number = number;
    this.viewHolder = viewHolder;
  }
  
  @Override
  public final void run()
  {
    String name;
    // A null name is stored too, so containsKey rather than get decides whether to look the number
    // up again.
    if (!callTypeLogAdapter.nameCache.containsKey(number))
    {
      name = ContactLookup.getContactName(callTypeLogAdapter.fragment.getActivity(), number);
      callTypeLogAdapter.nameCache.put(number, name);
    }
    else
    {
      name = (String)callTypeLogAdapter.nameCache.get(number);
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
      viewHolder.numberText.setText(callTypeLogAdapter.fragment.getString(R.string.unknown));
    }
  }
}
