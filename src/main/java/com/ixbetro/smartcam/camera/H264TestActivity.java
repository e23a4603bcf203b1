/*
 * Shows a live H.264 stream from the application's camera on a MediaCodecMonitor. initView
 * attaches the monitor and installs a surface callback. If the session is connected, it registers
 * this activity as listener, sends setup IO controls and starts the show on channel 0. Each frame
 * arriving in receiveFrameData2 is posted on EventBus as a VideoEvent. The decoder and
 * MediaCodecThread live only between surfaceCreated and surfaceDestroyed, which also stops the
 * show.
 */
package com.ixbetro.smartcam.camera;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.syrevio.util.MediaCodecThread;
import com.syrevio.util.MediaCodecUtil;
import com.ixbetro.smartcam.R;
import com.ixbetro.smartcam.agreement.MySocketThread;
import com.ixbetro.smartcam.event.Event;
import com.ixbetro.smartcam.util.MyApplication;
import com.tutk.IOTC.AVAPIs;
import com.tutk.IOTC.AVFrame;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.CameraListener;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.MediaCodecMonitor;
import com.tutk.P2PCam264.MyCamera;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class H264TestActivity extends AppCompatActivity  implements View.OnClickListener, CameraListener, IRegisterIOTCListener {
    private SurfaceView mSurfaceView;
    private MediaCodecMonitor mediaCodecMonitor;
    private SurfaceHolder holder;
    private MediaCodecUtil codecUtil;
    private MyCamera camera;
    /**
     * Set only in surfaceCreated and cleared in surfaceDestroyed; the null checks keep one decoder
     * and one thread per surface lifetime.
     */
    private MediaCodecThread thread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.h264test);
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        //註冊event bus
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        //解除註冊event bus
        if (EventBus.getDefault().isRegistered(this)) {
            // Unregistering happens only here, not in onStop, so events still reach this activity
            // while it is stopped.
            EventBus.getDefault().unregister(this);
        }
        if (camera != null) camera.unregisterIOTCListener(this);
        // Releases the monitor's hold on the camera that was attached in initView.
        mediaCodecMonitor.deattachCamera();
    }

    private void initView() {
        Button button=findViewById(R.id.button);
        button.setOnClickListener(this);
        camera= MyApplication.getCamera("");
        mediaCodecMonitor = findViewById(R.id.MediaCodecMonitor);
        // Channel 0 here matches the channel used below for the IO controls, startShow, and the
        // stopShow in surfaceDestroyed.
        mediaCodecMonitor.attachCamera(camera, 0);
        // The decoder is built on the monitor's surface once it exists (initSurface).
        holder = mediaCodecMonitor.getHolder();
        initSurface();

        // With no connected session nothing is requested and no frames arrive, but the surface
        // callback is already installed, so the decoder is still built.
        if (camera.isSessionConnected()) {
            camera.SetCameraListener(this);
            // Frames reach receiveFrameData2 only through this registration.
            camera.registerIOTCListener(this);
            int nChannelID = 0;

            // Replies to these requests would come back through receiveIOCtrlData, which ignores
            // them here.
            camera.sendIOCtrl(nChannelID, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GETSUPPORTSTREAM_REQ,
                    AVIOCTRLDEFs.SMsgAVIoctrlGetSupportStreamReq.parseContent());
            camera.sendIOCtrl(nChannelID, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GETAUDIOOUTFORMAT_REQ,
                    AVIOCTRLDEFs.SMsgAVIoctrlGetAudioOutFormatReq.parseContent());


            // Sent with a raw type value rather than a named constant, carrying a time zone
            // payload.
            camera.sendIOCtrl(nChannelID, 928,
                    AVIOCTRLDEFs.SMsgAVIoctrlTimeZone.parseContent());
            camera.startShow(nChannelID, true, false);
            Log.d("monitor.attachCamera", "OK");
        }
    }

    private void initSurface() {
        holder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // surfaceCreated can fire again after surfaceDestroyed, for example when the
                // activity returns. Because destroy nulls both fields, a fresh decoder is bound to
                // the new holder each time.
                if (codecUtil == null) {
                    codecUtil = new MediaCodecUtil(holder);
                    codecUtil.startCodec();
                }
                if (thread == null) {
                    // The thread is only constructed here and not started; its decode thread runs
                    // from the constructor and takes the frames of the VideoEvents.
                    thread = new MediaCodecThread(codecUtil, camera);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                if (codecUtil != null) {
                    codecUtil.stopCodec();
                    codecUtil = null;
                }
                // The thread itself is never started, so stopThread does not wait for isAlive.
                if (thread != null) {
                    thread.stopThread();
                    thread = null;
                }
                // stopShow is skipped when the session has already dropped.
                if (camera!=null&&camera.isSessionConnected()){
                    camera.stopShow(0);
                }
            }
        });
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Event.VideoEvent event) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button:

                // Sends a raw IO control of type 8888 with an empty payload straight through
                // AVAPIs on channel 0, bypassing the camera object. It then starts a socket
                // command with null where MyHandler_setting passes a Handler.
                int nChannelID = 0, nIOCtrlType = 8888;

                AVAPIs.avSendIOCtrl(nChannelID, nIOCtrlType, new byte[]{}, 1);
                new MySocketThread(null,this, 1, "stringCommand", "0356");
                break;
        }
    }
    @Override
    public void receiveFrameData2(Camera camera, int avChannel, AVFrame frameData) {
        Log.d("","receiveFrameData2資料流入");
        // The raw frame bytes are wrapped for channel 0 and posted; subscribers in ThreadMode.MAIN
        // get them on the main thread even though this callback runs on the camera's thread.
        EventBus.getDefault().post(new Event.VideoEvent(0,frameData.frmData));
    }

    @Override
    public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp) {

    }

    @Override
    public void receiveFrameDataForMediaCodec(Camera camera, int avChannel, byte[] buf, int length, int pFrmNo, byte[] pFrmTimeStamp, boolean isIframe, int codecId) {

    }

    @Override
    public void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int onlineNu, int frameCount,
                                 int incompleteFrameCount) {

    }

    @Override
    public void receiveSessionInfo(Camera camera, int resultCode) {

    }

    @Override
    public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {

    }

    @Override
    public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {

    }

    @Override
    public void OnSnapshotComplete() {

    }
}
