package com.syrevio.util;

import android.graphics.Rect;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * H.264 (video/avc) hardware decoder that renders straight to the holder's surface. Feed it whole
 * Annex-B frames (start code included) through onFrame.
 */
public class MediaCodecUtil {
    private static final String TAG = MediaCodecUtil.class.getSimpleName();
    private static final String MIME = "video/avc";
    private static final int DEFAULT_WIDTH = 1280;
    private static final int DEFAULT_HEIGHT = 720;
    /** Microseconds to wait for a free input buffer or a decoded output buffer. */
    private static final long TIMEOUT_US = 10000;

    private final SurfaceHolder holder;
    private MediaCodec codec;
    private long frameCount;

    public MediaCodecUtil(SurfaceHolder holder) {
        this.holder = holder;
    }

    public synchronized void startCodec() {
        if (codec != null) {
            return;
        }
        Rect frame = holder.getSurfaceFrame();
        int width = frame != null && frame.width() > 0 ? frame.width() : DEFAULT_WIDTH;
        int height = frame != null && frame.height() > 0 ? frame.height() : DEFAULT_HEIGHT;
        try {
            MediaFormat format = MediaFormat.createVideoFormat(MIME, width, height);
            codec = MediaCodec.createDecoderByType(MIME);
            codec.configure(format, holder.getSurface(), null, 0);
            codec.start();
            frameCount = 0;
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "decoder start failed", e);
            if (codec != null) {
                codec.release();
                codec = null;
            }
        }
    }

    public synchronized void stopCodec() {
        if (codec == null) {
            return;
        }
        try {
            codec.stop();
        } catch (RuntimeException e) {
            Log.e(TAG, "decoder stop failed", e);
        } finally {
            codec.release();
            codec = null;
        }
    }

    /**
     * Queues one frame and renders whatever output is ready. A frame is dropped when the decoder
     * is not started or has no free input buffer in time.
     */
    public synchronized void onFrame(byte[] buf, int offset, int length) {
        if (codec == null) {
            return;
        }
        int inIndex = codec.dequeueInputBuffer(TIMEOUT_US);
        if (inIndex >= 0) {
            ByteBuffer input = codec.getInputBuffer(inIndex);
            input.clear();
            input.put(buf, offset, length);
            // 20 ms per frame, the pace MediaCodecThread feeds frames at.
            codec.queueInputBuffer(inIndex, 0, length, frameCount++ * 20000, 0);
        }
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int outIndex = codec.dequeueOutputBuffer(info, TIMEOUT_US);
        while (outIndex != MediaCodec.INFO_TRY_AGAIN_LATER) {
            if (outIndex >= 0) {
                codec.releaseOutputBuffer(outIndex, true);
            }
            outIndex = codec.dequeueOutputBuffer(info, 0);
        }
    }
}
