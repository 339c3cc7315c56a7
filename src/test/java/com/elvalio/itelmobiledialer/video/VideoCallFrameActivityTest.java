/*
 * Robolectric tests of VideoCallFrameActivity, which DialerEngineStandIn launches by intent for a
 * video call. The camera count is set through ShadowCamera, and surface callbacks are fired by
 * hand. Preview frames pushed through the shadow camera come out in
 * DialerEngineStandIn.videoFrames, and button actions come out as strings in
 * DialerEngineStandIn.requests. State is shared through static fields (cameraId, localSurfaceView
 * and CameraHelper's camera) and through the engine's lists, so tearDown destroys the activity and
 * stops the engine to keep tests from seeing each other's state.
 */
package com.elvalio.itelmobiledialer.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import com.elvalio.itelmobiledialer.customview.CameraHelper;
import com.elvalio.itelmobiledialer.engine.DialerEngineStandIn;
import com.elvalio.mobiledialer.raiyan_telecom_new.quick_net_23597.R;
import java.io.ByteArrayOutputStream;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class VideoCallFrameActivityTest {
  private ActivityController<VideoCallFrameActivity> controller;

  @After public void tearDown() {
    if (controller != null) controller.destroy();
    DialerEngineStandIn.stop();
  }

  /**
   * Camera id 1 is front-facing and every other id is back-facing, so with two cameras the front
   * one has id 1.
   */
  private static void addCameras(int count) {
    for (int id = 0; id < count; id++) {
      Camera.CameraInfo info = new Camera.CameraInfo();
      info.facing = id == 1 ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
      ShadowCamera.addCameraInfo(id, info);
    }
  }

  /**
   * A previous activity is destroyed first so its camera is released before a new call opens one.
   */
  private VideoCallFrameActivity startCall() {
    if (controller != null) controller.destroy();
    Application app = RuntimeEnvironment.getApplication();
    DialerEngineStandIn.start(app);
    DialerEngineStandIn.startVideoCall(app);
    // The activity is built from the intent the engine started, so the extras that start the call
    // reach it.
    controller = Robolectric.buildActivity(VideoCallFrameActivity.class, shadowOf(app).getNextStartedActivity()).setup();
    // The fake surface never creates itself, so surfaceCreated is fired here for the preview to
    // start.
    surface(true);
    return controller.get();
  }

  private static void surface(boolean created) {
    SurfaceHolder holder = VideoCallFrameActivity.localSurfaceView.getHolder();
    for (SurfaceHolder.Callback callback : shadowOf(VideoCallFrameActivity.localSurfaceView).getFakeSurfaceHolder().getCallbacks())
      if (created) callback.surfaceCreated(holder); else callback.surfaceDestroyed(holder);
  }

  private static Camera camera() {
    // Reads CameraHelper's private static camera by reflection, which gives the camera currently
    // open.
    return ReflectionHelpers.getStaticField(CameraHelper.class, "camera");
  }

  private static int imageOf(ImageView view) {
    return shadowOf(view.getDrawable()).getCreatedFromResId();
  }

  @Test public void videoCallPreviewEncodesForDialerWithDtmfSwitchAndEnd() {
    addCameras(2);
    VideoCallFrameActivity activity = startCall();
    // With two cameras the front camera, id 1, is chosen.
    assertEquals(1, VideoCallFrameActivity.cameraId);
    assertEquals(1, ShadowCamera.getLastOpenedCameraId());
    assertEquals(View.VISIBLE, activity.findViewById(R.id.cameraSwitchButton).getVisibility());
    assertTrue(shadowOf(camera()).isPreviewing());

    // 320×240 gives 76,800 Y bytes, and the frame is 115,200 bytes with the interleaved chroma
    // half after them.
    int ySize = 320 * 240;
    byte[] nv21 = new byte[ySize * 3 / 2];
    byte[] nv12 = new byte[nv21.length];
    for (int i = 0; i < nv21.length; i++) {  // NV21 chroma V,U pairs arrive at the encoder as U,V
      // Worked case: chroma at even index is 1 in nv21 and 2 in nv12, and at odd index 2 and 1, so
      // each pair is swapped while Y bytes stay equal.
      nv21[i] = (byte) (i < ySize ? i : i % 2 + 1);
      nv12[i] = (byte) (i < ySize ? i : 2 - i % 2);
    }
    shadowOf(camera()).invokePreviewCallback(nv21);
    ByteArrayOutputStream received = new ByteArrayOutputStream();
    // The engine may receive the frame in several units, so they are joined before the comparison.
    for (byte[] unit : DialerEngineStandIn.videoFrames) received.write(unit, 0, unit.length);
    assertArrayEquals(nv12, received.toByteArray());

    activity.findViewById(R.id.cameraSwitchButton).performClick();
    // Switching opens camera 0, and frames from the new camera still reach the engine.
    assertEquals(0, VideoCallFrameActivity.cameraId);
    assertEquals(0, ShadowCamera.getLastOpenedCameraId());
    DialerEngineStandIn.videoFrames.clear();
    shadowOf(camera()).invokePreviewCallback(nv21);
    assertFalse(DialerEngineStandIn.videoFrames.isEmpty());

    ViewGroup pad = activity.findViewById(R.id.dtmfPad);
    activity.dtmfPadToggleButton.performClick();
    assertEquals(View.VISIBLE, pad.getVisibility());
    assertEquals(R.drawable.ic_callframe_dtmfpad_open, imageOf(activity.dtmfPadToggleButton));
    // The fifth key of the pad sends digit 5.
    pad.getChildAt(4).performClick();
    activity.findViewById(R.id.dtmfPadCloseButton).performClick();
    // The DTMF and end-call requests are posted, so the looper is idled before checking requests.
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(DialerEngineStandIn.requests.contains("send_dtmf=5"));
    assertEquals(View.GONE, pad.getVisibility());
    assertEquals(R.drawable.ic_callframe_dtmfpad_close, imageOf(activity.dtmfPadToggleButton));
    assertEquals(R.drawable.btn_rec_pressed, shadowOf(activity.dtmfPadButtonFrame.getBackground()).getCreatedFromResId());

    activity.findViewById(R.id.endcallButton).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(DialerEngineStandIn.requests.contains("from_call=reject"));
    assertTrue(activity.isFinishing());
  }

  @Test public void oneCameraHidesSwitchAndNoCameraOrFailedSetupEndsTheScreen() {
    addCameras(1);
    VideoCallFrameActivity activity = startCall();
    // With one camera, id 0 is used and the switch button is hidden.
    assertEquals(0, VideoCallFrameActivity.cameraId);
    assertEquals(View.GONE, activity.findViewById(R.id.cameraSwitchButton).getVisibility());
    assertFalse(activity.isFinishing());

    // Leaving 640×480 as the only supported preview size makes the next call's setup fail, and the
    // screen finishes.
    Camera.Parameters parameters = camera().getParameters();
    shadowOf(parameters).initSupportedPreviewSizes();
    shadowOf(parameters).addSupportedPreviewSize(640, 480);
    camera().setParameters(parameters);
    assertTrue(startCall().isFinishing());

    // With no camera info at all, a new call also ends the screen.
    ShadowCamera.clearCameraInfo();
    assertTrue(startCall().isFinishing());
  }

  @Test public void surfaceLossStopsPreviewAndEncoding() {
    addCameras(1);
    VideoCallFrameActivity activity = startCall();
    Camera camera = camera();
    // Destroying the surface stops the preview, and a frame delivered afterwards adds nothing to
    // videoFrames while the activity stays open.
    surface(false);
    assertFalse(shadowOf(camera).isPreviewing());
    activity.encoder.onPreviewFrame(new byte[320 * 240 * 3 / 2], camera);
    assertTrue(DialerEngineStandIn.videoFrames.isEmpty());
    assertFalse(activity.isFinishing());
  }
}
