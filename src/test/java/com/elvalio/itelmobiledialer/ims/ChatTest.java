/*
 * Exercises the chat screen, SendMessageActivity, under Robolectric. Each test starts
 * DialerEngineStandIn, opens the screen from an intent with open or chat, and waits for background
 * work with settle. It then drives the screen through its public fields, its onActivityResult and
 * clicks. Checks read the message adapter's cursor rows, toasts, started intents, CallLogManager
 * rows and the request strings recorded by DialerEngineStandIn. The field last holds the
 * controller of the most recent open, so a test can pause or destroy the screen it just opened.
 */
package com.elvalio.itelmobiledialer.ims;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.content.pm.*;
import android.database.*;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.view.*;
import android.widget.*;
import com.elvalio.itelmobiledialer.data.CallLogManager;
import com.elvalio.itelmobiledialer.dialogues.ConfirmDialogue;
import com.elvalio.itelmobiledialer.engine.DialerEngineStandIn;
import com.elvalio.mobiledialer.raiyan_telecom_new.quick_net_23597.R;
import java.io.File;
import java.time.Duration;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {
  final Context app = RuntimeEnvironment.getApplication();
  /**
   * Rows added through store are the ones the chat lists, as reachingTheTopLoadsOlderPages relies
   * on.
   */
  CallLogManager store = CallLogManager.getInstance(app);
  ActivityController<SendMessageActivity> last;

  @Before public void start() {
    DialerEngineStandIn.start(app);
  }

  static void settle() throws Exception {
    // There are 20 rounds, each a real 20 ms sleep followed by 50 ms of simulated main-looper
    // time. That is about 400 ms real and 1 s simulated, so background threads can post their
    // results and the main thread then runs them.
    for (int i = 0; i < 20; i++) {
      Thread.sleep(20);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }
  }

  SendMessageActivity open(Intent intent) throws Exception {
    // setup runs create, start and resume, and settle then lets the first page of messages load.
    last = Robolectric.buildActivity(SendMessageActivity.class, intent).setup();
    settle();
    return last.get();
  }

  SendMessageActivity chat(String number) throws Exception {
    return open(new Intent(app, SendMessageActivity.class).putExtra("number", number));
  }

  static Intent picked(String number) {
    // Builds the kind of result the add or remove people flows receive: one selected number and
    // the group name Team.
    return new Intent().putStringArrayListExtra("selectednumbers", new ArrayList<>(List.of(number))).putExtra("groupname", "Team");
  }

  static String body(Adapter adapter, int row) {
    // getItem returns the adapter's own cursor moved to the row, and the body is read from it in
    // place.
    Cursor c = (Cursor) adapter.getItem(row);
    return c.getString(c.getColumnIndex("body"));
  }

  @Test public void chatButtonOpensTheChatWhereTextIsSent() throws Exception {
    // The stored number is +555 1234 while the broadcast asks for 5551234, so the chat must match
    // the two forms. The incoming hi is row 0 and the sent text lands at row 1.
    DialerEngineStandIn.deliverMessage(app, "+555 1234", null, "hi");
    LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.elvalio.itelmobiledialer.dialerguiintent").putExtra("startims", "5551234"));
    settle();
    // The broadcast is expected to start the chat, and that started intent is opened here as a
    // real screen.
    SendMessageActivity a = open(shadowOf((android.app.Application) app).getNextStartedActivity());
    a.messageInput.setText("hello :)");
    a.sendButton.performClick();
    settle();
    // A successful send clears the input, appends the row and sets scrollToBottom.
    assertEquals("", a.messageInput.getText().toString());
    assertEquals("hello :)", body(a.messageAdapter, 1));
    assertTrue(a.scrollToBottom);

    // While unregistered, the send is refused: the text stays in the input and a toast gives the
    // reason.
    DialerEngineStandIn.setRegistered(false);
    a.messageInput.setText("later");
    a.sendButton.performClick();
    assertEquals("later", a.messageInput.getText().toString());
    assertEquals(app.getString(R.string.dialer_not_registered), ShadowToast.getTextOfLatestToast());
  }

  /** Drags the list down by the given pixels, a finger on the screen. */
  static void drag(View list, int pixels) {
    // Event times grow by 100 ms per move and y by 20 px, starting at 10. ACTION_UP lands exactly
    // at pixels, below the last move.
    long t = 0;
    list.dispatchTouchEvent(MotionEvent.obtain(0, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
    for (int y = 10; y < pixels; y += 20) {
      list.dispatchTouchEvent(MotionEvent.obtain(0, t += 100, MotionEvent.ACTION_MOVE, 10, y, 0));
    }
    list.dispatchTouchEvent(MotionEvent.obtain(0, t + 100, MotionEvent.ACTION_UP, 10, pixels, 0));
  }

  @Test public void reachingTheTopLoadsOlderPages() throws Exception {
    // With 120 rows, the list first shows 50, then 100, then all 120; a test would fail if the
    // chat loaded everything at once.
    for (int i = 0; i < 120; i++) {
      store.addMessage("777", null, 0, 0, "m" + i, 2);
    }
    // In touch mode, as on a phone, the list keeps no selected row through a data change.
    ((android.app.ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().setInTouchMode(true);
    SendMessageActivity a = chat("777");
    ListView list = a.messageList;
    assertFalse(a.scrollToBottom);
    // The first page holds the newest 50 messages, m70 to m119, and scrollToBottom stays false for
    // an opened history.
    assertEquals(50, list.getCount());
    list.setSelection(0);
    settle();
    assertEquals(100, list.getCount());
    // After 50 older rows are prepended, the former top row m70 is still first visible at top 0,
    // so the view does not jump.
    assertEquals("m70", body(a.messageAdapter, list.getFirstVisiblePosition()));
    assertEquals(0, list.getChildAt(0).getTop());
    // A long drag reaches the top again and loads the last 20; currentLoadKey reads 3 after these
    // three loads.
    drag(list, 20000);
    settle();
    assertEquals(120, list.getCount());
    assertEquals(3, a.currentLoadKey);
    // Once all rows are loaded, another drag to the top must neither raise currentLoadKey nor
    // reorder rows, and the oldest message m0 stays at row 0.
    drag(list, 2000);
    settle();
    assertEquals(3, a.currentLoadKey);
    assertEquals("m0", body(a.messageAdapter, 0));
  }

  @Test public void groupIsCreatedChangedAndLeft() throws Exception {
    // normalizeNumber keeps digits only: it drops +, spaces, brackets and dashes, a leading 00,
    // and a sip: prefix with its @ domain.
    assertEquals("8801711000", store.normalizeNumber("+880 (17) 11-000"));
    assertEquals("8801711000", store.normalizeNumber("008801711000"));
    assertEquals("8801711000", store.normalizeNumber("sip:8801711000@sip2.example"));
    SendMessageActivity one = chat("111");
    // Request 1001 adds people. In a one-to-one chat this creates a group, finishing this screen
    // and starting the group's.
    one.onActivityResult(1001, RESULT_OK, picked("222"));
    assertTrue(one.isFinishing());
    last.destroy();
    SendMessageActivity group = open(shadowOf(one).getNextStartedActivity());
    // groupId is a static field that holds the id of the group just opened.
    String id = SendMessageActivity.groupId;
    assertTrue(group.messageInput.isEnabled());
    assertEquals("Team", store.getGroupName(id));
    // The creator of the group is its admin, with flag 1.
    assertEquals(1, store.getAdminFlag(id));

    group.onActivityResult(1001, RESULT_OK, picked("333"));
    // 1001 adds 333 and 1002 removes 222, which leaves 111 and 333 in that order and the header
    // text 2 participants.
    group.onActivityResult(1002, RESULT_OK, picked("222"));
    settle();
    assertEquals(List.of("111", "333"), List.of(store.getGroupMembers(id)));
    assertEquals("2 participants", ((TextView) group.findViewById(R.id.number)).getText().toString());
    group.findViewById(R.id.textViewLeaveChat).performClick();
    settle();
    // A reopened screen for a group that was left hides both the sending layout and the
    // remove-people action.
    SendMessageActivity left = open(new Intent(app, SendMessageActivity.class).putExtra("groupid", id).putExtra("selectednumbers", store.getGroupMembers(id)));
    assertEquals(View.GONE, left.findViewById(R.id.message_sending_layout).getVisibility());
    assertEquals(View.GONE, left.findViewById(R.id.textViewRemovePeople).getVisibility());
  }

  @Test public void pickedContactOpensItsChatOrAsksWhichNumber() throws Exception {
    ShadowContentResolver.registerProviderInternal("com.android.contacts", new Contacts());
    SendMessageActivity a = chat("111");
    // Contact 0 has no numbers, so a toast appears; contact 1 has one number, +1 555-0100, which
    // opens its chat as 15550100.
    a.onActivityResult(100, RESULT_OK, new Intent().setData(Uri.parse("content://com.android.contacts/contacts/0")));
    assertEquals(app.getString(R.string.no_number_found), ShadowToast.getTextOfLatestToast());
    a.onActivityResult(100, RESULT_OK, new Intent().setData(Uri.parse("content://com.android.contacts/contacts/1")));
    assertEquals("15550100", shadowOf(a).getNextStartedActivity().getStringExtra("number"));

    // Contact 2 has two numbers, so a ConfirmDialogue is started for a choice. Clicking item 1
    // picks +1 555-0101, and feeding the dialog's result back under request 0 opens that chat.
    a.onActivityResult(100, RESULT_OK, new Intent().setData(Uri.parse("content://com.android.contacts/contacts/2")));
    ConfirmDialogue ask = Robolectric.buildActivity(ConfirmDialogue.class, shadowOf(a).getNextStartedActivityForResult().intent).setup().get();
    // The number list is the first child of the dialog's first content view.
    ViewGroup box = (ViewGroup) ((ViewGroup) ask.findViewById(android.R.id.content)).getChildAt(0);
    shadowOf((ListView) box.getChildAt(0)).performItemClick(1);
    a.onActivityResult(0, RESULT_OK, shadowOf(ask).getResultIntent());
    assertEquals("15550101", shadowOf(a).getNextStartedActivity().getStringExtra("number"));
  }

  @Test public void backFromAPickedContactsChatSendsToTheFirstPeer() throws Exception {
    ActivityController<SendMessageActivity> first = Robolectric.buildActivity(SendMessageActivity.class,
        new Intent(app, SendMessageActivity.class).putExtra("number", "111")).setup();
    // first stays alive while a chat with 222 opens over it. After returning and destroying the
    // second chat, a send from first must still go to 111.
    first.pause().stop();
    chat("222");
    last.pause();
    first.restart().resume();
    last.stop().destroy();
    first.get().messageInput.setText("back");
    first.get().sendButton.performClick();
    settle();
    assertEquals("outgoingmessage=111|back", DialerEngineStandIn.requests.get(DialerEngineStandIn.requests.size() - 1));
  }

  @Test public void mediaResultsKeepOtherFilesAndGroupFilesGoToTheGroup() throws Exception {
    for (String action : new String[] { MediaStore.ACTION_IMAGE_CAPTURE, MediaStore.ACTION_VIDEO_CAPTURE }) {
      // A camera handler registered for both capture actions lets these intents resolve, so the
      // activity starts them for a result.
      ResolveInfo camera = new ResolveInfo();
      camera.activityInfo = new ActivityInfo();
      camera.activityInfo.packageName = "camera";
      camera.activityInfo.name = "Camera";
      shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(action), camera);
    }
    ShadowContentResolver.registerProviderInternal("com.android.contacts", new Contacts());
    SendMessageActivity a = chat("111");
    a.onFileTransferOptionSelected(0);
    // The photo's path is taken from EXTRA_OUTPUT on the capture intent the activity started.
    File photo = new File(shadowOf(a).getNextStartedActivityForResult().intent.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getPath());
    a.onActivityResult(101, RESULT_OK, null);
    a.onFileTransferOptionSelected(1);
    // Results under 103 that are cancelled, carry no data or point at rows the test's resolvers
    // cannot supply must not delete the photo. The last request must still be the photo, and the
    // final one shows a Something went wrong toast.
    a.onActivityResult(103, RESULT_CANCELED, null);
    assertTrue(photo.exists());
    a.onActivityResult(103, RESULT_OK, new Intent());
    a.onActivityResult(103, RESULT_OK, new Intent().setData(Uri.parse("content://media/none/1")));
    a.onActivityResult(103, RESULT_OK, new Intent().setData(Uri.parse("content://com.android.contacts/none/1")));
    assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
    settle();
    assertEquals("outgoingfile=111|" + photo.getPath(), DialerEngineStandIn.requests.get(DialerEngineStandIn.requests.size() - 1));

    store.addGroup("g1", "Team", new String[] { "111", "222" }, true);
    SendMessageActivity group = open(new Intent(app, SendMessageActivity.class).putExtra("groupid", "g1")
        .putExtra("selectednumbers", new String[] { "111", "222" }));
    // In a group, a recorded sound's path becomes the body of the newest message.
    group.onSoundRecorded("/notes/note.amr");
    settle();
    assertEquals("/notes/note.amr", body(group.messageAdapter, group.messageAdapter.getCount() - 1));
  }

  /** Contact N has N numbers, +1 555-010x. */
  public static class Contacts extends ContentProvider {
    /**
     * Phone queries take their row count from args[0], so contact N yields +1 555-0100 up to +1
     * 555-010(N-1). Any /contacts/ path yields one row of id and Ann, and any other path yields
     * none. Values follow column order, so the projection must list the id first and the name
     * second.
     */
    @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
      boolean phones = uri.getPath().startsWith("/data/phones");
      MatrixCursor c = new MatrixCursor(columns);
      int rows = phones ? Integer.parseInt(args[0]) : uri.getPath().startsWith("/contacts/") ? 1 : 0;
      for (int i = 0; i < rows; i++) {
        c.addRow(phones ? new Object[] { "+1 555-010" + i } : new Object[] { uri.getLastPathSegment(), "Ann" });
      }
      return c;
    }
    @Override public boolean onCreate() { return true; }
    @Override public String getType(Uri uri) { return null; }
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int delete(Uri uri, String where, String[] args) { return 0; }
    @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
  }
}
