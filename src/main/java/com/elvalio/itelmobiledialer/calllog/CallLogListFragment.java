/*
 * Shows the call log as a list that grows page by page and has a select mode for deleting rows.
 * onActivityCreated creates the handler, list and CallTypeLogAdapter, then posts an init runnable.
 * Each load result goes into the adapter through onLoadFinished. When the adapter binds the last
 * loaded row it restarts the loader, so the list keeps growing until cursorCount stops changing
 * between loads. In select mode, take_action deletes either every log or the comma-joined checked
 * ids through CallLogManager. The adapter reads and writes this fragment's package fields
 * directly.
 */
package com.elvalio.itelmobiledialer.calllog;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.elvalio.itelmobiledialer.data.CallLogManager;
import com.elvalio.itelmobiledialer.dialer.RootActivity;
import com.elvalio.mobiledialer.raiyan_telecom_new.quick_net_23597.R;

import java.util.ArrayList;

public final class CallLogListFragment
  extends Fragment
  implements LoaderManager.LoaderCallbacks, View.OnClickListener
{
  ListView listView = null;
  CallTypeLogAdapter adapter;
  Handler handler = null;
  Cursor cursor;
  /**
   * Written by the adapter on each bind and used to restore the scroll position after a load that
   * adds rows.
   */
  int firstVisiblePosition = 0;
  /**
   * Incremented after each load that changes the row count.
   */
  int loaderGeneration = 1;
  final int pageSize = 50;
  /**
   * The last loaded row, cursorCount - 1, triggers the adapter's restart, and onLoadFinished
   * compares this count with lastCursorCount.
   */
  int cursorCount = 0;
  private int lastCursorCount = 0;
  int scrollTop = 0;
  boolean inSelectMode;
  /**
   * When set, the adapter stops restarting the loader at the last row.
   */
  boolean loadedAll = false;
  private ViewGroup rootView = null;
  CheckBox selectAllCheckBox;
  private LinearLayout selectAllHeader;
  /**
   * Holds the ids of checked rows. It is created in onCreateView, so it is null until the view
   * exists.
   */
  ArrayList checkedIds = null;
  private boolean initialized = false;
  /**
   * Static, so every instance shares it; it holds the bundle last passed to onCreateView or
   * onActivityCreated, and the adapter passes it to getLayoutInflater.
   */
  static Bundle savedState;
  
  public CallLogListFragment()
  {
    cursor = null;
    inSelectMode = false;
  }
  
  static void onNumberSelected(CallLogListFragment fragment, String number)
  {
    ((RootActivity)fragment.getActivity().getParent()).onNumberSelected(number);
  }
  
  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // Stored before inflation so the adapter can pass the same bundle to getLayoutInflater.
    savedState = savedInstanceState;
    rootView = ((ViewGroup)inflater.inflate(R.layout.calllog_main, null));
    rootView.findViewById(R.id.take_action).setOnClickListener(this);
    selectAllHeader = ((LinearLayout)rootView.findViewById(R.id.select_all_header));
    selectAllCheckBox = ((CheckBox)rootView.findViewById(R.id.edit_option_select_all));
    selectAllCheckBox.setOnClickListener(new CallLogListFragmentSelectAllListener(this));
    checkedIds = new ArrayList();
    return rootView;
  }
  
  /**
   * Toggles select mode. Entering needs cursor already set and holding rows; when already in
   * select mode, it leaves through endSelectMode().
   */
  public final void toggleSelectMode()
  {
    if (!inSelectMode)
    {
      // An empty list never enters select mode.
      if (cursor.getCount() == 0) {
        return;
      }
      inSelectMode = true;
      selectAllHeader.setVisibility(View.VISIBLE);
      selectAllCheckBox.setChecked(false);
      getActivity().findViewById(R.id.delete_call_log).setBackgroundResource(android.R.drawable.ic_delete);
      // The rebind makes check boxes appear, because bindView reads inSelectMode.
      adapter.notifyDataSetChanged();
      return;
    }
    endSelectMode();
  }
  
  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
  }
  
  @Override
  public final void onLoaderReset(Loader loader)
  {
    // Detaches the cursor when the loader is reset so the adapter no longer reads it.
    adapter.swapCursor(null);
  }
  
  @Override
  public final void onLoadFinished(Loader loader, Object data)
  {
    Cursor loadedCursor = (Cursor)data;
    adapter.swapCursor(loadedCursor);
    // An unchanged row count means there is nothing more to load.
    if (cursorCount != lastCursorCount)
    {
      // Example: if the count went from 50 to 100, the list returns to the saved row and offset,
      // lastCursorCount becomes 100 and loading stays open.
      listView.setSelectionFromTop(firstVisiblePosition, scrollTop);
      lastCursorCount = cursorCount;
      loaderGeneration += 1;
      loadedAll = false;
      return;
    }
    // Example: 100 rows again after a restart sets loadedAll, so no further loads are triggered.
    loadedAll = true;
  }
  
  @Override
  public final boolean onContextItemSelected(MenuItem menuItem)
  {
    switch (menuItem.getItemId())
    {
    case R.id.delete_item:
      AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo)menuItem.getMenuInfo();
      if (menuInfo != null) {
        // menuInfo.id is the row id the CursorAdapter takes from the _id column, passed as a
        // one-id string.
        CallLogManager.getInstance(getActivity()).deleteCallLogs(String.valueOf(menuInfo.id));
      }
      return true;
    default: 
      return super.onContextItemSelected(menuItem);
    }
  }
  
  @Override
  public final Loader onCreateLoader(int id, Bundle args)
  {
    // The same loader class is used for every id; the adapter always restarts id 0.
    return new CallLogListFragmentCursorLoader(this, getActivity());
  }
  
  public final void endSelectMode()
  {
    if (!inSelectMode) {
      return;
    }
    inSelectMode = false;
    selectAllHeader.setVisibility(View.GONE);
    getActivity().findViewById(R.id.delete_call_log).setBackgroundResource(android.R.drawable.ic_menu_delete);
    adapter.notifyDataSetChanged();
  }
  
  @Override
  public final void onActivityCreated(Bundle savedInstanceState)
  {
    // savedState is set again here, so the latest bundle wins.
    super.onActivityCreated(savedInstanceState);
    savedState = savedInstanceState;
    handler = new Handler();
    listView = ((ListView)rootView.findViewById(R.id.list_call_logs));
    adapter = new CallTypeLogAdapter(this);
    listView.setAdapter(adapter);
    registerForContextMenu(listView);
    // The init work is posted to run after this callback returns.
    handler.post(new CallLogListFragmentInitRunnable(this));
  }
  
  @Override
  public final void onClick(View view)
  {
    switch (view.getId())
    {
    case R.id.take_action:
      // Comma-separated ids of the checked rows.
      String ids = "";
      // Builds the id list with no leading comma. Example: ids 4, 7 and 9 give "4,7,9"; with none
      // checked the string stays empty.
      int i = 0;
      while (i < checkedIds.size())
      {
        if (ids.length() == 0) {
          ids = "" + checkedIds.get(i);
        } else {
          ids = ids + "," + checkedIds.get(i);
        }
        i += 1;
      }
      // Select-all takes precedence and deletes every log, ignoring the id list.
      if (selectAllCheckBox.isChecked()) {
        CallLogManager.getInstance(getActivity()).deleteAllCallLogs();
      } else {
        CallLogManager.getInstance(getActivity()).deleteCallLogs(ids);
      }
      selectAllHeader.setVisibility(View.GONE);
      selectAllCheckBox.setChecked(false);
      adapter.notifyDataSetChanged();
      // endSelectMode() also clears inSelectMode and resets the delete icon.
      endSelectMode();
      break;
    default:
      break;
    }
  }
  
  @Override
  public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
  {
    super.onCreateContextMenu(menu, view, menuInfo);
    getActivity().getMenuInflater().inflate(R.menu.context_menu_edit_options, menu);
  }
  
  @Override
  public final void onResume()
  {
    super.onResume();
    // The fragment always comes back in normal mode after a resume.
    endSelectMode();
  }
}
