/*
 * Shows callthrough calls in a list that grows a page at a time and lets the user delete rows. The
 * loader reads loaderGeneration times pageSize rows at each load; onLoadFinished bumps the
 * generation while the row count keeps changing and sets loadedAll once a load adds nothing.
 * Select mode, switched by the activity's delete button, shows a select-all header and fills
 * checkedIds; the take-action button then deletes and leaves the mode, and onResume leaves it as
 * well.
 */
package com.elvalio.itelmobiledialer.calllog;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.elvalio.itelmobiledialer.data.CallLogManager;
import com.elvalio.mobiledialer.raiyan_telecom_new.quick_net_23597.R;

import java.util.ArrayList;

/**
 * The callthrough calls (type 3), paged, bound by CallLogAdapter, with the same select mode and
 * context-menu delete as CallLogListFragment.
 */
public final class CallLogTabFragment
  extends Fragment
  implements LoaderManager.LoaderCallbacks, View.OnClickListener
{
  ListView listView;
  CallLogAdapter adapter;
  Handler handler;
  Cursor cursor;
  int firstVisiblePosition = 0;
  /**
   * The number of pages the next load asks for; it starts at one page of pageSize rows.
   */
  int loaderGeneration = 1;
  final int pageSize = 50;
  int cursorCount = 0;
  private int lastCursorCount = 0;
  int scrollTop = 0;
  boolean inSelectMode = false;
  boolean loadedAll = false;
  private View rootView;
  CheckBox selectAllCheckBox;
  private View selectAllHeader;
  /**
   * Long row ids of the checked rows, joined by commas for deleteCallLogs.
   */
  ArrayList checkedIds;
  static Bundle savedState;
  
  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // Kept in a static field, so it outlives this instance and is shared by every instance.
    savedState = savedInstanceState;
    rootView = inflater.inflate(R.layout.calllog_main, null);
    rootView.findViewById(R.id.take_action).setOnClickListener(this);
    selectAllHeader = rootView.findViewById(R.id.select_all_header);
    selectAllCheckBox = (CheckBox)rootView.findViewById(R.id.edit_option_select_all);
    selectAllCheckBox.setOnClickListener(this);
    checkedIds = new ArrayList();
    return rootView;
  }
  
  @Override
  public final void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
    handler = new Handler();
    listView = (ListView)rootView.findViewById(R.id.list_call_logs);
    adapter = new CallLogAdapter(this);
    listView.setAdapter(adapter);
    registerForContextMenu(listView);
    // Started only after the adapter and the list exist, because onLoadFinished swaps the cursor
    // into the adapter and scrolls the list.
    getLoaderManager().initLoader(0, null, this);
  }
  
  /** Toggles select mode; entering needs loaded rows. */
  public final void toggleSelectMode()
  {
    if (inSelectMode) {
      endSelectMode();
    } else if (cursor != null && cursor.getCount() > 0) {
      setSelectMode(true, android.R.drawable.ic_delete);
      selectAllCheckBox.setChecked(false);
    }
  }
  
  public final void endSelectMode()
  {
    if (inSelectMode) {
      setSelectMode(false, android.R.drawable.ic_menu_delete);
    }
  }
  
  private void setSelectMode(boolean on, int icon)
  {
    inSelectMode = on;
    selectAllHeader.setVisibility(on ? View.VISIBLE : View.GONE);
    // The delete button lives in the activity's layout; its icon shows whether select mode is on.
    getActivity().findViewById(R.id.delete_call_log).setBackgroundResource(icon);
    adapter.notifyDataSetChanged();
  }
  
  @Override
  public final Loader onCreateLoader(int id, Bundle args)
  {
    return new CallLogListFragmentCursorLoader(null, this, getActivity(), 3);
  }
  
  @Override
  public final void onLoadFinished(Loader loader, Object result)
  {
    cursor = (Cursor)result;
    cursorCount = cursor.getCount();
    adapter.swapCursor(cursor);
    // Example with 73 callthrough rows: the first load with limit 50 gives 50, which differs from
    // 0, so the generation becomes 2; the next load with limit 100 gives 73, so the generation
    // becomes 3; a later load gives 73 again, so loadedAll is set.
    if (cursorCount != lastCursorCount)
    {
      // Returns to the saved first visible row and its offset after the cursor grows.
      listView.setSelectionFromTop(firstVisiblePosition, scrollTop);
      lastCursorCount = cursorCount;
      loaderGeneration += 1;
      loadedAll = false;
      return;
    }
    loadedAll = true;
  }
  
  @Override
  public final void onLoaderReset(Loader loader)
  {
    adapter.swapCursor(null);
  }
  
  @Override
  public final void onClick(View view)
  {
    if (view == selectAllCheckBox)
    {
      checkedIds.clear();
      // The isChecked test in the loop condition leaves checkedIds empty when select-all has just
      // been unchecked.
      for (int i = 0; selectAllCheckBox.isChecked() && i < adapter.getCount(); i++) {
        checkedIds.add(adapter.getItemId(i));
      }
      adapter.notifyDataSetChanged();
      return;
    }
    // Any other click here comes from the take_action button, the only other view wired to this
    // listener.
    if (selectAllCheckBox.isChecked()) {
      CallLogManager.getInstance(getActivity()).deleteAllCallLogs();
    } else {
      // Checked ids 4 and 9 become the string "4,9".
      CallLogManager.getInstance(getActivity()).deleteCallLogs(TextUtils.join(",", checkedIds));
    }
    endSelectMode();
  }
  
  @Override
  public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
  {
    getActivity().getMenuInflater().inflate(R.menu.context_menu_edit_options, menu);
  }
  
  @Override
  public final boolean onContextItemSelected(MenuItem menuItem)
  {
    if (menuItem.getItemId() != R.id.delete_item) {
      return super.onContextItemSelected(menuItem);
    }
    // Deletes only the long-pressed row, by the id the adapter reports for it.
    CallLogManager.getInstance(getActivity()).deleteCallLogs(String.valueOf(((AdapterView.AdapterContextMenuInfo)menuItem.getMenuInfo()).id));
    return true;
  }
  
  @Override
  public final void onResume()
  {
    super.onResume();
    endSelectMode();
  }
}
