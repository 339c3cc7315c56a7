/*
 * Drives the call screen under Robolectric on the main looper. Each test starts
 * DialerEngineStandIn and reaches a call, either by dialling from RootActivity or through an
 * incoming ring. It then opens CallFrameGUIActivity from the application's most recently started
 * intent, moves simulated time forward with wait, and clicks views by id. The checks read view
 * texts, visibilities and the newest call-log row. The call screen can only be opened after the
 * engine has produced its start intent, because opened reads that intent.
 */
package com.elvalio.itelmobiledialer.dialer;

import static android.view.View.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import com.elvalio.itelmobiledialer.data.CallLogManager;
import com.elvalio.itelmobiledialer.engine.DialerEngineStandIn;
import com.elvalio.mobiledialer.raiyan_telecom_new.quick_net_23597.R;
import java.time.Duration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class CallFrameGUIActivityTest {
  private final Context app = RuntimeEnvironment.getApplication();

  @Before public void setUp() {
    DialerEngineStandIn.start(app);
    // lossPercent is static, so resetting it before each test keeps the loss set by
    // linkQualityFollowsThePacketCounts from carrying into the next test.
    DialerEngineStandIn.lossPercent = 0;
  }

  @After public void tearDown() {
    DialerEngineStandIn.stop();
  }

  /**
   * setup runs the activity through create, start and resume. Robolectric's getNextStartedActivity
   * removes the intent it returns, so each call screen needs a fresh start.
   */
  private ActivityController<CallFrameGUIActivity> opened() {
    return Robolectric.buildActivity(CallFrameGUIActivity.class, shadowOf(RuntimeEnvironment.getApplication())
        .getNextStartedActivity()).setup();
  }

  private static void wait(int millis) {
    // Moves the main looper's clock forward by millis and runs every task due by then; wait(0)
    // runs only tasks that are already due.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
  }

  private static String text(Activity a, int id) {
    return ((TextView) a.findViewById(id)).getText().toString();
  }

  /** The newest call-log row: number, type, duration. */
  private String lastCall() {
    // try-with-resources closes the cursor even when the assertion fails. A false moveToFirst
    // means the log has no rows.
    try (Cursor c = CallLogManager.getInstance(app).getCallLogs(-1, 1)) {
      assertTrue(c.moveToFirst());
      return c.getString(c.getColumnIndex("number")) + " " + c.getInt(c.getColumnIndex("type")) + " "
          + c.getInt(c.getColumnIndex("duration"));
    }
  }

  private static void click(Activity a, int id) {
    a.findViewById(id).performClick();
  }

  @Test public void outgoingCallFromRootActivityRunsToItsEnd() {
    Robolectric.buildActivity(RootActivity.class).setup().get().onNumberSelected("5551234");
    // onNumberSelected leads to the call-screen start intent; wait(0) flushes posted work so that
    // intent exists before opened reads it.
    wait(0);
    CallFrameGUIActivity call = opened().get();
    assertEquals(VISIBLE, call.findViewById(R.id.endcall_button_space).getVisibility());
    // After one simulated second, and before answer, the status must already read Ringing….
    wait(1000);
    assertEquals("Ringing…", text(call, R.id.statustview));
    DialerEngineStandIn.answer();
    // 6200 ms after the answer, the timer shows whole seconds as 00:06, and the log row later
    // records the same 6 as the duration.
    wait(6200);
    assertEquals("00:06", text(call, R.id.timertview));
    assertEquals("Good", text(call, R.id.link_quality));
    click(call, R.id.endcall_button);
    wait(0);
    assertTrue(call.isFinishing());
    // The row reads number, type, duration: type 0 for this outgoing call, lasting 6 seconds.
    assertEquals("5551234 0 6", lastCall());
  }

  @Test public void incomingCallAcceptTogglesAndPad() {
    DialerEngineStandIn.ringIncoming("777");
    ActivityController<CallFrameGUIActivity> controller = opened();
    CallFrameGUIActivity call = controller.get();
    assertEquals(VISIBLE, call.findViewById(R.id.accept_decline_button_space).getVisibility());
    click(call, R.id.accept_button);
    wait(0);
    assertEquals(VISIBLE, call.findViewById(R.id.endcall_button_space).getVisibility());
    click(call, R.id.mute_button);
    click(call, R.id.speaker_button);
    click(call, R.id.speaker_button);
    // handle opens the dial-pad drawer so its keys receive the two clicks that follow.
    click(call, R.id.handle);
    click(call, R.id.cp_five);
    click(call, R.id.cp_hash);
    // Mute is still on when the activity is destroyed, which is why stop_mute comes last in the
    // request list checked below.
    controller.destroy();
    wait(0);
    assertEquals("5#", text(call, R.id.enternumber));
    // Speaker was toggled on and then off, so both start_speaker and stop_speaker appear; the
    // digits follow as send_dtmf in click order.
    assertEquals("[from_call=accept, from_call=start_mute, from_call=start_speaker, from_call=stop_speaker, "
        + "send_dtmf=5, send_dtmf=#, from_call=stop_mute]", DialerEngineStandIn.requests.toString());
  }

  @Test public void linkQualityFollowsThePacketCounts() {
    DialerEngineStandIn.ringIncoming("777");
    CallFrameGUIActivity call = opened().get();
    DialerEngineStandIn.answer();
    // Timing: 5300 ms of talk, then four steps of 5000 ms, gives 25300 ms in total, which is why
    // the log duration checked at the end is 25.
    wait(5300);
    String[] expected = {"Good", "Medium", "Poor", "Network error"};
    // Loss percentages pair with the labels by index: 20 still reads Good, 30 reads Medium, 41
    // reads Poor and 100 reads Network error.
    int[] loss = {20, 30, 41, 100};
    for (int i = 0; i < loss.length; i++) {
      DialerEngineStandIn.lossPercent = loss[i];
      wait(5000);
      assertEquals("loss " + loss[i], expected[i], text(call, R.id.link_quality));
    }
    DialerEngineStandIn.hangUp();
    wait(0);
    assertTrue(call.isFinishing());
    // Type 1 marks this answered incoming call; the duration of 25 comes from the 25.3 s traced
    // above.
    assertEquals("777 1 25", lastCall());
  }

  @Test public void soundPanelLabelsDrawerAndProximity() {
    SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
    // The proximity sensor is added before the activity opens so the activity can find it and
    // register a listener.
    Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
    shadowOf(sensors).addSensor(proximity);
    DialerEngineStandIn.ringIncoming("777");
    CallFrameGUIActivity call = opened().get();
    // close_button hides the sound panel; the panel is then reopened and hidden a second time by
    // opening the drawer with handle.
    click(call, R.id.sound_control_button);
    click(call, R.id.close_button);
    assertEquals(GONE, call.findViewById(R.id.sound_control_panel).getVisibility());
    click(call, R.id.sound_control_button);
    click(call, R.id.handle);
    assertEquals(GONE, call.findViewById(R.id.sound_control_panel).getVisibility());
    // handle toggles the drawer: this click hides it and the next one shows it again.
    click(call, R.id.handle);
    assertEquals(GONE, call.findViewById(R.id.dialpad_drawer).getVisibility());
    click(call, R.id.handle);
    assertEquals(VISIBLE, call.findViewById(R.id.dialpad_drawer).getVisibility());

    ((SeekBar) call.findViewById(R.id.in_control)).setProgress(5);
    // At progress 5 only the matching label turns green, while the others, such as label 1, stay
    // white.
    assertEquals(Color.GREEN, ((TextView) call.findViewById(R.id.in_control_5)).getCurrentTextColor());
    assertEquals(Color.WHITE, ((TextView) call.findViewById(R.id.in_control_1)).getCurrentTextColor());

    ViewGroup content = call.findViewById(android.R.id.content);
    // A proximity reading of 0 must hide the root content view.
    shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(proximity, new float[] {0}).build());
    assertEquals(INVISIBLE, content.getChildAt(0).getVisibility());
    click(call, R.id.decline_button);
    wait(0);
    // Declining an unanswered call logs type 2 with a duration of 0.
    assertEquals("777 2 0", lastCall());
  }
}
