/*
 * Shows the live video of the shared P2P camera session in a Monitor view and offers a grid of
 * intercom actions, picked through CircleDialog lists, that send string commands through
 * MySocketThread, send IOCtrl messages and turn listening or speaking on channel 0 on and off.
 * Connection results arrive from camera callbacks and EventBus events and are routed into the
 * static MyHandler_Cam and the onEvent methods. Those update the status icon, start playback and
 * act on call notifications. Device_Type, taken from preferences, picks the grid layout and the
 * command sequence for each action. onCreate must run checkNotification before building the grid,
 * because that call creates mHandler and assigns Device_Type. onStart and onStop pair EventBus
 * registration, and onStop stops the video that onRestart shows again.
 */
package com.ixbetro.smartcam.camera;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.ixbetro.smartcam.R;
import com.ixbetro.smartcam.agreement.HexHelper;
import com.ixbetro.smartcam.agreement.MySocketThread;
import com.ixbetro.smartcam.agreement.ThreadPoolUtil;
import com.ixbetro.smartcam.device.DeviceList;
import com.ixbetro.smartcam.event.Event;
import com.ixbetro.smartcam.util.Activity_main_Adapter;
import com.ixbetro.smartcam.util.Activity_main_wh;
import com.ixbetro.smartcam.util.DeviceKeyChangeDialog;
import com.ixbetro.smartcam.util.MyApplication;
import com.ixbetro.smartcam.util.ResultCode;
import com.ixbetro.smartcam.util.UtilMessageDialog;
import com.mylhyl.circledialog.CircleDialog;
import com.mylhyl.circledialog.callback.ConfigButton;
import com.mylhyl.circledialog.callback.ConfigDialog;
import com.mylhyl.circledialog.params.ButtonParams;
import com.mylhyl.circledialog.params.DialogParams;
import com.mylhyl.circledialog.view.listener.OnLvItemClickListener;
import com.tutk.IOTC.AVAPIs;
import com.tutk.IOTC.AVFrame;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.CameraListener;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Monitor;
import com.tutk.P2PCam264.MyCamera;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CameraActivity_gridview extends AppCompatActivity implements View.OnClickListener, IRegisterIOTCListener, CameraListener {
    private static final String TAG = "CameraActivity_gridview";
    /**
     * Static so MySocketThread and the nested handler can reach it. checkNotification replaces it
     * each time it runs. Messages already queued on an earlier instance are still handled by that
     * instance, which points to the same activity.
     */
    public static Handler mHandler = null;
    private int m_nTime =1;
    private Map<String,String> camera_map;
    /**
     * Bound in initView or initView_CM. play attaches the camera to it and stopCamera detaches it.
     */
    private Monitor mediaCodecMonitor;

    private GridView ActivityGrid;
    private Button btn_Speak;
    /**
     * Copied from MyApplication.getCamera in initCamera and null until then. The command handlers
     * below call it directly, so they depend on initCamera having found an application camera.
     */
    private MyCamera camera;
    /**
     * Holds the most recent call or connection dialog. The event handlers dismiss it if it is
     * visible before replacing it, so only one such prompt is on screen at a time.
     */
    private DialogFragment dialogFragment;
    private String deviceID ="";

    //連線設定
    private String uid;
    private String name;
    private String pwd;

    //狀態查詢
    private boolean camera_connection_status =false;
    /**
     * Shared by onEvent and the CHECK_CAMERA_TIME case. Each disconnect event adds one. It is
     * reset to 0 in onCreate, on a confirmed connection and on CAMERA_LISTEN_STOP.
     */
    private int count = 0;

    //對講機來電
    private String strStatus; //主機新訊息
    private String intentDoorCall; //門口機呼叫
    private String NET_TYPE;     //網路方式
    private String Device_Type;       //連線主機類型
    private RequestBody requestBody;
    private String CM_CALL_TYPE;
    /**
     * Written by the snapshot click just before setSnapshot, and read in OnSnapshotComplete to
     * scan the saved file.
     */
    private String mFilePath;
    /**
     * Set when speaking starts from a click or long click, and cleared on the release that posts
     * SPEAK_STOP, so one release sends one stop.
     */
    private boolean isBtnLongPressed;

    //裝置連線異常
    private DeviceKeyChangeDialog deviceKeyChangeDialog =new DeviceKeyChangeDialog();

    /**
     * HOME_DoorCall and every incoming door or manager call event clear this. An idle reply that
     * arrives after one of those therefore does not start the manager dialing.
     */
    private boolean bl_user_call_to_manager =false;

    /**
     * Registers with EventBus before checkNotification, so the channel-info events that
     * checkConnetionStatus posts during that call already reach onEvent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activtiy_camera_gridview);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initSpeak();
        checkNotification();
        // Device_Type is non-null here. checkDeviceType, at the end of checkNotification, always
        // assigns it from preferences with "HomeTek" as the default. "HomeTek_Center_Monitor" gets
        // the three-item layout, and any other value gets the four-item one.
        if (Device_Type.equals("HomeTek_Center_Monitor")){ //中央監控建築
            initView_CM();
        }else{
            initView();
        }
        count=0;
    }



    @Override
    protected void onStart() {
        // Runs on every start, including right after onRestart. The empty stringCommand is sent
        // with mHandler as its reply target, and a failure here is only logged before
        // super.onStart.
        Log.d(TAG,"onStart");
        try {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // onStop unregisters, so a screen coming back from the background registers again.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            new MySocketThread(mHandler, this, 0x01, "stringCommand", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStart();
    }

    /*顯示影像*/
    private void play() {

        // Attaches and starts video only while the session is connected; otherwise it does
        // nothing. It is called from runPlay, one second after CAMERA_CONNECTED, and from
        // onRestart. Any exception finishes the activity.
        Log.d(TAG,"play()-001");
        try {
            if (camera != null ) {
                Log.d(TAG,"play()-002");
                if (camera.isSessionConnected())
                {
                    Log.d(TAG,"play()-003");
                    //MediaCodec and AudioTrack
                    mediaCodecMonitor.attachCamera(camera, 0);
                    camera.setSurfaceHolder(mediaCodecMonitor.getSurfaceHolder());
                    // Registers this activity as the CameraListener, so OnSnapshotComplete below
                    // gets the result of setSnapshot.
                    camera.SetCameraListener(this);
                    camera.startShow(0, true,true);
                    Log.d("monitor.attachCamera", "OK");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG,"play()-Exception");
            finish();
        }
    }

    /*檢查camera是否存在*/
    private void initData() {
        // There are three outcomes. A disconnected application camera only triggers a
        // CAMERA_CONNECTION event and leaves the camera field as it was. A connected one goes
        // through initCamera. A missing camera, or any exception, runs initCamera, which then does
        // nothing, and requests a connection.
        try {
            //取出全域變數的camera
            if (MyApplication.getCamera(TAG) != null) {
                Log.d(TAG,"initData-001");
                if (!MyApplication.getCamera(TAG).isSessionConnected()) {
                    Log.d(TAG,"initData-002");
                    // The connection request is posted from a ThreadPoolUtil worker rather than
                    // directly from this method.
                    ThreadPoolUtil.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            EventBus.getDefault().post(new Event.EventType(Event.CAMERA_CONNECTION));
                        }
                    });
                } else {//連線中
                    Log.d(TAG,"initData-003");
                    initCamera();//初始化camera
                }
            } else {
                Log.d(TAG,"initData-004");
                initCamera();//初始化camera
                EventBus.getDefault().post(new Event.EventType(Event.CAMERA_CONNECTION));
            }
        } catch (Exception e) {
            Log.d(TAG,"initData-005");
            initCamera();//初始化camera
            EventBus.getDefault().post(new Event.EventType(Event.CAMERA_CONNECTION));
            e.printStackTrace();
        }


        // Read on every path, after the camera checks, with an empty string as the default.
        deviceID = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("DEVICE_ID","");

    }

    private void initCamera() {
        // Only while the session is connected does it query stream support, audio output format
        // and time over IOCtrl on channel 0, then queue CAMERA_CONNECTED. A disconnected camera is
        // still copied into the field. It is called from initData and from the code 2 case of
        // onEvent.
        if (MyApplication.getCamera(TAG) != null) {
            Log.d(TAG,"initCamera-001");
            camera = MyApplication.getCamera(TAG);
            if (camera.isSessionConnected()) {
                Log.d(TAG,"initCamera-002");
                camera.sendIOCtrl(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GETSUPPORTSTREAM_REQ, AVIOCTRLDEFs.SMsgAVIoctrlGetSupportStreamReq.parseContent());
                //取得聲音格式
                camera.sendIOCtrl(0,AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GETAUDIOOUTFORMAT_REQ,AVIOCTRLDEFs.SMsgAVIoctrlGetAudioOutFormatReq.parseContent());
                //取得時間
                camera.sendIOCtrl(0,928,AVIOCTRLDEFs.SMsgAVIoctrlTimeZone.parseContent());
                // CAMERA_CONNECTED makes the handler start play one second later and run
                // NotificationCheck again. Every successful initCamera therefore repeats the push
                // actions for the current intent extras.
                mHandler.sendEmptyMessage(MyHandler_Cam.CAMERA_CONNECTED);//變更連線狀態-連線中
            }else{
                Log.d(TAG,"initCamera-003");
            }
        }

    }

    @Override
    protected void onDestroy() {
        // Camera and handler cleanup happen earlier, in onStop through stopCamera. Here only
        // finish is called before super.onDestroy.
        Log.d(TAG,"onDestroy");
        try {
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    private void stopCamera() {
        // Detaches the monitor even when the camera is gone. It stops listening and video on
        // channel 0 only while the session is connected. It then drops every pending message and
        // runnable of the current mHandler. Callers are onStop, the back paths and the timeout
        // runnables.
        try {
            if (mediaCodecMonitor != null){
                mediaCodecMonitor.setBackgroundColor(Color.BLACK);
                mediaCodecMonitor.deattachCamera();
            }
            if (camera!=null && camera.isSessionConnected()) {
                camera.stopListening(0);
                camera.stopShow(0);
            }
            Log.d(TAG,"清除監視器資源");
            // Clearing the static handler also cancels delayed work it posted, such as a pending
            // runPlay, SPEAK_STOP or dialog-dismiss runnable.
            mHandler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /*初始化畫面*/
    private void initView() {

        String grid_name[] = new String[] {"戶內/戶外畫面","管理室通話","eHome控制","開門控制"};

        ActivityGrid=findViewById(R.id.gridview);
        Activity_main_Adapter adapter=new Activity_main_Adapter(this,grid_name,"camera");
        ActivityGrid.setAdapter(adapter);
        ActivityGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View itemView, int position, long id) {
                // The switch uses position+1, so the label order above fixes the cases. The first
                // cell, position 0, is case 1, and the fourth, position 3, is case 4.
                switch (position+1){
                    case 1: //戶內畫面
                        String[] itemList_1 = new String[]{"室內畫面","門口機畫面","訪客頻道","公共區域"};
                        new CircleDialog.Builder()
                                .configDialog(new ConfigDialog() {
                                    @Override
                                    public void onConfig(DialogParams params) {
                                        params.animStyle = R.style.dialogWindowAnim;
                                    }
                                })
                                .setTitle("請選擇操作")
                                .setTitleColor(Color.BLUE)
                                .setItems(itemList_1, new OnLvItemClickListener() {
                                    @Override
                                    public boolean onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        // Dialog list positions start at 0, so the four labels map
                                        // directly to cases 0 to 3.
                                        switch (position){
                                            case 0: //室內
                                                // The indoor view sends IOCtrl type 6666 with an
                                                // empty body on index 0. The door, visitor and
                                                // public items send 8888 before their own commands.
                                                AVAPIs.avSendIOCtrl(0,6666,new byte[0],1);
                                                break;
                                            case 1: //門口機
                                                AVAPIs.avSendIOCtrl(0, 8888, new byte[0], 1);
                                                // These three Device_Type sequences are repeated in
                                                // openDialog1to2, in KCA_DoorCall and, for the last
                                                // one, in HOME_DoorCall. A change to one must be
                                                // made in all of them.
                                                if(Device_Type.equals("KCA")){ //KCA門口機
                                                    new MySocketThread(mHandler, CameraActivity_gridview.this, 0x01, "stringCommand", "0331");
                                                    new MySocketThread(mHandler, CameraActivity_gridview.this, 0x01, "stringCommand", "045631");
                                                    camera.startListening(0, false);
                                                }else if(Device_Type.equals("HomeTek_Center_Monitor")){ //中央監控雲主機-播給門口機
                                                    new MySocketThread(mHandler, CameraActivity_gridview.this, 0x01, "stringCommand", "0331");
                                                    camera.startListening(0, false);
                                                }else{ //住戶門口機(KDC)
                                                    new MySocketThread(mHandler, CameraActivity_gridview.this, 0x01, "stringCommand", "0356");
                                                    new MySocketThread(mHandler, CameraActivity_gridview.this, 0x01, "stringCommand", "0331");
                                                    camera.startListening(0, false);
                                                }
                                                break;
                                            case 2: //訪客頻道
                                                AVAPIs.avSendIOCtrl(0, 8888, new byte[0], 1);
                                                new MySocketThread(mHandler, CameraActivity_gridview.this, 0x01, "stringCommand", "0332");
                                                break;
                                            case 3:
                                                AVAPIs.avSendIOCtrl(0, 8888, new byte[0], 1);
                                                // publicMenu_cm lists only the six monitors, without
                                                // the visitor channel that changeDialog2to3 puts
                                                // first.
                                                publicMenu_cm();
                                                break;
                                        }
                                        return true;
                                    }
                                })
                                .setNegative("取消", null)
                                .configNegative(new ConfigButton() {
                                    @Override
                                    public void onConfig(ButtonParams params) {
                                        //取消按鈕配置
                                        params.textColor = Color.RED;
                                    }
                                })
                                .show(getSupportFragmentManager());
                        break;
                    case 2: //管理室通話
                            // Touching outside and back do not close this confirmation; only its
                            // negative or positive button does.
                            new CircleDialog.Builder().setCanceledOnTouchOutside(false)
                                    .setCancelable(false)
                                    .setTitle("注意")
                                    .setText("如為社區大樓，該功能將會與管理室通話聯繫，是否確認撥通？")
                                    .setNegative("取消", null)//底部取消按鈕
                                    .setPositive("通話", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            try {
                                                // KCA sends 045632 and listens at once. The
                                                // center-monitor branch sends 045667 and sets
                                                // CM_CALL_TYPE but leaves bl_user_call_to_manager as
                                                // it is, so the dialing in onEvent(SendRecieve)
                                                // follows only if the flag is already true. Other
                                                // types send 0337 through HOME_CallToManager and
                                                // listen.
                                                if (Device_Type.equals("KCA")){
                                                    new MySocketThread(mHandler, CameraActivity_gridview.this, 0x01, "stringCommand", "045632");
                                                    camera.startListening(0, false);
                                                }else if(Device_Type.equals("HomeTek_Center_Monitor")){
                                                    Log.d(TAG,"中央監控雲主機-撥給管理室");
                                                    new MySocketThread(mHandler, CameraActivity_gridview.this, 0x01, "stringCommand", "045667"); //中央監控撥給各住戶-管理室
                                                    CM_CALL_TYPE = "CM_CALL_TO_MANAGER";
                                                } else {
                                                    HOME_CallToManager();
                                                    camera.startListening(0, false);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }).show(getSupportFragmentManager());
                        break;

                    case 3: //eHome控制
                        // Both layouts open eHomeCtlDialog through getInstance; only the fragment
                        // tag differs.
                        eHomeCtlDialog.getInstance().show(getSupportFragmentManager(),"eHome控制");
                        break;
                    case 4: //開門控制
                        String[] itemList = new String[]{"門口1","門口2"};
                        new CircleDialog.Builder()
                                .configDialog(new ConfigDialog() {
                                    @Override
                                    public void onConfig(DialogParams params) {
                                        params.animStyle = R.style.dialogWindowAnim;
                                    }
                                })
                                .setTitle("請選擇操作")
                                .setTitleColor(Color.BLUE)
                                .setItems(itemList, new OnLvItemClickListener() {
                                    @Override
                                    public boolean onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        // Door opening sends only an openDoorcommand with
                                        // openDoor1 or openDoor2. Unlike the view items, it sends
                                        // no IOCtrl and does not change listening.
                                        switch (position){
                                            case 0: //門口1
                                                new MySocketThread(mHandler, CameraActivity_gridview.this, 0x01, "openDoorcommand", "openDoor1");
                                                break;
                                            case 1: //門口2
                                                new MySocketThread(mHandler, CameraActivity_gridview.this, 0x01, "openDoorcommand", "openDoor2");
                                                break;
                                        }
                                        return true;
                                    }
                                })
                                .setNegative("取消", null)
                                .configNegative(new ConfigButton() {
                                    @Override
                                    public void onConfig(ButtonParams params) {
                                        //取消按鈕配置
                                        params.textColor = Color.RED;
                                    }
                                })
                                .show(getSupportFragmentManager());
                        break;
                }
            }
        });
        // Bound here, after checkNotification may already have queued CAMERA_CONNECTED. That
        // message is handled only after onCreate returns, and play runs 1000 ms later, so the
        // monitor is set by the time play uses it.
        mediaCodecMonitor = findViewById(R.id.monitor);
        UtilMessageDialog.showSnacker(findViewById(R.id.gridview),"主機連線中...");
    }
    /*初始化畫面.中央監控*/
    private void initView_CM() {
        // Three labels shown in three columns. The switch again uses position+1, so position 0 is
        // the manager call and position 2 is eHome.
        String grid_name[] = new String[] {"管理室","公共區域","eHome控制"};
        ( ActivityGrid=this.findViewById(R.id.gridview)).setNumColumns(3);
        Activity_main_Adapter adapter=new Activity_main_Adapter(this,grid_name,"camera_cm");
        ActivityGrid.setAdapter(adapter);
        ActivityGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View itemView, int position, long id) {
                switch (position+1){
                    case 1: //管理室

                            new CircleDialog.Builder().setCanceledOnTouchOutside(false)
                                    .setCancelable(false)
                                    .setTitle("注意")
                                    .setText("將會與管理室通話聯繫，是否確認撥號？")
                                    .setNegative("取消", null)//底部取消按鈕
                                    .setPositive("通話", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            try {
                                                    Log.d(TAG,"中央監控雲主機-撥給管理室");
                                                    // This enables the dialing step in
                                                    // onEvent(SendRecieve) once the idle reply arrives,
                                                    // so it is set before the query goes out.
                                                    bl_user_call_to_manager =true;
                                                    // Only the query goes out here. The actual dial with
                                                    // the house number happens in onEvent(SendRecieve),
                                                    // when a reply that the handler treats as idle
                                                    // arrives while the flag is set.
                                                    new MySocketThread(mHandler, CameraActivity_gridview.this, 0x01, "stringCommand", "045667"); //中央監控撥給各住戶-管理室
                                                    CM_CALL_TYPE = "CM_CALL_TO_MANAGER";
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }).show(getSupportFragmentManager());
                        break;
                    case 2: //公共區域
                        // Public area sends 8888, then opens the seven-item list that starts with
                        // the visitor channel.
                        AVAPIs.avSendIOCtrl(0,8888,new byte[0],1);
                        changeDialog2to3();
                        break;
                    case 3: //eHome控制
                        eHomeCtlDialog.getInstance().show(getSupportFragmentManager(),"中央監控eHome控制");
                        break;
                }
            }
        });
        mediaCodecMonitor = findViewById(R.id.monitor);
        UtilMessageDialog.showSnacker(findViewById(R.id.gridview),"主機連線中...");

    }
    /*初始化SPEAK按鈕*/
    private void initSpeak() {
        btn_Speak = findViewById(R.id.btn_Speak);
        btn_Speak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Click and long click do the same steps in this order: stop listening, then
                    // start speaking, both on channel 0.
                    isBtnLongPressed=true;
                    //讓長按和點擊執行得動作相同
                    Log.e(TAG,"開始SPEAK_use click");
                    camera.stopListening(0);
                    camera.startSpeaking(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        btn_Speak.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                try {
                    isBtnLongPressed=true;
                    //讓長按和點擊執行得動作相同
                    Log.e(TAG,"開始SPEAK_use LongClick");
                    camera.stopListening(0);
                    camera.startSpeaking(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
        /*手指離開恢復原來的動作*/
        btn_Speak.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // For a long press, onLongClick runs while the finger is down and sets the flag,
                // so this release posts SPEAK_STOP. For a tap, the platform calls onClick only
                // after this ACTION_UP has been seen with the flag still false, so speaking
                // continues until the next release.
                if(event.getAction() == MotionEvent.ACTION_UP) {
                    if(isBtnLongPressed)
                    {
                        Message  message = new Message();
                        message.what = MyHandler_Cam.SPEAK_STOP;
                        // After 500 ms it stops speaking and resumes listening
                        // on channel 0.
                        mHandler.sendMessage(message);
                        isBtnLongPressed = false;
                        Log.e(TAG,"停止SPEAK");
                    }
                }
                // Returning false leaves the event to the view, so the click and long-click
                // listeners above still fire.
                return false;
            }
        });
        //多一個截圖的按鈕的function
        findViewById(R.id.getphoto).setOnClickListener(new View.OnClickListener() {//截圖功能
            @Override
            public void onClick(View v) {
                // A snapshot needs a camera, a connected session, a connected channel
                // MyApplication.avChannel and a valid SD card. If any check fails, the click does
                // nothing.
                if(camera!=null  && camera.isSessionConnected() && camera.isChannelConnected((MyApplication.avChannel)) && MyApplication.isSDCardValid()){
                    //建立目錄
                    File rootFile = new File(
                            Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Snapshot/");
                    // The folder is DCIM/Snapshot/<camera name>/CH<n> on external storage, with n
                    // = avChannel + 1; for avChannel 0 the folder is CH1.
                    File path = new File(rootFile.getAbsolutePath() + "/" + camera.getName());
                    File channelPath = new File(path.getAbsolutePath() + "/" + "CH" + (MyApplication.avChannel + 1));
                    // File.mkdir creates only the last directory of a path, so the three levels
                    // are created one at a time from the root down.
                    if (!rootFile.exists()) {
                        try {
                            rootFile.mkdir();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (!path.exists()) {
                        try {
                            path.mkdir();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (!channelPath.exists()) {
                        try {
                            channelPath.mkdir();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The file name comes from MyApplication.getFileNameWithTime and is kept in
                    // mFilePath for the scan after the snapshot completes.
                    String filepath = channelPath.getAbsoluteFile() + "/" + MyApplication.getFileNameWithTime();
                    mFilePath = filepath;
                    if(camera!=null) {
                        camera.setSnapshot(CameraActivity_gridview.this, filepath);
                    }
                }
            }
        });
    }

    /* dialog 1-1 從第一個視窗切換到第二個視窗 */
    private void openDialog1to2() {
        // The door item runs the same Device_Type-dependent channel switch as the door view in
        // initView, but without the preceding 8888 IOCtrl. The outdoor item opens
        // changeDialog2to3.
        try {
            String[] itemList = new String[]{"大門", "戶外畫面"};
            new CircleDialog.Builder()
                    .configDialog(new ConfigDialog() {
                        @Override
                        public void onConfig(DialogParams params) {
                            params.animStyle = R.style.dialogWindowAnim;
                        }
                    })
                    .setTitle("請選擇操作")
                    .setTitleColor(Color.BLUE)
                    .setItems(itemList, new OnLvItemClickListener() {
                        @Override
                        public boolean onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            switch (position) {
                                case 0: //大門
                                    if(Device_Type.equals("KCA")){ //KCA門口機
                                        new MySocketThread(mHandler, CameraActivity_gridview.this, 0x01, "stringCommand", "0331");
                                        new MySocketThread(mHandler, CameraActivity_gridview.this, 0x01, "stringCommand", "045631");
                                        camera.startListening(0, false);
                                    }else if(Device_Type.equals("HomeTek_Center_Monitor")){ //中央監控雲主機-播給門口機
                                        new MySocketThread(mHandler, CameraActivity_gridview.this, 0x01, "stringCommand", "0331");
                                        camera.startListening(0, false);
                                    }else{ //住戶門口機(KDC)
                                        new MySocketThread(mHandler, CameraActivity_gridview.this, 0x01, "stringCommand", "0356");
                                        new MySocketThread(mHandler, CameraActivity_gridview.this, 0x01, "stringCommand", "0331");
                                        camera.startListening(0, false);
                                    }
                                    break;
                                case 1: //戶外畫面
                                    changeDialog2to3();
                                    break;
                            }
                            return true; //消失
                        }
                    })
                    .setNegative("取消", null)
                    .configNegative(new ConfigButton() {
                        @Override
                        public void onConfig(ButtonParams params) {
                            //取消按鈕配置
                            params.textColor = Color.RED;
                        }
                    })
                    .show(getSupportFragmentManager());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* dialog 2-3 公共頻道*/
    private void changeDialog2to3() {
        // Position 0 sends stringCommand 0332 for the visitor channel. Position n from 1 to 6
        // sends publicCamera "pbn"; for example, position 3 sends pb3.
        String[] itemList = new String[]{"訪客頻道", "監視器畫面1", "監視器畫面2", "監視器畫面3", "監視器畫面4","監視器畫面5","監視器畫面6"};
        new CircleDialog.Builder()
                .configDialog(new ConfigDialog() {
                    @Override
                    public void onConfig(DialogParams params) {
                        params.animStyle = R.style.dialogWindowAnim;
                    }
                })
                .setTitle("請選擇操作")
                .setTitleColor(Color.BLUE)
                .setItems(itemList, new OnLvItemClickListener() {
                    @Override
                    public boolean onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        switch (position) {
                            case 0: //訪客頻道
                                new MySocketThread(mHandler, CameraActivity_gridview.this, 0x01, "stringCommand", "0332");
                                break;
                            case 1: //監視器畫面1
                                new MySocketThread(mHandler, CameraActivity_gridview.this, 0x01, "publicCamera", "pb1"); //監視器畫面1
                                break;
                            case 2: //監視器畫面2
                                new MySocketThread(mHandler, CameraActivity_gridview.this, 0x01, "publicCamera", "pb2"); //監視器畫面2
                                break;
                            case 3: //監視器畫面3
                                new MySocketThread(mHandler, CameraActivity_gridview.this, 0x01, "publicCamera", "pb3"); //監視器畫面3
                                break;
                            case 4: //監視器畫面4
                                new MySocketThread(mHandler, CameraActivity_gridview.this, 0x01, "publicCamera", "pb4"); //監視器畫面4
                                break;
                            case 5: //監視器畫面5
                                new MySocketThread(mHandler, CameraActivity_gridview.this, 0x01, "publicCamera", "pb5"); //監視器畫面5
                                break;
                            case 6: //監視器畫面6
                                new MySocketThread(mHandler, CameraActivity_gridview.this, 0x01, "publicCamera", "pb6"); //監視器畫面6
                                break;
                        }
                        return true; //消失
                    }
                })
                .setNegative("取消", null)
                .configNegative(new ConfigButton() {
                    @Override
                    public void onConfig(ButtonParams params) {
                        //取消按鈕配置
                        params.textColor = Color.RED;
                    }
                })
                .show(getSupportFragmentManager());
    }


    /* dialog 3 公共頻道*/
    private void publicMenu_cm() {
        // With no visitor item, the mapping shifts by one: position n sends pb(n+1), so position 0
        // sends pb1 and position 5 sends pb6.
        String[] itemList = new String[]{"監視器畫面1", "監視器畫面2", "監視器畫面3", "監視器畫面4","監視器畫面5","監視器畫面6"};
        new CircleDialog.Builder()
                .configDialog(new ConfigDialog() {
                    @Override
                    public void onConfig(DialogParams params) {
                        params.animStyle = R.style.dialogWindowAnim;
                    }
                })
                .setTitle("請選擇操作")
                .setTitleColor(Color.BLUE)
                .setItems(itemList, new OnLvItemClickListener() {
                    @Override
                    public boolean onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        switch (position) {
                            case 0: //監視器畫面1
                                new MySocketThread(mHandler, CameraActivity_gridview.this, 0x01, "publicCamera", "pb1"); //監視器畫面1
                                break;
                            case 1: //監視器畫面2
                                new MySocketThread(mHandler, CameraActivity_gridview.this, 0x01, "publicCamera", "pb2"); //監視器畫面2
                                break;
                            case 2: //監視器畫面3
                                new MySocketThread(mHandler, CameraActivity_gridview.this, 0x01, "publicCamera", "pb3"); //監視器畫面3
                                break;
                            case 3: //監視器畫面4
                                new MySocketThread(mHandler, CameraActivity_gridview.this, 0x01, "publicCamera", "pb4"); //監視器畫面4
                                break;
                            case 4: //監視器畫面5
                                new MySocketThread(mHandler, CameraActivity_gridview.this, 0x01, "publicCamera", "pb5"); //監視器畫面5
                                break;
                            case 5: //監視器畫面6
                                new MySocketThread(mHandler, CameraActivity_gridview.this, 0x01, "publicCamera", "pb6"); //監視器畫面6
                                break;
                        }
                        return true; //消失
                    }
                })
                .setNegative("取消", null)
                .configNegative(new ConfigButton() {
                    @Override
                    public void onConfig(ButtonParams params) {
                        //取消按鈕配置
                        params.textColor = Color.RED;
                    }
                })
                .show(getSupportFragmentManager());
    }


    /*讀取連線資訊*/
    private Map<String,String> readData(){
        // Rebuilds camera_map on every call from the private preferences file "Cmaera". A missing
        // key yields an empty string, not null.
        SharedPreferences datashared=this.getSharedPreferences("Cmaera", MODE_PRIVATE);
        camera_map = new HashMap<>();
        camera_map.put("name",datashared.getString("name",""));
        camera_map.put("uid",datashared.getString("uid",""));
        camera_map.put("pwd",datashared.getString("pwd",""));
        return camera_map;
    }
    /*監控鍵盤事件*/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d(TAG, "按鍵事件[keyCode]-"+keyCode+"\t[event]"+event);
        // Back and home leave through the same steps as the camera_back button: stop the video,
        // open Activity_main_wh, clear queued handler work and finish. The key is consumed, and
        // other keys get the default handling.
        if (keyCode==KeyEvent.KEYCODE_BACK || keyCode==KeyEvent.KEYCODE_HOME){
            try {
                Log.d(TAG,"keyCode"+keyCode);
                stopCamera();
                startActivity(new Intent().setClass(CameraActivity_gridview.this, Activity_main_wh.class));
                mHandler.removeCallbacksAndMessages(null);//清除延時發送的訊息
                this.finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onStop() {
        Log.d(TAG,"onStop");
        try {
            // Listening and video are stopped twice: through a handler message and directly by
            // stopCamera. stopCamera's handler clearing also cancels any delayed runPlay or speech
            // toggle.
            mHandler.sendEmptyMessage(MyHandler_Cam.CAMERA_LISTEN_STOP); //關閉監聽動作
            // This is the only unregister; onStart registers again, so the activity gets no
            // EventBus events only while it is stopped.
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
            stopCamera();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStop();
    }

    @Override
    protected void onRestart() {
        // onRestart runs before onStart, so this command and play happen while the activity is
        // still unregistered from EventBus. onStart then sends the empty stringCommand again.
        Log.d(TAG,"onRestart");
        new MySocketThread(mHandler, this, 0x01, "stringCommand", "");
        UtilMessageDialog.dismissDialogFragment();
        // onStop stopped the video (stopCamera), so it is shown again.
        play();
        super.onRestart();
    }

    @Override
    public void receiveChannelInfo(Camera cam, int avChannel, int resultCode) {
        Log.d(TAG,"主機連線狀態回傳--->"+String.valueOf(resultCode));
        // The SDK result code becomes the message code unchanged: 2 reaches CAMERA_CONNECTED, 5
        // WRONG_PASSWORD, 6 CONNECTION_STATE_TIMEOUT and 8 SESSION_ERROR. Any other value reaches
        // the case with the same number, if there is one, and is otherwise ignored.
        mHandler.sendEmptyMessage(resultCode);
    }

    /**
     * The frame, session and IOCtrl callbacks are left empty. Video reaches the screen through the
     * Monitor attached in play, and this class does not read the replies to the IOCtrl requests
     * sent in initCamera.
     */
    @Override
    public void receiveFrameData(Camera cam, int avChannel, Bitmap bmp) {

    }

    @Override
    public void receiveFrameDataForMediaCodec(Camera cam, int avChannel, byte[] buf, int length, int type, byte[] yuv, boolean isIframe, int frameNumber) {

    }

    @Override
    public void receiveFrameInfo(Camera cam, int avChannel, long bitRate, int FrameRate, int Onlineum, int FrameCount, int IncompleteFrmCount) {

    }

    @Override
    public void receiveSessionInfo(Camera cam, int resultCode) {
    }

    @Override
    public void receiveIOCtrlData(Camera cam, int avChannel, int avIOCtrlMsgType, byte[] data) {
    }

    @Override
    public void receiveFrameData2(Camera camera, int avIndex, AVFrame data) {
    }

    private void HOME_DoorCall(){ //住戶 門口機呼叫
        // Sends 8888, then clears bl_user_call_to_manager so a later idle reply does not dial the
        // manager, then switches with 0356 and 0331 and listens. It is used by NotificationCheck,
        // VISITOR_NOTIFY for "HomeTek", and the door-call dialogs.
        AVAPIs.avSendIOCtrl(0,8888,new byte[0],1);
        Log.d(TAG,  "推播->HOME門口機-切換畫面/聲音通道");
        bl_user_call_to_manager =false;
        new MySocketThread(mHandler, CameraActivity_gridview.this, 0x01, "stringCommand", "0356");
        new MySocketThread(mHandler, CameraActivity_gridview.this, 0x01, "stringCommand", "0331");
        camera.startListening(0, false);
        Log.d(TAG,  "推播->門口機-畫面/聲音通道切換完成");
    }

    private void KCA_DoorCall(){
        // Unlike HOME_DoorCall, this sends no 8888 IOCtrl and leaves bl_user_call_to_manager as it
        // is. The KCA branches in initView and openDialog1to2 send the same two commands.
        Log.d(TAG,  "推播->KCA門口機-切換畫面通道");
        new MySocketThread(mHandler, CameraActivity_gridview.this, 0x01, "stringCommand", "0331");
        Log.d(TAG,  "推播->KCA門口機-切換聲音通道");
        new MySocketThread(mHandler, CameraActivity_gridview.this, 0x01, "stringCommand", "045631");
        camera.startListening(0, false);
        Log.d(TAG,  "推播->KCA門口機-畫面/聲音通道切換完成");
    }
    void HOME_ManagerCall(){ //住戶 管理室總機撥號
        // Switches with 0332 and starts listening on channel 0, with no IOCtrl first. It is used
        // for "HomeTek" manager pushes and for manager-call events.
        Log.d(TAG,  "推播->HOME管理室總機撥號-切HOME_ManagerCall換畫面/聲音通道");
        new MySocketThread(mHandler, CameraActivity_gridview.this, 0x01, "stringCommand", "0332");
        camera.startListening(0, false);
        Log.d(TAG,  "推播->HOME管理室總機撥號-畫面/聲音通道切換完成");
    }
    void HOME_CM_ManagerCall(){ //住戶 中央監控管理室總機撥號
        // The log line runs before the work. The commands go out from a ThreadPoolUtil worker
        // after a 100 ms sleep, so this method returns at once and startListening runs off the
        // main thread. An interrupted sleep skips all four steps.
        Log.d(TAG,  "推播->HOME中央監控雲主機 管理室總機撥號-畫面/聲音通道切換完成");
        ThreadPoolUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(100);
                    AVAPIs.avSendIOCtrl(0, 8888, new byte[0], 1);
                    new MySocketThread(mHandler, CameraActivity_gridview.this, 0x01, "stringCommand", "045672");
                    new MySocketThread(mHandler, CameraActivity_gridview.this, 0x01, "stringCommand", "0332");
                    camera.startListening(0, false);
                } catch ( InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    private void HOME_CallToManager(){ //住戶撥號 管理室總機
        // Sends only 0337; the caller in initView starts listening afterwards.
        Log.d(TAG,  "住戶撥號->HOME中央監控雲主機 管理室總機");
        new MySocketThread(mHandler, CameraActivity_gridview.this, 0x01, "stringCommand", "0337");
    }

    /* 影像截圖功能 */
    @Override
    public void OnSnapshotComplete() {
        // Depends on mFilePath having been set by the snapshot click before setSnapshot. The media
        // scan adds the image to the media store, and the success snack appears only from the scan
        // callback, after indexing.
        MediaScannerConnection.scanFile(this, new String[] { mFilePath.toString() },
                new String[] { "image/*" }, new MediaScannerConnection.OnScanCompletedListener() {

                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        Log.i("ExternalStorage", "Scanned " + path + ":");
                        Log.i("ExternalStorage", "-> uri=" + uri);
                        UtilMessageDialog.showSnacker(findViewById(R.id.gridview),"截圖成功");
                    }
                });

    }

    /*讀取推播/啟動資訊*/
    private void checkNotification() {
        // Creates a new handler first, because initData, checkConnetionStatus and later commands
        // send to mHandler. This method also runs again from the visitor and manager call dialogs,
        // each time re-reading the extras of the intent that started the activity.
        mHandler = new MyHandler_Cam(this);
        if (MyApplication.needChangeDevice) {
            MyApplication.changeDeviceConnection();
        }
        m_nTime = 1;
        Intent intent = getIntent();
        intentDoorCall = intent.getStringExtra("HOME");
        strStatus = intent.getStringExtra("STATUS");
        NET_TYPE = intent.getStringExtra("NET_TYPE");
        String hID = intent.getStringExtra("hID");
        Device_Type = intent.getStringExtra("device_type");
        if (Device_Type == null) {
            // This fallback is overwritten anyway. checkDeviceType below reads the same
            // preference, so the preference value wins over a device_type extra.
            Device_Type = PreferenceManager.getDefaultSharedPreferences(this).getString("DEVICE_TYPE", "HomeTek");
        }
        // A missing hID extra marks a normal launch, which runs initData and a reconnection
        // request. A push launch with hID skips both and relies on checkConnetionStatus below.
        if (hID == null) {
            Log.d(TAG, "正常管道");
            initData();
            EventBus.getDefault().post(new Event.EventType(Event.CAMERA_RECONNECTION));
        } else {
            Log.d(TAG, "推播管道");
        }
        checkDeviceType();
        // The channel-info event posted here is handled at once on the main thread by onEvent,
        // since the activity is already registered and that subscriber uses ThreadMode.MAIN.
        checkConnetionStatus();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");
    }

    private void checkDeviceType() {
        // Defaults to "HomeTek" when the preference is absent. This is the value that every
        // Device_Type comparison in the class sees after checkNotification.
        Device_Type = PreferenceManager.getDefaultSharedPreferences(this).getString("DEVICE_TYPE", "HomeTek");
    }

    public static class MyHandler_Cam extends Handler {
        /**
         * Holds the activity weakly, so queued and delayed messages do not keep it alive. If get()
         * returns null, the resulting exception is caught by the try around the switch and logged.
         */
        private final WeakReference<CameraActivity_gridview> mActivity;
        /**
         * Codes 2, 5, 6 and 8 equal the SDK result codes forwarded by receiveChannelInfo.
         * SPEAK_STOP is posted by the speak button, and CAMERA_LISTEN_STOP by onStop.
         */
        private static final int CAMERA_CONNECTED = 2;
        private static final int WRONG_PASSWORD = 5;
        private static final int CONNECTION_STATE_TIMEOUT = 6;
        private static final int SESSION_ERROR = 8;
        private static final int DEVICE_ONLINE = 11;
        private static final int DEVICE_STATUS = 12;
        private static final int CHECK_CAMERA_TIME = 13;
        private static final int SPEAK_STOP = 110;
        private static final int SPEAK_START = 111;
        private static final int CAMERA_LISTEN_STOP = 112;
        private static final int CAMERA_TIMEOUT = 113;
        private static final int VISITOR_NOTIFY = 115;
        private static final int CALL_REQUEST_CONFIRMING = 140;
        private static final int MANAGER_BUSY = 141;
        /**
         * Shared dismiss step that several cases post with delays of 500, 800 or 1000 ms after a
         * snack or progress dialog.
         */
        private final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    UtilMessageDialog.dismissDialogFragment();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };


        /**
         * Posted one second after each CAMERA_CONNECTED, so repeated connections call play
         * repeatedly, and each call attaches the monitor again.
         */
        private final Runnable runPlay = new Runnable() {
            @Override
            public void run() {
                try {
                    mActivity.get().play();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        public MyHandler_Cam(CameraActivity_gridview activity) {
            mActivity = new WeakReference<>(activity);
        }


        @Override
        public void handleMessage(Message msg) {
            System.out.println(msg);
            try {
                switch (msg.what) {
                    /*主機連線狀態*/
                    case CAMERA_CONNECTED: //主機連線成功
                        // Marks the connection for CHECK_CAMERA_TIME, turns the status icon on,
                        // schedules play and runs NotificationCheck right away, before play
                        // starts.
                        mActivity.get().camera_connection_status = true;
                        mActivity.get().m_nTime=1;
                        UtilMessageDialog.showSnacker(mActivity.get().findViewById(R.id.gridview),"主機已連線");
                        mActivity.get().findViewById(R.id.main_device_status).setBackgroundResource(R.drawable.main_on); //設備連線 - 是
                        postDelayed(runPlay,1000);
                        mActivity.get().NotificationCheck();
                        break;
                    case SESSION_ERROR: //主機連線失敗
                        mActivity.get().camera_connection_status = false;
                        UtilMessageDialog.showSnacker(mActivity.get().findViewById(R.id.gridview),"主機連線失敗");
                        break;
                    case VISITOR_NOTIFY: //訪客通知
                        // Only the exact value "HomeTek" takes HOME_DoorCall. Every other
                        // Device_Type, the center monitor included, takes KCA_DoorCall.
                        mActivity.get().dialogFragment = new CircleDialog.Builder().setCanceledOnTouchOutside(false)
                                .setCancelable(false)
                                .setTitle("提示")
                                .setText("訪客通知")
                                .setNegative("取消", null)
                                .setPositive("查看", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (mActivity.get().Device_Type.equals("HomeTek")) {
                                            mActivity.get().HOME_DoorCall();
                                        } else {
                                            mActivity.get().KCA_DoorCall();
                                        }
                                    }
                                }).show(mActivity.get().getSupportFragmentManager());
                        break;
                    case WRONG_PASSWORD: //密碼錯誤
                        // Dismisses any dialog after 500 ms. After 1000 ms it turns the icon off
                        // and opens Activity_main_wh; this activity is not finished here.
                        mActivity.get().camera_connection_status = false;
                        UtilMessageDialog.showSnacker(mActivity.get().findViewById(R.id.gridview),"密碼錯誤");
                        postDelayed(runnable,500);
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mActivity.get().findViewById(R.id.main_device_status).setBackgroundResource(R.drawable.main_off); //設備連線 - 否
                                mActivity.get().startActivity(new Intent().setClass(mActivity.get(), Activity_main_wh.class));
                            }}, 1000);
                        break;
                    case CONNECTION_STATE_TIMEOUT: //連線逾時
                        // After one second, stopCamera runs first. It clears this handler's queue,
                        // which cancels other runnables still pending, and then the main screen
                        // opens.
                        mActivity.get().camera_connection_status = false;
                        UtilMessageDialog.showSnacker(mActivity.get().findViewById(R.id.gridview), "主機連線逾時_Type1");
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Log.d(TAG, "handleMessage-CONNECTION_STATE_TIMEOUT");
                                mActivity.get().stopCamera();
                                mActivity.get().findViewById(R.id.main_device_status).setBackgroundResource(R.drawable.main_off); //設備連線 - 否
                                mActivity.get().startActivity(new Intent().setClass(mActivity.get(), Activity_main_wh.class));
                            }}, 1000);
                        break;
                    case CALL_REQUEST_CONFIRMING:
                        UtilMessageDialog.showSnacker(mActivity.get().findViewById(R.id.gridview),"通話請求確認中，請稍後");
                        break;
                    case MANAGER_BUSY: //管理室忙線中
                        UtilMessageDialog.showSnacker(mActivity.get().findViewById(R.id.gridview),"管理室忙線中，請稍後再撥");
                        postDelayed(runnable,1000);
                        break;
                    case DEVICE_ONLINE:
                        mActivity.get().findViewById(R.id.main_device_status).setBackgroundResource(R.drawable.main_on);
                        break;
                    case DEVICE_STATUS:
                        mActivity.get().findViewById(R.id.main_device_status).setBackgroundResource(R.drawable.main_on);
                        // indexOf(...) > 0 needs "Busy" after the first character. "LineBusy"
                        // gives 4 and shows the dialog, while "Busy" alone gives 0 and does not. A
                        // null obj becomes "null", which never matches.
                        if (String.valueOf(msg.obj).indexOf("Busy") > 0) {
                            UtilMessageDialog.setDialogFragment_progress(mActivity.get(), "", "管理室忙線中");
                            postDelayed(runnable, 500);
                        }
                        break;
                    case CHECK_CAMERA_TIME:
                        // count rises here and at each disconnect event, and the else branch
                        // resets it. From 0, a tick gives 1 and is reset. After ten disconnect
                        // events, count is 10, so a tick while connected gives 11 and warns. The
                        // warning branch does not reset count, so later ticks keep warning.
                        mActivity.get().count++;
                        if (mActivity.get().camera_connection_status && mActivity.get().count>10) { //當有連上且閒置狀態逾時
                            Bundle bundle = msg.getData();
                            String text = bundle.getString("title") ;
                            // The bundle's "title" is optional; without it the default network
                            // warning text is shown.
                            if(text == null)
                            {
                                text = "主機連線異常，請確認網路狀態";
                            }
                            Log.d("Activity_main_test",text);
                            mActivity.get().findViewById(R.id.main_device_status).setBackgroundResource(R.drawable.main_off);
                            UtilMessageDialog.showSnacker(mActivity.get().findViewById(R.id.gridview),text);
                            postDelayed(runnable,800);
                        }else{
                            mActivity.get().findViewById(R.id.main_device_status).setBackgroundResource(R.drawable.main_on);
                            mActivity.get().count =0;
                        }
                        break;
                    case SPEAK_STOP: //停止SPEAK
                        // The 500 ms delay applies only to the release, while speaking starts at
                        // once in the button listeners.
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                            try {
                                mActivity.get().camera.stopSpeaking(0);
                                mActivity.get().camera.startListening(0, false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            }
                        }, 500);
                        break;
                    case SPEAK_START: //開始SPEAK
                        // Mirror of SPEAK_STOP with the same 500 ms delay: stop listening, then
                        // start speaking on channel 0.
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    mActivity.get().camera.stopListening(0);
                                    mActivity.get().camera.startSpeaking(0);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, 500);
                        break;
                    case CAMERA_LISTEN_STOP:
                        // Runs at once, without the session check that stopCamera makes. count is
                        // reset only if both camera calls succeed, because an exception skips the
                        // reset.
                        try {
                            mActivity.get().camera.stopListening(0);
                            mActivity.get().camera.stopShow(0);
                            mActivity.get().count = 0;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case CAMERA_TIMEOUT:
                        // Same exit as CONNECTION_STATE_TIMEOUT, with a different message and
                        // without clearing camera_connection_status.
                        UtilMessageDialog.showSnacker(mActivity.get().findViewById(R.id.gridview),"主機連線逾時_Type2");
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Log.d(TAG, "handleMessage-CAMERA_TIMEOUT");
                                mActivity.get().stopCamera();
                                mActivity.get().findViewById(R.id.main_device_status).setBackgroundResource(R.drawable.main_off);
                                mActivity.get().startActivity(new Intent().setClass(mActivity.get(), Activity_main_wh.class));
                            }}, 1000);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }



    /*======================================四方通訊 Function========================================*/



    /*確認主機連線狀態*/
    private void checkConnetionStatus(){
        Log.d(TAG,"checkConnetionStatus()");
        try {
            // Posts code 2 only when both channel MyApplication.avChannel and the session are
            // connected; otherwise it posts code 8 and a connection request. Code 2 makes onEvent
            // call initCamera, and each code 8 adds one to count.
            if (MyApplication.getCamera(TAG) != null) { //是否有camera取得的camera
                if (MyApplication.getCamera(TAG).isChannelConnected(MyApplication.avChannel) && MyApplication.getCamera(TAG).isSessionConnected()) { //主機確認連線
                    Log.i(TAG, "Camera 確認已連線");
                    EventBus.getDefault().post(new Event.ReceiveChannelInfo(2)); //camera連線中
                } else {
                    Log.i(TAG, "Camera 確認未連線");
                    EventBus.getDefault().post(new Event.ReceiveChannelInfo(8)); //camera連線異常
                    EventBus.getDefault().post(new Event.EventType(Event.CAMERA_CONNECTION));

                }
            }else {
                Log.i(TAG, "Camera 確認未連線");
                EventBus.getDefault().post(new Event.ReceiveChannelInfo(8)); //camera連線異常
                EventBus.getDefault().post(new Event.EventType(Event.CAMERA_CONNECTION));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        // Only camera_back is handled, with the same exit steps as the back key; other ids fall
        // through.
        int id = v.getId();
        switch (id){
            case R.id.camera_back:
                try {
                    stopCamera();
                    startActivity(new Intent().setClass(CameraActivity_gridview.this, Activity_main_wh.class));
                    mHandler.removeCallbacksAndMessages(null);//清除延時發送的訊息
                    this.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    public void Click(View view){
        switch (view.getId()){
            // Link_Status asks for a reconnection when the application camera exists but its
            // session is down, and for a new connection when there is no camera. It does nothing
            // while connected.
            case R.id.Link_Status:
                try {
                    if(MyApplication.getCamera(TAG)!=null){
                        if(!MyApplication.getCamera(TAG).isSessionConnected()){
                            EventBus.getDefault().post(new Event.EventType(Event.CAMERA_RECONNECTION));
                        }
                    }else{
                        EventBus.getDefault().post(new Event.EventType(Event.CAMERA_CONNECTION));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;

        }
    }


    /*推播訊息處理*/
    public void NotificationCheck() {

        // STATUS "UNFOUSE" (a push opened from its notification) takes priority over the HOME extra
        // except for manager calls, which switch below. VISITOR_NOTIFY asks before
        // switching to the door.
        if(strStatus!=null && strStatus.equals("UNFOUSE") && (intentDoorCall == null || !intentDoorCall.contains("MANAGERCALL"))){
            mHandler.sendEmptyMessage(MyHandler_Cam.VISITOR_NOTIFY);
        }else{
            // DOORCALL runs HOME_DoorCall whatever Device_Type is. MANAGERCALL acts only for
            // "HomeTek". CM_MANAGERCALL runs HOME_CM_ManagerCall. A missing or other HOME value
            // does nothing.
            if (intentDoorCall!=null && intentDoorCall.equals("DOORCALL")){ //HOME門口機通知
                Log.d(TAG,  "推播->門口機-訪客通知");
                HOME_DoorCall();
            } else if (intentDoorCall!=null && intentDoorCall.equals("MANAGERCALL")){ //管理室通知
                Log.d(TAG,  "推播->管理室通知");
                if (Device_Type.equals("HomeTek")){
                    HOME_ManagerCall();
                }else if(intentDoorCall.equals("CM_MANAGERCALL")){
                    Log.d(TAG,  "推播->中央監控雲主機-管理室通知");
                    HOME_CM_ManagerCall();
                }
            } else if(intentDoorCall!=null && intentDoorCall.equals("CM_MANAGERCALL")){//中央監控主機 - 管理室通知
                Log.d(TAG,  "推播->中央監控雲主機-管理室通知");
                HOME_CM_ManagerCall();
            }
        }


        // Sent after any branch, or none, whenever the NET_TYPE extra is "local". Because
        // NotificationCheck runs on every CAMERA_CONNECTED, the clear is sent on each connection.
        if (NET_TYPE!=null &&NET_TYPE.equals("local")){ //主機模式
            //清除主機上的狀態
            new MySocketThread(mHandler, this, 0x01, "clearStatus","0303");
        }


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final Event.ReceiveChannelInfo receiveChannelInfo) {
        // Runs on the main thread. Codes 0, 6 and 8 count disconnects: from 0, the first ten
        // events only add one each, and the eleventh finds count at 10 and shows the error dialog.
        // count is not reset there, so each later event replaces the dialog until a code 2 event
        // resets it.
        int resultCode = receiveChannelInfo.resultCode;
        switch (resultCode){
            case 0:
            case 6:
            case 8: //連線斷開
                findViewById(R.id.main_device_status).setBackgroundResource(R.drawable.main_off);
                if (count>=10){
                    try {
                        // The old dialog is closed and a disconnection requested only when some
                        // dialog existed before; the error dialog is shown either way.
                        if(dialogFragment!=null){ //取消此分機的連線
                            if (dialogFragment.isVisible()){
                                dialogFragment.dismiss();
                            }
                            EventBus.getDefault().post(new Event.EventType(Event.CAMERA_DISCONNECTION));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                            dialogFragment=new CircleDialog.Builder()
                                    .setCanceledOnTouchOutside(false)
                                    .setCancelable(false)
                                    .setTitle("提示")
                                    .setText("裝置連線異常，請重新連線。")
                                    .setNegative("確定", v1 -> {
                                        // The dialog cannot be cancelled. Its only button opens
                                        // DeviceList and finishes this activity.
                                        startActivity(new Intent(this, DeviceList.class));
                                        this.finish();
                                    })
                                    .show(getSupportFragmentManager());

                }else{
                    count++;
                }
                break;
            case 5: //密碼錯誤
                // The snack is anchored to switch_local, not to the grid used elsewhere.
                UtilMessageDialog.showSnacker(findViewById(R.id.switch_local), "連線金鑰錯誤。");
                findViewById(R.id.tv_device_name).setVisibility(View.GONE);
                //密碼異常跳出框
                if (!deviceKeyChangeDialog.isVisible()) {
                    deviceKeyChangeDialog = new DeviceKeyChangeDialog();
                    findViewById(R.id.main_device_status).setBackgroundResource(R.drawable.main_off);
                    deviceKeyChangeDialog.getInstance().show(getSupportFragmentManager(),"DeviceKeyError");
                }
			    ((TextView) findViewById(R.id.tv_device_name)).setText("連線金鑰錯誤。");
                break;
            case 2: //主機連線成功
                // initCamera runs before the check, so the camera field and the CAMERA_CONNECTED
                // message follow from the same event. Both session and channel must be connected
                // for the reset and the status command.
                initCamera();
                if (MyApplication.getCamera(TAG).isSessionConnected() && MyApplication.getCamera(TAG).isChannelConnected(MyApplication.avChannel)) {
                    count=0;
                    findViewById(R.id.main_device_status).setBackgroundResource(R.drawable.main_on); //在線
                    // Sent with the application context rather than the activity, on every
                    // confirmed connection event.
                    new MySocketThread(mHandler, getApplicationContext(), 0x01, "stringCommand", "05766572");
                    findViewById(R.id.main_device_status).setBackgroundResource(R.drawable.main_on); //在線
                    if(MyApplication.getCamera(TAG).getName()!=null){
                        ((TextView) findViewById(R.id.tv_device_name)).setText(MyApplication.getCamera(TAG).getName());
                        findViewById(R.id.tv_device_name).setVisibility(View.VISIBLE);
                    }
                }
                break;
            case ResultCode.CAMERA_CALL_FCM_DOOR_CALL: //訪客通知
                // Dismisses any visible dialog so that the visitor prompt replaces it.
                bl_user_call_to_manager =false;
                if (dialogFragment!=null && dialogFragment.isVisible()){ //取消原先的彈窗
                    dialogFragment.dismiss();
                }
                dialogFragment =new CircleDialog.Builder().setCanceledOnTouchOutside(false)
                        .setCancelable(false)
                        .setTitle("提示")
                        .setText("您有訪客通知，是否切換畫面?")
                        .setNegative("取消", null)//底部取消按鈕
                        .setPositive("切換", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // checkNotification runs first: it creates a new mHandler and
                                // reposts the connection-status events, and only then does the
                                // door channel switch happen. Device types other than the two
                                // named get only that refresh.
                                checkNotification();
                                if (Device_Type.equals("HomeTek")) { //主機端
                                    HOME_DoorCall();
                                } else if (Device_Type.equals("HomeTek_Center_Monitor")){ //中央監控雲主機
                                    HOME_DoorCall();
                                }

                            }
                        }).show(getSupportFragmentManager());
                break;
            case ResultCode.CAMERA_CALL_FCM_MANAGER_CALL: //管理室撥號
            case ResultCode.CAMERA_CALL_FCM_CM_MANAGER_CALL: //中央監控主機-管理室撥號
                bl_user_call_to_manager =false;
                // The event object is captured, so the button picks HOME_ManagerCall or
                // HOME_CM_ManagerCall by the code that opened the dialog. The null and non-null
                // branches build the same dialog; the second first closes the earlier one if it is
                // visible.
                if (dialogFragment==null){
                    dialogFragment=new CircleDialog.Builder().setCanceledOnTouchOutside(false)
                            .setCancelable(false)
                            .setTitle("提示")
                            .setText("管理室撥號，是否切換通話?")
                            .setNegative("取消", null)//底部取消按鈕
                            .setPositive("切換", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    checkNotification();
                                    if (receiveChannelInfo.resultCode == ResultCode.CAMERA_CALL_FCM_MANAGER_CALL) {
                                        HOME_ManagerCall();
                                    } else {
                                        HOME_CM_ManagerCall();
                                    }
                                }
                            }).show(getSupportFragmentManager());
                }else{
                    if (dialogFragment.isVisible()){ //取消原先的彈窗
                        dialogFragment.dismiss();
                    }
                    dialogFragment=new CircleDialog.Builder().setCanceledOnTouchOutside(false)
                            .setCancelable(false)
                            .setTitle("提示")
                            .setText("管理室撥號，是否切換通話?")
                            .setNegative("取消", null)//底部取消按鈕
                            .setPositive("切換", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    checkNotification();
                                    if (receiveChannelInfo.resultCode == ResultCode.CAMERA_CALL_FCM_MANAGER_CALL) {
                                        HOME_ManagerCall();
                                    } else {
                                        HOME_CM_ManagerCall();
                                    }
                                }
                            }).show(getSupportFragmentManager());
                }
                break;
            case ResultCode.CAMERA_CALL_FCM_CHANGE_DOOR_CALL: //切換設備-門鈴
            case ResultCode.CAMERA_CALL_FCM_CHANGE_MANAGER_CALL: //切換設備-管理室
            case ResultCode.CAMERA_CALL_FCM_CHANGE_CM_MANAGER_CALL: //切換設備-中央監控管理室
                bl_user_call_to_manager =false;
                // The door code gets the visitor text, and both manager codes get the manager
                // text.
                String text = resultCode == ResultCode.CAMERA_CALL_FCM_CHANGE_DOOR_CALL ? "您有訪客通知，是否切換畫面?" : "管理室請求通話，是否切換通話";
                // Both paths switch device when a push asked for it and re-run initData before
                // acting; the second one first dismisses an earlier visible dialog.
                if (dialogFragment==null){
                    dialogFragment=new CircleDialog.Builder().setCanceledOnTouchOutside(false)
                            .setCancelable(false)
                            .setTitle("提示")
                            .setText(text)
                            .setNegative("取消", null)//底部取消按鈕
                            .setPositive("切換", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (MyApplication.needChangeDevice) {
                                        MyApplication.changeDeviceConnection();
                                    }
                                    // initData here may request a connection or, for a connected
                                    // camera, queue CAMERA_CONNECTED. That message later runs
                                    // NotificationCheck again with the extras of the intent that
                                    // started the activity.
                                    initData();
                                    switch (receiveChannelInfo.resultCode) {
                                        case ResultCode.CAMERA_CALL_FCM_CHANGE_DOOR_CALL:
                                            HOME_DoorCall();
                                            Log.d(TAG, "推播 切換設備-->雲主機 門鈴");
                                            break;
                                        case ResultCode.CAMERA_CALL_FCM_CHANGE_MANAGER_CALL:
                                            HOME_ManagerCall();
                                            Log.d(TAG, "推播 切換設備-->雲主機 管理室");
                                            break;
                                        case ResultCode.CAMERA_CALL_FCM_CHANGE_CM_MANAGER_CALL:
                                            HOME_CM_ManagerCall();
                                            Log.d(TAG, "推播 切換設備-->中央監控 管理室");
                                            break;
                                    }
                                }
                            }).show(getSupportFragmentManager());
                }else{
                    if (dialogFragment.isVisible()){ //取消原先的彈窗
                        dialogFragment.dismiss();
                    }
                    dialogFragment=new CircleDialog.Builder().setCanceledOnTouchOutside(false)
                            .setCancelable(false)
                            .setTitle("提示")
                            .setText(text)
                            .setNegative("取消", null)//底部取消按鈕
                            .setPositive("切換", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (MyApplication.needChangeDevice) {
                                        MyApplication.changeDeviceConnection();
                                    }
                                    initData();
                                    // Same dispatch as the branch above, without the log lines.
                                    switch (receiveChannelInfo.resultCode) {
                                        case ResultCode.CAMERA_CALL_FCM_CHANGE_DOOR_CALL:
                                            HOME_DoorCall();
                                            break;
                                        case ResultCode.CAMERA_CALL_FCM_CHANGE_MANAGER_CALL:
                                            HOME_ManagerCall();
                                            break;
                                        case ResultCode.CAMERA_CALL_FCM_CHANGE_CM_MANAGER_CALL:
                                            HOME_CM_ManagerCall();
                                            break;
                                    }
                                }
                            }).show(getSupportFragmentManager());
                }
                break;
        }
    }

    @Subscribe
    public void onEvent(Event.SendRecieve event) {
        byte[] temp = event.temp;
        String hex = HexHelper.bytesToHex(temp);
        Log.d(TAG,"EventBus 回傳-SendRecieve"+'\t'+ Arrays.toString(temp) +"/ "+hex);
        // The dial step needs both the reply pattern and the flag that only initView_CM's manager
        // button sets.
        if (hex.contains("566963") && bl_user_call_to_manager){
            Log.d(TAG, "話筒閒置");
            AVAPIs.avSendIOCtrl(0,8888,new byte[0],1);
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
            // The HOUSE_ID default "null" disables dialing. The value must be at least 8
            // characters: for "ABCDEFG-123", the first seven characters form the device name, the
            // eighth is skipped, and "123" is the home number.
            String houseID=pref.getString("HOUSE_ID", "null");
            if(!houseID.contains("null")){
                String from = houseID.substring(0, 7); //取得遠端設備名稱
                String demo_home_no = houseID.substring(8); //取得遠端設備住戶號
                /*進入撥號API*/
                new MySocketThread(mHandler, CameraActivity_gridview.this, 1, "CM_CALL_TO_MANAGER", demo_home_no);
                try {
                    // The 200 ms pause comes after the dial command is handed to MySocketThread
                    // and before listening starts on channel 0.
                    Thread.sleep(200);
                    camera.startListening(0, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }else if(hex.contains("52564C6F636B")){ //管理室結束通話
            camera.stopListening(0);
            camera.stopSpeaking(0);
            UtilMessageDialog.setDialogFragment_OneButton(getSupportFragmentManager(),"提示","管理室已結束通話");
        }else if(hex.contains("564C6F636B")){
            // Busy only shows a one-button notice and leaves listening and speaking as they are.
            UtilMessageDialog.setDialogFragment_OneButton(getSupportFragmentManager(),"提示","當前管理室忙線中...");
        }
    }




}
