/*
 * Robolectric tests of the top-up screens against a TopUpServerStandIn that each test starts on
 * its own port, which is written into the "topup_server_port" preference before any activity is
 * built. waitFor polls a condition while draining the main looper, so replies handled off the main
 * thread can post their UI updates. One test follows the whole flow from the log tab through
 * MobileTopUpActivity and ConfirmTopUpActivity and back to the log. Another checks the log's day
 * headers and status icons for rows inserted straight into topup_log, and the last checks the
 * toasts shown once the server is down.
 */
package com.elvalio.itelmobiledialer.topup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;
import com.elvalio.itelmobiledialer.data.CallLogManager;
import com.elvalio.itelmobiledialer.dialer.RootActivity;
import com.elvalio.itelmobiledialer.topupserver.TopUpServerStandIn;
import com.elvalio.mobiledialer.raiyan_telecom_new.quick_net_23597.R;
import java.text.DateFormat;
import java.util.Date;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TopUpTest {
  private final Application app = RuntimeEnvironment.getApplication();
  private TopUpServerStandIn server;
  private ActivityController<RootActivity> root;

  @Before public void startServer() throws Exception {
    // Port 0 lets the system pick a free port, and getPort reports the one actually bound.
    server = TopUpServerStandIn.start(0);
    PreferenceManager.getDefaultSharedPreferences(app).edit()
        .putString("topup_server_port", "" + server.getPort()).commit();
  }

  @After public void stopServer() throws Exception {
    server.stop();
  }

  private static void waitFor(BooleanSupplier done) throws InterruptedException {
    // At most 300 rounds of 10 ms, so about three seconds; each round idles the main looper so
    // that posted callbacks run before the next check.
    for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idle();
    }
    // Fails the test if the condition still does not hold after the last round.
    assertTrue(done.getAsBoolean());
  }

  /**
   * getNextStartedActivity consumes the intent, so each call sees the next launch; building the
   * activity from that intent hands it the intent's extras.
   */
  private <T extends Activity> T next(Class<T> type) throws InterruptedException {
    waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
    Intent started = shadowOf(app).getNextStartedActivity();
    assertEquals(type.getName(), started.getComponent().getClassName());
    return Robolectric.buildActivity(type, started).setup().get();
  }

  /**
   * Kept in the root field so the first test can pause and resume RootActivity to make the log
   * reload.
   */
  private TopUpLogReportActivity logTab() {
    root = Robolectric.buildActivity(RootActivity.class).setup();
    root.get().getTabHost().setCurrentTabByTag("topup");
    return (TopUpLogReportActivity) root.get().getCurrentActivity();
  }

  /**
   * Gives the resource id the row's pcl_type background was created from, so icons can be compared
   * by id.
   */
  private static int icon(View row) {
    return shadowOf(((ImageView) row.findViewById(R.id.pcl_type)).getBackground())
        .getCreatedFromResId();
  }

  @Test public void newTopUpFromTheTabLandsInTheLogWithTheServersStatus() throws Exception {
    TopUpLogReportActivity log = logTab();
    // The empty view becomes visible once the first load of the log has finished with no rows.
    waitFor(() -> log.findViewById(R.id.topup_empty).getVisibility() == View.VISIBLE);

    log.findViewById(R.id.new_topup).performClick();
    MobileTopUpActivity topUp = next(MobileTopUpActivity.class);
    // Send is enabled only once the session has connected to the server.
    waitFor(() -> topUp.findViewById(R.id.topup_send).isEnabled());
    assertEquals("Mobile", topUp.groupSpinner.getSelectedItem().toString());
    topUp.findViewById(R.id.topup_send).performClick();
    waitFor(() -> topUp.findViewById(R.id.topup_submit).isEnabled());
    assertEquals(4, topUp.amountSpinner.getCount());
    topUp.operatorSpinner.setSelection(1);
    // Choosing the second operator reloads the amounts, from 4 entries down to 3.
    waitFor(() -> topUp.amountSpinner.getCount() == 3);
    topUp.amountSpinner.setSelection(2);
    topUp.numberField.setText("01812345678");
    topUp.findViewById(R.id.topup_submit).performClick();

    ConfirmTopUpActivity confirm = next(ConfirmTopUpActivity.class);
    assertEquals("Top up 100 to 01812345678 (Robi)?",
        ((TextView) confirm.findViewById(R.id.confirm_text)).getText().toString());
    confirm.findViewById(R.id.confirm_topup).performClick();
    waitFor(confirm::isFinishing);

    // Pausing and resuming the root makes the log tab load again and show the new entry.
    root.pause().resume();
    waitFor(() -> log.historyList.getAdapter() != null);
    // Position 1 because position 0 holds the day header for today.
    View row = log.historyList.getAdapter().getView(1, null, log.historyList);
    assertEquals("01812345678", ((TextView) row.findViewById(R.id.pcl_name)).getText().toString());
    assertEquals(R.drawable.ic_mtu_success, icon(row));
  }

  @Test public void logListsDaysWithHeadersAndStatusIcons() throws Exception {
    long now = System.currentTimeMillis(), dayAgo = now - 86_400_000L;
    // Each row gives the first, fourth and fifth column values; statuses 1, 0 and 5 map to the
    // success, failure and pending icons.
    Object[][] rows = {{1, 1, now}, {2, 0, now - 1000}, {3, 5, dayAgo}};
    for (Object[] r : rows) {
      CallLogManager.getInstance(app).getWritableDatabase()
          .execSQL("INSERT INTO topup_log VALUES (?, '0171', '50', ?, ?)", r);
    }
    TopUpLogReportActivity log = logTab();
    waitFor(() -> log.historyList.getAdapter() != null);
    ListAdapter list = log.historyList.getAdapter();
    // Three rows over two days give 5 items: header, success, failure, header for dayAgo, pending.
    assertEquals(5, list.getCount());
    int[] icons = {0, R.drawable.ic_mtu_success, R.drawable.ic_mtu_failure, 0, R.drawable.ic_mtu_pending};
    for (int p = 0; p < 5; p++) {
      // Header rows, marked by icon 0, are disabled, and entries are enabled.
      assertEquals(icons[p] != 0, list.isEnabled(p));
      View v = list.getView(p, null, log.historyList);
      // For a header the expected 0 is compared with 0, so only that getView does not throw is
      // checked.
      assertEquals(icons[p], icons[p] == 0 ? 0 : icon(v));
    }
    assertEquals(DateFormat.getDateInstance().format(new Date(dayAgo)),
        ((TextView) list.getView(3, null, log.historyList).findViewById(R.id.pcl_header)).getText());
  }

  private void toast(int text) throws InterruptedException {
    // Waits until the latest toast shows the given string, then requires the shared progress
    // dialog to be closed.
    waitFor(() -> app.getString(text).equals(ShadowToast.getTextOfLatestToast()));
    assertFalse(TopUpSession.progressDialog.isShowing());
  }

  @Test public void serverDownGivesToastsAndClosesTheDialog() throws Exception {
    MobileTopUpActivity topUp = Robolectric.buildActivity(MobileTopUpActivity.class).setup().get();
    waitFor(() -> topUp.findViewById(R.id.topup_send).isEnabled());
    server.stop();
    // The session notices the stopped server before the click, so send fails at once.
    waitFor(() -> !topUp.session.isConnected());
    topUp.findViewById(R.id.topup_send).performClick();
    toast(R.string.not_connected_to_server);

    TopUpLogReportActivity log = logTab();
    // Opening the log with no server gives update_failed_alert, and tapping new top-up gives
    // connection_closed_alert.
    toast(R.string.update_failed_alert);
    log.findViewById(R.id.new_topup).performClick();
    toast(R.string.connection_closed_alert);

    // A MobileTopUpActivity started with no server finishes itself and toasts
    // not_connected_to_server.
    MobileTopUpActivity closed = Robolectric.buildActivity(MobileTopUpActivity.class).setup().get();
    waitFor(closed::isFinishing);
    toast(R.string.not_connected_to_server);
  }
}
