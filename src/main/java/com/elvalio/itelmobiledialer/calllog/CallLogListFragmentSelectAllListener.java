/*
 * Rebuilds the fragment's checkedIds from scratch on each tap: it clears them, fills them with
 * every adapter item id when the box is now checked, then redraws the list so the rows follow.
 */
package com.elvalio.itelmobiledialer.calllog;

import android.view.View;

/**
 * The select-all box checks every loaded row, or unchecks them all.
 */
final class CallLogListFragmentSelectAllListener
  implements View.OnClickListener
{
  final CallLogListFragment fragment;
  
  CallLogListFragmentSelectAllListener(CallLogListFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public final void onClick(View view)
  {
    fragment.checkedIds.clear();
    if (fragment.selectAllCheckBox.isChecked()) {
      for (int i = 0; i < fragment.adapter.getCount(); i++) {
        fragment.checkedIds.add(fragment.adapter.getItemId(i));
      }
    }
    fragment.adapter.notifyDataSetChanged();
  }
}
