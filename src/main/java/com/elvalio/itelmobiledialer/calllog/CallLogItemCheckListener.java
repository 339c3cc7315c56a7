package com.elvalio.itelmobiledialer.calllog;

import android.view.View;
import android.widget.CompoundButton;

/**
 * Keeps the fragment's checkedIds in step with a row's check box. Unchecking a row also unchecks
 * select-all, so that only the rows still checked are deleted.
 */
final class CallLogItemCheckListener
  implements CompoundButton.OnCheckedChangeListener
{
  final CallLogAdapter adapter;
  
  CallLogItemCheckListener(CallLogAdapter adapter)
  {
    this.adapter = adapter;
  }
  
  @Override
  public final void onCheckedChanged(CompoundButton button, boolean checked)
  {
    View row = button;
    while (!(row.getTag() instanceof CallLogViewHolder)) {
      row = (View)row.getParent();
    }
    Long id = ((CallLogViewHolder)row.getTag()).id;
    adapter.fragment.checkedIds.remove(id);
    if (checked) {
      adapter.fragment.checkedIds.add(id);
    } else {
      adapter.fragment.selectAllCheckBox.setChecked(false);
    }
  }
}
