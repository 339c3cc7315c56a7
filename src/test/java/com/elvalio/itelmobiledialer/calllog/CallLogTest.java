/*
 * Robolectric tests of the call log tab inside RootActivity. Rows are added through
 * CallLogManager, the tab's activity is taken from the local activity manager, and settle lets
 * posted loading finish. The first test covers headers, durations, tap to call, deleting in select
 * mode and by long press, and tab switching. The second covers paging in pages of 50 and deleting
 * checked or all rows.
 */
package com.elvalio.itelmobiledialer.calllog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import com.elvalio.itelmobiledialer.data.CallLogManager;
import com.elvalio.itelmobiledialer.dialer.RootActivity;
import com.elvalio.itelmobiledialer.engine.DialerEngineStandIn;
import com.elvalio.mobiledialer.raiyan_telecom_new.quick_net_23597.R;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CallLogTest {
  /**
   * One day in milliseconds, to place calls under earlier day headers.
   */
  static final long DAY = 86400000L;

  static void addCall(String number, int type, long date, long seconds) {
    CallLogManager.getInstance(RuntimeEnvironment.getApplication()).addCallLog(number, type, date, seconds);
  }

  static void settle() throws InterruptedException {
    // 30 rounds of 20 ms and an idle, about 0.6 s.
    for (int i = 0; i < 30; i++) {
      Thread.sleep(20);
      shadowOf(Looper.getMainLooper()).idle();
    }
  }

  static CallLogActivity start() throws Exception {
    RootActivity root = Robolectric.buildActivity(RootActivity.class).setup().get();
    settle();
    return (CallLogActivity) root.getLocalActivityManager().getActivity("calllog");
  }

  static String text(View row, int id) {
    View v = row.findViewById(id);
    // Null for a view not shown, so an absent day header asserts as null.
    return v.isShown() ? ((TextView) v).getText().toString() : null;
  }

  @Test public void callLogTabListsTapsAndDeletes() throws Exception {
    DialerEngineStandIn.start(RuntimeEnvironment.getApplication());
    long now = System.currentTimeMillis();
    // 5551004, dated now, is row 0. Rows 0 and 1 share Today, so row 1 has no header, and 5551002,
    // a day back, opens Yesterday.
    addCall("5551001", 1, now - 3 * DAY, 5);
    addCall("5551002", 2, now - DAY, 0);
    addCall("5551003", 0, now - 60000, 65);
    addCall("5551004", 3, now, 3725);
    CallLogActivity activity = start();
    ListView list = activity.leftFragment.listView;
    assertEquals(4, list.getCount());
    View first = list.getChildAt(0);
    assertEquals("Today", text(first, R.id.header));
    assertEquals("5551004", text(first, R.id.pcl_name));
    assertEquals("1h 2m 5s", text(first, R.id.pcl_duration));
    assertEquals("00:01:05", text(list.getChildAt(1), R.id.pcl_duration));
    assertEquals(null, text(list.getChildAt(1), R.id.header));
    assertEquals("Yesterday", text(list.getChildAt(2), R.id.header));

    list.getChildAt(1).findViewById(R.id.log_item).performClick();
    settle();
    assertTrue(DialerEngineStandIn.requests.contains("startcall=5551003"));

    activity.findViewById(R.id.delete_call_log).performClick();
    settle();
    // In select mode the tap marks row 1, 5551003, and take_action deletes it, leaving 3 rows and
    // ending select mode.
    list.getChildAt(1).findViewById(R.id.log_item).performClick();
    ((View) list.getParent()).findViewById(R.id.take_action).performClick();
    settle();
    assertEquals(3, list.getCount());
    assertEquals(false, activity.leftFragment.inSelectMode);

    // Menu item 0 deletes row 0, 5551004, so 5551002 comes first.
    list.getChildAt(0).findViewById(R.id.log_item).performLongClick();
    shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
    settle();
    assertEquals(2, list.getCount());
    assertEquals("5551002", text(list.getChildAt(0), R.id.pcl_name));

    activity.findViewById(R.id.delete_call_log).performClick();
    assertTrue(activity.leftFragment.inSelectMode);
    // Switching tabs ends the left list's select mode; the chosen tab's text turns white.
    activity.findViewById(R.id.middle_tab).performClick();
    assertEquals(false, activity.leftFragment.inSelectMode);
    assertEquals(1, activity.middleFragment.listView.getCount());
    assertEquals(Color.WHITE, activity.middleTab.getCurrentTextColor());
    assertEquals(Color.BLACK, activity.leftTab.getCurrentTextColor());
  }

  @Test public void pagesLoadAtTheEndAndCheckedOrAllRowsAreDeleted() throws Exception {
    long now = System.currentTimeMillis();
    // 120 calls a minute apart: 5550 newest, 555119 oldest.
    for (int i = 0; i < 120; i++) {
      addCall("555" + i, 1, now - i * 60000L, i);
    }
    CallLogListFragment fragment = start().leftFragment;
    ListView list = fragment.listView;
    assertEquals(50, list.getCount());
    addCall("555120", 1, now + 60000L, 1);
    settle();
    // After the new call and settle the list holds 100 rows. Each jump to the last row then loads
    // more, up to all 121, and a further jump leaves 121 with loadedAll set.
    int[] pages = { 100, 121, 121 };
    for (int count : pages) {
      assertEquals(count, list.getCount());
      list.setSelection(count - 1);
      settle();
    }
    assertTrue(fragment.loadedAll);
    assertEquals("555119", text(list.getChildAt(list.getChildCount() - 1), R.id.pcl_name));

    fragment.toggleSelectMode();
    list.setSelection(0);
    settle();
    ((CheckBox) list.getChildAt(0).findViewById(R.id.item_select)).performClick();
    ((CheckBox) list.getChildAt(2).findViewById(R.id.item_select)).performClick();
    ((View) list.getParent()).findViewById(R.id.take_action).performClick();
    settle();
    // Rows 0 and 2, 555120 and 5551, are gone, leaving 119 with 5550 on top.
    assertEquals(119, list.getCount());
    assertEquals("5550", text(list.getChildAt(0), R.id.pcl_name));

    fragment.toggleSelectMode();
    // Select all checks every row, so take_action empties the list.
    fragment.selectAllCheckBox.performClick();
    settle();
    assertTrue(((CheckBox) list.getChildAt(1).findViewById(R.id.item_select)).isChecked());
    ((View) list.getParent()).findViewById(R.id.take_action).performClick();
    settle();
    assertEquals(0, list.getCount());
  }
}
