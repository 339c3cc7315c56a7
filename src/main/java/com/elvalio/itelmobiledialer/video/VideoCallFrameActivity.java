/*
 * Runs the video call screen. onCreate binds the surfaces and pad views and registers
 * EncodingCallback, given this activity, on the local surface's holder. onClick switches camera,
 * shows or hides the DTMF pad, ends the call, or sends a pad key's text to the dialer as a local
 * broadcast. switchCamera reopens the camera and reattaches encoder and preview. Any camera
 * failure goes to onVideoError, which shows the message and closes the screen. onDestroy releases
 * camera and encoder.
 */
package com.elvalio.itelmobiledialer.video;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.elvalio.itelmobiledialer.customview.CameraHelper;
import com.elvalio.itelmobiledialer.customview.DtmfPadCloseListener;
import com.elvalio.mobiledialer.raiyan_telecom_new.quick_net_23597.R;

/** The screen the dialer opens for a video call: local camera preview encoded for the dialer, DTMF pad, camera switch, end call. */
public class VideoCallFrameActivity extends Activity {
    static SurfaceView localSurfaceView;
    /** Where the dialer draws the far end's video. */
    public static SurfaceView remoteSurfaceView;
    /**
     * 0 or 1, flipped by switchCamera. Being static, it keeps its value when the screen is opened
     * again.
     */
    static int cameraId;

    CameraHelper cameraHelper;
    VideoEncoder encoder;
    /**
     * The size both the encoder and the camera setup use.
     */
    int videoWidth = 320;
    int videoHeight = 240;
    ImageView dtmfPadToggleButton;
    View dtmfPadButtonFrame;
    private View dtmfPad;
    private DtmfPadCloseListener dtmfPadCloseListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_call_frame);
        localSurfaceView = (SurfaceView) findViewById(R.id.localSurfaceView);
        remoteSurfaceView = (SurfaceView) findViewById(R.id.remoteSurfaceView);
        dtmfPadToggleButton = (ImageView) findViewById(R.id.dtmfPadToggleButton);
        dtmfPadButtonFrame = findViewById(R.id.dtmfPadButtonFrame);
        dtmfPad = findViewById(R.id.dtmfPad);
        dtmfPadCloseListener = new DtmfCloseListener(this);
        localSurfaceView.getHolder().addCallback(new EncodingCallback(this));
    }

    /**
     * A failure is logged and returned as null, so callers must check for it.
     */
    VideoEncoder createEncoder() {
        try {
            return new VideoEncoder(videoWidth, videoHeight);
        } catch (Exception e) {
            Log.e("VideoCallFrameActivity", "No video encoder", e);
            return null;
        }
    }

    static void onVideoError(Activity activity, String message) {
        Log.e("VideoCallFrameActivity", "Video error: " + message);
        // An empty message skips the toast but still finishes the screen.
        if (message.length() > 0)
            Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_LONG).show();
        activity.finish();
    }

    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cameraSwitchButton) {
            switchCamera();
        } else if (id == R.id.dtmfPadToggleButton) {
            if (dtmfPad.getVisibility() == View.VISIBLE) {
                closeDtmfPad();
            } else {
                dtmfPad.setVisibility(View.VISIBLE);
                dtmfPadToggleButton.setImageResource(R.drawable.ic_callframe_dtmfpad_open);
                dtmfPadButtonFrame.setBackgroundResource(R.drawable.btn_rec_normal);
            }
        } else if (id == R.id.dtmfPadCloseButton) {
            closeDtmfPad();
        } else if (id == R.id.endcallButton) {
            sendBroadcastToDialer("from_call", "reject");
            finish();
        } else {
            // Any other clicked view is taken to be a pad key Button, and its label is sent as the
            // DTMF value.
            sendBroadcastToDialer("send_dtmf", ((Button) v).getText().toString());
        }
    }

    private void closeDtmfPad() {
        dtmfPad.setVisibility(View.GONE);
        dtmfPadCloseListener.onDtmfPadClose();
    }

    private void switchCamera() {
        // 1 - cameraId toggles, e.g. 0 gives 1 and 1 gives 0. Without an encoder nothing happens.
        // cameraId changes only after the new camera opens and is set up.
        int next = 1 - cameraId;
        if (encoder == null)
            return;
        if (!cameraHelper.openCamera(next) || !cameraHelper.setupCamera(videoWidth, videoHeight)) {
            onVideoError(this, getString(R.string.video_camera_failed));
            return;
        }
        cameraId = next;
        try {
            cameraHelper.setEncoder(encoder);
            cameraHelper.setPreviewDisplay(localSurfaceView.getHolder());
            cameraHelper.startPreview();
        } catch (Exception e) {
            onVideoError(this, getString(R.string.video_camera_failed));
        }
    }

    private void sendBroadcastToDialer(String key, String value) {
        Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        intent.putExtra(key, value);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    protected void onDestroy() {
        // The encoder is stopped before release and the field cleared, so switchCamera afterwards
        // returns early.
        if (cameraHelper != null)
            cameraHelper.releaseCamera();
        if (encoder != null) {
            encoder.stopEncoding();
            encoder.release();
            encoder = null;
        }
        super.onDestroy();
    }
}
