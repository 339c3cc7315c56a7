/*
 * Runs money transfers end to end against a TransferServerStandIn created with port 0, holding one
 * account, ann, with 100. openMoneyTab writes the actual port and the credentials to the default
 * shared preferences and then opens RootActivity's money tab, from which every helper reads views.
 * Server work finishes off the main thread, so await polls a condition while idling the main
 * looper. The flow is: fill the form, submit to see the cost, confirm with a password, then read
 * history and status back from CallLogManager. stop closes both the server and the static
 * transferHelper so that each test connects afresh.
 */
package com.elvalio.itelmobiledialer.mobilemoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.TabActivity;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import com.elvalio.itelmobiledialer.data.CallLogManager;
import com.elvalio.itelmobiledialer.dialer.RootActivity;
import com.elvalio.itelmobiledialer.transferserver.TransferServerStandIn;
import com.elvalio.mobiledialer.raiyan_telecom_new.quick_net_23597.R;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MoneyTransferTest {
  private TransferServerStandIn server;
  private MoneyTransferActivity money;

  @Before public void openMoneyTab() throws Exception {
    server = new TransferServerStandIn(0);
    server.addAccount("ann", "1234", 100);
    PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
        .putString("transfer_server_port", String.valueOf(server.getPort()))
        .putString("user_name", "ann").putString("password", "1234").commit();
    TabActivity root = Robolectric.buildActivity(RootActivity.class).setup().get();
    root.getTabHost().setCurrentTabByTag("money");
    money = (MoneyTransferActivity) root.getLocalActivityManager().getActivity("money");
  }

  @After public void stop() throws Exception {
    server.stop();
    MoneyTransferActivity.transferHelper.close();
  }

  private static void await(BooleanSupplier done) throws Exception {
    // Polls up to 200 rounds of 10 ms real sleep plus a main-looper idle, about 2 s, and fails if
    // done is still false.
    for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertTrue(done.getAsBoolean());
  }

  private String text(int id) {
    return ((TextView) money.findViewById(id)).getText().toString();
  }

  private void fillForm(String account, String amount) throws Exception {
    money.findViewById(R.id.new_money_transfer).performClick();
    // country_name appearing marks the new-transfer form as loaded.
    await(() -> money.findViewById(R.id.country_name) != null);
    fill(account, amount);
  }

  private void fill(String account, String amount) throws Exception {
    // The two transaction types must arrive before the fields are typed.
    await(() -> ((Spinner) money.findViewById(R.id.transaction_type)).getCount() == 2);
    ((EditText) money.findViewById(R.id.transaction_number)).setText(account);
    ((EditText) money.findViewById(R.id.amount)).setText(amount);
    ((EditText) money.findViewById(R.id.notification_number)).setText("01712345678");
  }

  private void confirm(String password) throws Exception {
    money.findViewById(R.id.confirm_button).performClick();
    // The password dialog opened by confirm_button is the latest dialog shown.
    Dialog dialog = ShadowDialog.getLatestDialog();
    ((EditText) dialog.findViewById(R.id.confirmation_password)).setText(password);
    dialog.findViewById(R.id.ok_button).performClick();
  }

  private int lastStatus() {
    try (Cursor transfers = CallLogManager.getInstance(money).getTransfers()) {
      // Returns -1 when no transfer is stored, and otherwise the status of the first row.
      return transfers.moveToFirst() ? transfers.getInt(transfers.getColumnIndex("status")) : -1;
    }
  }

  @Test public void transferFromTheMoneyTab() throws Exception {
    fillForm("01711111111", "40");
    TabActivity root = (TabActivity) money.getParent();
    // A round trip to the call-log tab and back, after which fill waits for the types again and
    // retypes the fields.
    root.getTabHost().setCurrentTabByTag("calllog");
    root.getTabHost().setCurrentTabByTag("money");
    fill("01711111111", "40");
    assertEquals(3, ((Spinner) money.findViewById(R.id.country_name)).getCount());
    Spinner types = (Spinner) money.findViewById(R.id.transaction_type);
    Spinner accounts = (Spinner) money.findViewById(R.id.account_type);
    assertEquals("Bangladesh", ((Spinner) money.findViewById(R.id.country_name)).getSelectedItem());
    // The account types depend on the transaction type: item 1 is Agent for the first type and
    // Current after the second is selected.
    assertEquals("Agent", accounts.getAdapter().getItem(1));
    types.setSelection(1);
    assertEquals("Current", accounts.getAdapter().getItem(1));
    accounts.setSelection(1);
    money.findViewById(R.id.submit_button).performClick();
    await(() -> money.findViewById(R.id.cost) != null);
    // The cost for 40 is 0.60, so after confirming, ann holds 100 - 40 - 0.60 = 59.4.
    assertEquals("0.60", text(R.id.cost));
    assertEquals("Bank Deposit Current 01711111111 40 Bangladesh", text(R.id.transaction_type) + " "
        + text(R.id.account_type) + " " + text(R.id.transaction_number) + " " + text(R.id.amount) + " " + text(R.id.country_name));
    confirm("1234");
    await(() -> money.findViewById(R.id.money_transfer_history) != null);
    ListView history = (ListView) money.findViewById(R.id.money_transfer_history);
    // Waits until the history shows two entries and the stored transfer has status 1, the status
    // of a completed transfer here.
    await(() -> history.getAdapter() != null && history.getAdapter().getCount() == 2 && lastStatus() == 1);
    assertEquals(59.4, server.getBalance("ann"), 0.001);
    assertEquals(1, CallLogManager.getInstance(money).getTransactionIds().length);
    // reload refreshes the static transactionInfo, whose balance string has two decimals: 59.40.
    money.reload();
    await(() -> "59.40".equals(MoneyTransferActivity.transactionInfo.balance));
  }

  @Test public void formChecksAndFailures() throws Exception {
    // An empty amount fails the form check with a toast.
    fillForm("12", "");
    money.findViewById(R.id.submit_button).performClick();
    assertEquals("Please fill up all fields", ShadowToast.getTextOfLatestToast());
    ((EditText) money.findViewById(R.id.amount)).setText("99");
    money.findViewById(R.id.submit_button).performClick();
    // The server refuses 99 as an insufficient balance, and the static progressDialog is cleared
    // back to null.
    await(() -> "Insufficient balance".equals(ShadowToast.getTextOfLatestToast()));
    assertEquals(null, MoneyTransferFragment.progressDialog);

    ((EditText) money.findViewById(R.id.amount)).setText("10");
    money.findViewById(R.id.submit_button).performClick();
    await(() -> money.findViewById(R.id.cost) != null);
    // A wrong password is rejected with a toast, and the balance stays at 100.
    confirm("0000");
    await(() -> "Wrong user name or password".equals(ShadowToast.getTextOfLatestToast()));
    assertEquals(100, server.getBalance("ann"), 0.001);
    money.findViewById(R.id.back_button).performClick();
    // Account 12 passes the form, but the transfer is stored with status 0 and no money moves.
    fill("12", "10");
    money.findViewById(R.id.submit_button).performClick();
    await(() -> money.findViewById(R.id.cost) != null);
    confirm("1234");
    await(() -> money.findViewById(R.id.money_transfer_history) != null
        && CallLogManager.getInstance(money).getTransactionIds().length == 1 && lastStatus() == 0);
    assertEquals(100, server.getBalance("ann"), 0.001);

    // With the server gone, starting a new transfer shows the connection-closed toast and
    // dismisses the progress dialog; cancel then finishes the root activity.
    server.stop();
    MoneyTransferActivity.transferHelper.close();
    money.findViewById(R.id.new_money_transfer).performClick();
    await(() -> money.getString(R.string.connection_closed_alert).equals(ShadowToast.getTextOfLatestToast()));
    assertFalse(TransferHelper.progressDialog.isShowing());
    money.findViewById(R.id.cancel_money_transfer).performClick();
    assertTrue(money.getParent().isFinishing());
  }
}
