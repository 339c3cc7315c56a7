/*
 * Sets up one H.264 encoder for a fixed size at 15 frames a second and feeds it every preview
 * frame passed to onPreviewFrame. Each frame is copied into one reused buffer with its chroma
 * bytes swapped and queued with a timestamp from a frame counter. drain hands each ready output
 * unit to the static frameListener. The synchronized methods keep encoding and stopping apart, and
 * once encoding is false, frames return at once.
 */
package com.elvalio.itelmobiledialer.video;

import android.hardware.Camera;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import java.io.IOException;
import java.nio.ByteBuffer;

/** Encodes the camera's NV21 preview frames to H.264 and hands each encoded unit to the dialer's frameListener. */
public class VideoEncoder implements Camera.PreviewCallback {
    public interface FrameListener {
        void onEncodedFrame(byte[] frame, int flags);
    }

    public static FrameListener frameListener;

    private static final int FRAME_RATE = 15;
    private final MediaCodec codec;
    private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
    private final int width, height;
    private final byte[] frame;
    private long frames;
    private boolean encoding;

    VideoEncoder(int width, int height) throws IOException {
        this.width = width;
        this.height = height;
        // Luma takes width*height bytes and chroma half that, e.g. 320x240 gives 76800 + 38400 =
        // 115200.
        frame = new byte[width * height * 3 / 2];
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
        // Three bits per pixel per second, e.g. 320x240 gives 230400.
        format.setInteger(MediaFormat.KEY_BIT_RATE, width * height * 3);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        codec.start();
        encoding = true;
    }

    @Override
    public synchronized void onPreviewFrame(byte[] data, Camera camera) {
        if (!encoding)
            return;
        int ySize = width * height;
        System.arraycopy(data, 0, frame, 0, ySize);
        // NV21 holds V before U; the encoder's semi-planar input holds U first.
        for (int i = ySize; i < frame.length; i += 2) {
            frame[i] = data[i + 1];
            frame[i + 1] = data[i];
        }
        // Microseconds from the frame count, e.g. frame 3 gives 3*1000000/15 = 200000.
        long time = frames++ * 1000000L / FRAME_RATE;
        // A device encoder's input buffer holds a whole frame; a smaller one takes it in parts.
        for (int offset = 0; offset < frame.length; ) {
            int index = codec.dequeueInputBuffer(10000);
            // If no input buffer frees within 10 ms, the rest of this frame is dropped.
            if (index < 0)
                return;
            ByteBuffer input = codec.getInputBuffer(index);
            input.clear();
            int length = Math.min(input.remaining(), frame.length - offset);
            input.put(frame, offset, length);
            codec.queueInputBuffer(index, 0, length, time, 0);
            offset += length;
            drain();
        }
    }

    private void drain() {
        int index;
        // A format change is skipped and polling goes on; any other negative index ends the loop.
        while ((index = codec.dequeueOutputBuffer(info, 0)) >= 0 || index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            if (index < 0)
                continue;
            ByteBuffer output = codec.getOutputBuffer(index);
            // The bytes are copied out before the buffer goes back to the codec.
            byte[] unit = new byte[info.size];
            output.position(info.offset);
            output.get(unit);
            codec.releaseOutputBuffer(index, false);
            FrameListener listener = frameListener;
            if (listener != null && unit.length > 0)
                listener.onEncodedFrame(unit, info.flags);
        }
    }

    public synchronized void stopEncoding() {
        if (encoding) {
            encoding = false;
            codec.stop();
        }
    }

    public synchronized void release() {
        encoding = false;
        codec.release();
    }
}
