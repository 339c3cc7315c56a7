/*
 * Drives the camera and encoder from the local preview surface's lifecycle. On creation it opens
 * and configures a camera if none is open. It then builds a fresh encoder, attaches it, and starts
 * the preview into the surface. On destruction it stops the preview and stops and releases the
 * encoder.
 */
package com.elvalio.itelmobiledialer.video;

import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.Toast;

import com.elvalio.itelmobiledialer.customview.CameraHelper;
import com.elvalio.mobiledialer.raiyan_telecom_new.quick_net_23597.R;

final class EncodingCallback implements SurfaceHolder.Callback {
	
	final VideoCallFrameActivity activity;

    EncodingCallback(VideoCallFrameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.d("VideoCallFrameActivity", "encodingCallback surfaceChanged");
        // Runs on every size or format change, keeping the shared local preview surface drawn
        // above the window's other surfaces.
        VideoCallFrameActivity.localSurfaceView.setZOrderOnTop(true);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.i("encodingCallback", "surfaceCreated");
        // Camera setup is skipped when a helper exists and its camera is already open, so a
        // recreated surface reuses that camera.
        if(activity.cameraHelper == null || !CameraHelper.isCameraOpened()) {
            activity.cameraHelper = new CameraHelper(activity.getApplicationContext());
            // Prefer camera 1 when it exists; otherwise fall back to camera 0 and hide the switch button
            if(CameraHelper.hasCamera(1))
                VideoCallFrameActivity.cameraId = 1;
            else
            {
            	VideoCallFrameActivity.cameraId = 0;
            	
            	activity.findViewById(R.id.cameraSwitchButton).setVisibility(View.GONE);
            }
            // Open or setup failure finishes the activity and returns before any encoder is made;
            // setup takes the activity's videoWidth and videoHeight.
            if(activity.cameraHelper.openCamera(VideoCallFrameActivity.cameraId)) {
                if(!activity.cameraHelper.setupCamera(activity.videoWidth, activity.videoHeight)) {
                    Log.e("Camera", "Failed to access camera");
                    activity.finish();
                    return;
                }
            } else {
                Log.e("Camera", "Failed to open camera");
                activity.finish();
                return;
            }
        }
        // An encoder is created on each surface creation, even when the camera was reused.
        activity.encoder = activity.createEncoder();
        if(activity.encoder == null) {
            Log.e("VideoCallFrameActivity", "Encoder is null! Exiting...");
            Toast.makeText(activity.getApplicationContext(), "Video not available! Encoder is null.", Toast.LENGTH_LONG).show();
            activity.finish();
        } else {
            Log.d("VideoCallFrameActivity", "encodingCallback surfaceCreated");
            // The encoder is attached and the display set before startPreview; any exception here
            // finishes the activity.
            try {
                activity.cameraHelper.setEncoder(activity.encoder);
                activity.cameraHelper.setPreviewDisplay(holder);
                activity.cameraHelper.startPreview();
            } catch(Exception exception) {
                exception.printStackTrace();
                activity.finish();
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.w("VideoCallFrameActivity", "encodingCallback surfaceDestroyed");
        try {
            // Preview stops before the encoder is stopped and released; the null checks let this
            // run when surfaceCreated ended before creating one.
            if(activity.cameraHelper != null)
                activity.cameraHelper.stopPreview();
            if(activity.encoder != null) {
                activity.encoder.stopEncoding();
                activity.encoder.release();
            }
        } catch(Exception exception) {
            exception.printStackTrace();
            // Errors here go to the activity's error handler with an empty message instead of
            // finishing directly.
            VideoCallFrameActivity.onVideoError(activity, "");
        }
    }
}
