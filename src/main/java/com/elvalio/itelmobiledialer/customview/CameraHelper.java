/*
 * Wraps one android.hardware.Camera held in static fields, so every CameraHelper shares the same
 * device, and opening a camera first releases any other. The expected order is openCamera,
 * setupCamera, setPreviewDisplay, setEncoder, startPreview, and later stopPreview or
 * releaseCamera. The middle steps use the camera without a null check, so they need a successful
 * open first.
 */
package com.elvalio.itelmobiledialer.customview;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.elvalio.itelmobiledialer.video.VideoEncoder;

import java.io.IOException;

/** The device camera behind the video call's local preview; one camera is open at a time. */
public class CameraHelper {
    private static Camera camera;
    private static int openedId;
    private final Context context;

    public CameraHelper(Context context) {
        this.context = context;
    }

    public static boolean isCameraOpened() {
        return camera != null;
    }

    public static boolean hasCamera(int id) {
        // Valid ids run from 0 to the camera count minus one.
        return id < Camera.getNumberOfCameras();
    }

    public boolean openCamera(int id) {
        releaseCamera();
        if (!hasCamera(id))
            return false;
        try {
            camera = Camera.open(id);
            openedId = id;
        } catch (RuntimeException e) {
            Log.e("CameraHelper", "Camera " + id + " not available", e);
        }
        return camera != null;
    }

    /** Sets the preview to exactly width x height (the encoder's size), NV21; false when the camera has no such size. */
    public boolean setupCamera(int width, int height) {
        try {
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size size = null;
            for (Camera.Size s : parameters.getSupportedPreviewSizes())
                if (s.width == width && s.height == height)
                    size = s;
            if (size == null)
                return false;
            parameters.setPreviewSize(width, height);
            parameters.setPreviewFormat(android.graphics.ImageFormat.NV21);
            camera.setParameters(parameters);
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(openedId, info);
            // getRotation gives 0 to 3 quarter turns, so degrees is 0, 90, 180 or 270.
            int degrees = 90 * ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
            // The front camera's image is mirrored, so its angle is negated. Example: a front
            // sensor at 270 with rotation 0 gives (360 - 270) % 360 = 90; a back sensor at 90 with
            // rotation 90 gives 0.
            camera.setDisplayOrientation(info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                    ? (360 - (info.orientation + degrees) % 360) % 360 : (info.orientation - degrees + 360) % 360);
            return true;
        } catch (RuntimeException e) {
            Log.e("CameraHelper", "Camera setup failed", e);
            return false;
        }
    }

    public void setEncoder(VideoEncoder encoder) {
        camera.setPreviewCallback(encoder);
    }

    public void setPreviewDisplay(SurfaceHolder holder) throws IOException {
        camera.setPreviewDisplay(holder);
    }

    public void startPreview() {
        camera.startPreview();
    }

    public void stopPreview() {
        if (camera != null) {
            // The callback is removed before stopping, so the encoder gets no further frames.
            camera.setPreviewCallback(null);
            camera.stopPreview();
        }
    }

    public void releaseCamera() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
        }
    }
}
