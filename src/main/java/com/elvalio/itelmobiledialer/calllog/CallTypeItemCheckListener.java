package com.elvalio.itelmobiledialer.calllog;

import android.view.View;
import android.widget.CompoundButton;

/**
 * Keeps the fragment's checkedIds in step with a row's check box. Unchecking a row also unchecks
 * select-all, so that only the rows still checked are deleted.
 */
final class CallTypeItemCheckListener
  implements CompoundButton.OnCheckedChangeListener
{
  final CallTypeLogAdapter adapter;
  
  CallTypeItemCheckListener(CallTypeLogAdapter adapter)
  {
    this.adapter = adapter;
  }
  
  @Override
  public final void onCheckedChanged(CompoundButton button, boolean checked)
  {
    View row = button;
    while (!(row.getTag() instanceof CallTypeViewHolder)) {
      row = (View)row.getParent();
    }
    Long id = ((CallTypeViewHolder)row.getTag()).id;
    adapter.fragment.checkedIds.remove(id);
    if (checked) {
      adapter.fragment.checkedIds.add(id);
    } else {
      adapter.fragment.selectAllCheckBox.setChecked(false);
    }
  }
}
