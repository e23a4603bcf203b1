// Stand-in for the TUTK IOTC SDK's Camera: no P2P network, no native code, no audio or video stream.
// connect/start reach a stand-in Device by uid and key; IOCtrls go to that device and its answers come
// back through receiveIOCtrlData. All work runs in call order on one background thread, which also
// makes every listener call. Results: connect with an unknown uid -> receiveSessionInfo 8; start with
// the device's key -> receiveSessionInfo 2 and receiveChannelInfo 2, with another key ->
// receiveChannelInfo 5 (the session stays up, the channel down). A connected channel takes the lowest
// free avIndex, which AVAPIs.avSendIOCtrl addresses. The picture is a solid frame with the camera's name;
// while showing, it also goes to the listeners every 500 ms as an H.264 frame (receiveFrameData2). No
// sound: speaking and listening only keep their state.
package com.tutk.IOTC;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class Camera {
    private static final String TAG = "Camera(stand-in)";
    private static final int CONNECTED = 2, WRONG_KEY = 5, FAILED = 8;
    private static final int IOCTRL_DEVICE_FRAME = 7002;
    private static final int VIDEO_W = 320, VIDEO_H = 176;
    private static final ScheduledExecutorService WORKER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "IOTC stand-in");
        t.setDaemon(true);
        return t;
    });
    /** avIndex -> camera; used on WORKER only. */
    private static final Map<Integer, Camera> AV_INDEX = new HashMap<>();

    private final List<IRegisterIOTCListener> listeners = new CopyOnWriteArrayList<>();
    private final List<Monitor> monitors = new CopyOnWriteArrayList<>();
    private volatile CameraListener cameraListener;
    private volatile Device device;
    private volatile String uid = "";
    private volatile int channel = -1;
    private volatile boolean showing, speaking, listening;
    /** The running video stream; used on WORKER only. */
    private Future<?> stream;

    public void registerIOTCListener(IRegisterIOTCListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void unregisterIOTCListener(IRegisterIOTCListener listener) {
        listeners.remove(listener);
    }

    public void SetCameraListener(CameraListener listener) {
        cameraListener = listener;
    }

    public void connect(final String uid) {
        WORKER.execute(() -> {
            this.uid = uid;
            device = Device.find(uid);
            if (device != null) return;
            AV_INDEX.values().remove(this);
            for (IRegisterIOTCListener l : listeners) l.receiveSessionInfo(this, FAILED);
        });
    }

    public void start(final int ch, final String account, final String key) {
        WORKER.execute(() -> {
            if (device == null) return;
            if (!device.keyMatches(key)) {
                for (IRegisterIOTCListener l : listeners) l.receiveChannelInfo(this, ch, WRONG_KEY);
                return;
            }
            AV_INDEX.values().remove(this);
            int avIndex = 0;
            while (AV_INDEX.containsKey(avIndex)) avIndex++;
            AV_INDEX.put(avIndex, this);
            channel = ch;
            for (IRegisterIOTCListener l : listeners) l.receiveSessionInfo(this, CONNECTED);
            for (IRegisterIOTCListener l : listeners) l.receiveChannelInfo(this, ch, CONNECTED);
        });
    }

    public void disconnect() {
        WORKER.execute(() -> {
            AV_INDEX.values().remove(this);
            device = null;
            channel = -1;
            showing = false;
            redraw();
        });
    }

    public boolean isSessionConnected() {
        return device != null;
    }

    public boolean isChannelConnected(int ch) {
        return device != null && channel == ch;
    }

    public void sendIOCtrl(final int ch, final int type, byte[] data) {
        final byte[] copy = data.clone();
        WORKER.execute(() -> ioctrl(ch, type, copy));
    }

    static void sendByAvIndex(final int avIndex, final int type, final byte[] data) {
        WORKER.execute(() -> {
            Camera c = AV_INDEX.get(avIndex);
            if (c != null) c.ioctrl(c.channel, type, data);
        });
    }

    /** On WORKER: 818 changes the device's key, 834 its Wi-Fi network, 7002 carries device frames; other types are only heard. */
    private void ioctrl(int ch, int type, byte[] data) {
        Device d = device;
        if (d == null || !isChannelConnected(ch)) return;
        if (type != IOCTRL_DEVICE_FRAME) d.took(type);
        if (type == AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SETPASSWORD_REQ) {
            d.changeKey(AVIOCTRLDEFs.field(data, 0), AVIOCTRLDEFs.field(data, 1));
        } else if (type == AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SETWIFI_REQ) {
            d.joinWifi(AVIOCTRLDEFs.field(data, 0), AVIOCTRLDEFs.field(data, 1));
        } else if (type == IOCTRL_DEVICE_FRAME) {
            for (byte[] reply : d.receive(data))
                for (IRegisterIOTCListener l : listeners) l.receiveIOCtrlData(this, ch, type, reply);
        }
    }

    public void startShow(final int ch, boolean avNoClearBuf, boolean runSoftwareDecode) {
        WORKER.execute(() -> {
            showing = isChannelConnected(ch);
            redraw();
            if (showing && stream == null) stream = WORKER.scheduleAtFixedRate(this::sendFrame, 0, 500, TimeUnit.MILLISECONDS);
        });
    }

    /** On WORKER: one frame of the picture to the listeners; ends the stream once not showing. */
    private void sendFrame() {
        if (!isShowing(channel)) {
            stream.cancel(false);
            stream = null;
            return;
        }
        Bitmap picture = Bitmap.createBitmap(VIDEO_W, VIDEO_H, Bitmap.Config.ARGB_8888);
        drawFrame(new Canvas(picture), VIDEO_W, VIDEO_H);
        int[] argb = new int[VIDEO_W * VIDEO_H];
        picture.getPixels(argb, 0, VIDEO_W, 0, 0, VIDEO_W, VIDEO_H);
        AVFrame frame = new AVFrame();
        frame.frmData = H264.frame(argb, VIDEO_W, VIDEO_H);
        for (IRegisterIOTCListener l : listeners) l.receiveFrameData2(this, channel, frame);
    }

    public void stopShow(int ch) {
        WORKER.execute(() -> {
            showing = false;
            redraw();
        });
    }

    /** No sound in the stand-in: these keep the state only. */
    public void startListening(int ch, boolean recording) {
        listening = true;
    }

    public void stopListening(int ch) {
        listening = false;
    }

    public void startSpeaking(int ch) {
        speaking = true;
    }

    public void stopSpeaking(int ch) {
        speaking = false;
    }

    /** Whether the phone's sound goes to the device (startSpeaking) and the device's to the phone (startListening). */
    public boolean isSpeaking() {
        return speaking;
    }

    public boolean isListening() {
        return listening;
    }

    /** The stand-in draws on its Monitor, not on the holder. */
    public void setSurfaceHolder(SurfaceHolder holder) {
    }

    /** Writes the current frame to path as JPEG, then calls OnSnapshotComplete. */
    public void setSnapshot(Context context, final String path) {
        WORKER.execute(() -> {
            Bitmap frame = Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888);
            drawFrame(new Canvas(frame), frame.getWidth(), frame.getHeight());
            try (FileOutputStream out = new FileOutputStream(path)) {
                frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (IOException e) {
                Log.w(TAG, "snapshot not written to " + path, e);
                return;
            }
            CameraListener l = cameraListener;
            if (l != null) l.OnSnapshotComplete();
        });
    }

    /** The text on the frame; MyCamera gives its name. */
    protected String frameLabel() {
        return uid;
    }

    public boolean isShowing(int ch) {
        return showing && isChannelConnected(ch);
    }

    void drawFrame(Canvas canvas, int width, int height) {
        canvas.drawColor(Color.rgb(40, 60, 80));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(Math.max(12, height / 10f));
        canvas.drawText(frameLabel(), width / 2f, height / 2f, paint);
    }

    void attach(Monitor monitor) {
        if (!monitors.contains(monitor)) monitors.add(monitor);
    }

    void detach(Monitor monitor) {
        monitors.remove(monitor);
    }

    private void redraw() {
        for (Monitor m : monitors) m.postInvalidate();
    }
}
