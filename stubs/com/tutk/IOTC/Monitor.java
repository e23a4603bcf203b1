// Stand-in for the TUTK IOTC SDK's Monitor: a SurfaceView that, while its camera shows the attached
// channel, draws the stand-in's frame (a solid image with the camera's name) instead of decoded video.
package com.tutk.IOTC;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class Monitor extends SurfaceView {
    private Camera camera;
    private int channel;

    public Monitor(Context context) {
        this(context, null);
    }

    public Monitor(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void attachCamera(Camera camera, int channel) {
        deattachCamera();
        this.camera = camera;
        this.channel = channel;
        camera.attach(this);
        postInvalidate();
    }

    public void deattachCamera() {
        if (camera != null) camera.detach(this);
        camera = null;
        postInvalidate();
    }

    public SurfaceHolder getSurfaceHolder() {
        return getHolder();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Camera c = camera;
        if (c != null && c.isShowing(channel)) c.drawFrame(canvas, getWidth(), getHeight());
    }
}
