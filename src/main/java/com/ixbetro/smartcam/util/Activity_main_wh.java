/*
 * Main home screen that shows a grid of feature tiles picked by the stored device type and a
 * one-image banner, keeps the camera link status on screen, and turns spoken phrases into device
 * commands. onCreate loads default settings and builds the grid, the banner and the speech engine,
 * then asks for runtime permissions. onStart and onStop register and unregister this activity with
 * EventBus and pause the banner. onResume checks the camera link and posts a ReceiveChannelInfo
 * event, which comes back to onEvent(ReceiveChannelInfo); that method updates the status views,
 * counts failed connections and can send the user to the device list. Speech results are matched
 * against fixed phrases and then a database lookup, and each match sends a command string through
 * MySocketThread and speaks a confirmation through tts.
 */
package com.ixbetro.smartcam.util;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.SensorPrivacyManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.splashscreen.SplashScreen;
import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixbetro.smartcam.R;
import com.ixbetro.smartcam.Setting.Activity_Setting;
import com.ixbetro.smartcam.agreement.HexHelper;
import com.ixbetro.smartcam.agreement.MySocketThread;
import com.ixbetro.smartcam.camera.CameraActivity_gridview;
import com.ixbetro.smartcam.camera.eHomeCtlDialog;
import com.ixbetro.smartcam.device.DeviceList;
import com.ixbetro.smartcam.ehome.eHomeActivity_tabs;
import com.ixbetro.smartcam.event.Event;
import com.ixbetro.smartcam.history.HistoryActivity;
import com.ixbetro.smartcam.lamp.LampActivity;
import com.ixbetro.smartcam.safe.SafeActivity;
import com.ixbetro.smartcam.voice.AssetDataBaseHelper;
import com.ixbetro.smartcam.voice.DBOperation;
import com.ixbetro.smartcam.voice.SpeechDialog;
import com.mylhyl.circledialog.CircleDialog;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;

import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*主功能頁面*/
public class Activity_main_wh extends AppCompatActivity implements OnBannerListener {
    /**
     * Bound to this activity. It is passed to every MySocketThread, receives the VOICE_LISTEN_*
     * result messages and runs the delayed tasks. The back key clears it.
     */
    private final Handler mHandler = new MyHandler_main_grid_wh(this);
    public static final boolean D = true;
    private static final String TAG = "Activity_main_wh";
    RequestBody requestBody;
    Socket socket = null;
    private SharedPreferences sharedPref;
    private GridView ActivityGrid,SafeGrid;
    private String device_type;
    private RecyclerView RecyclerView_msg;
    /**
     * Starts as a plain DialogFragment so the isVisible() check in the failure branch of onEvent
     * works before any CircleDialog exists. Each CircleDialog that is shown replaces it.
     */
    DialogFragment dialogFragment = new DialogFragment();
    List<String[]> values = new LinkedList<String[]>();
    private ExecutorService executorService = null;
    /**
     * Holds the recognition alternatives, one per slot from index 0. Slot 0 alone drives command
     * matching, and it is overwritten by each new result.
     */
    private String[] recResult = new String[5];
    private TextToSpeech tts;
    private boolean isVoiceRecMode = false;
    private String recAction="";
    private static boolean call_status;
    private Toast toast;
    private Banner banner;
    private List<Integer> list;
    private List<String> titles;
    /**
     * Guards registerReceiver so the local receiver is registered at most once for this instance.
     */
    private boolean isReceiverRegistered;
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    private static boolean wifiConnected;
    private AssetDataBaseHelper assetDataBaseHelper;
    private String deviceID;
    private DialogFragment dialog;
    private String roomNumber = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The androidx splash screen has to be installed before super.onCreate.
        SplashScreen.installSplashScreen(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_wh);
        Logger.addLogAdapter(new AndroidLogAdapter());
        // Any exception in this setup block is printed, and onCreate goes on to the permission
        // request below.
        try {
            Log.i(TAG, "權限確認");
            //載入預設設定
            PreferenceManager.setDefaultValues(this, R.xml.preferences, false);

            sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
           new Permission(this);
            // init must run before initBanner, because init fills list and titles and initBanner
            // hands them to the banner.
            registerReceiver();
            init();
            initBanner();
            initTTS();
        } catch (Exception e) {
            e.printStackTrace();
        }

        String[] allInOnePermisson = null;
        // Each flag is true while that permission is not yet granted.
        boolean camera_undetermined = (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED);
        boolean audio_undetermined = (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED);
        boolean notification_undetermined = (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED);
        boolean sms_read_undetermined = (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED);
        boolean sms_receive_undetermined = (ContextCompat.checkSelfPermission(this, Manifest.permission.RECEIVE_SMS) != PackageManager.PERMISSION_GRANTED);
        // The runtime permission request below happens only on API 31 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)//31
        {
            SensorPrivacyManager spm = getApplicationContext().getSystemService(SensorPrivacyManager.class);
            boolean mic = spm.supportsSensorToggle(SensorPrivacyManager.Sensors.MICROPHONE);
            boolean cam = spm.supportsSensorToggle(SensorPrivacyManager.Sensors.CAMERA);
            // Picks one set by priority: audio and camera together, then audio alone, then camera
            // alone, then notifications. For example, with audio granted and camera missing the
            // request holds only CAMERA, and notifications wait until camera is granted.
            if (audio_undetermined && camera_undetermined) {
                allInOnePermisson = new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA};
            } else if (audio_undetermined) {
                allInOnePermisson = new String[]{Manifest.permission.RECORD_AUDIO};
            } else if (camera_undetermined) {
                allInOnePermisson = new String[]{Manifest.permission.CAMERA};
            } else if (notification_undetermined) {
                allInOnePermisson = new String[]{Manifest.permission.POST_NOTIFICATIONS};
            } else if (audio_undetermined && camera_undetermined && notification_undetermined && sms_read_undetermined && sms_receive_undetermined) {
                allInOnePermisson = new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS};
            }
            // Nothing is requested when every checked permission is already granted, because the
            // array stays null.
            if (allInOnePermisson != null && allInOnePermisson.length > 0) {
                // 123 is the request code for this permission request.
                ActivityCompat.requestPermissions(this, allInOnePermisson, 123);
            }
        }
    }
    /**
     * Creates the engine only once. Its init callback switches to Taiwan Chinese only when
     * isLanguageAvailable returns exactly LANG_COUNTRY_AVAILABLE; any other result keeps the
     * engine's default language.
     */
    private void initTTS() {
        if (tts == null) {
            tts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
                        @Override
                        public void onInit(int status) {
                            if (status == TextToSpeech.SUCCESS) {
                                // 設定系統Local語言
                                int result = tts.isLanguageAvailable(Locale.TAIWAN);
                                if (result == TextToSpeech.LANG_COUNTRY_AVAILABLE)
                                    tts.setLanguage(Locale.TAIWAN);
                            }
                        }
                    }
            );
        }
    }

    /**
     * Chooses the tiles from the DEVICE_TYPE preference, which defaults to "HomeTek". A value
     * containing "HomeTek_Center_Monitor" gets five tiles with the "Main_cm" style and hides
     * imageView3; any other value gets nine tiles with the "white" style.
     */
    public void init() {

        String[] name;
        Activity_main_Adapter adapter;
        String deviceType = PreferenceManager.getDefaultSharedPreferences(this).getString("DEVICE_TYPE","HomeTek");
        if(deviceType.contains("HomeTek_Center_Monitor")){
            name = new String[]{getString(R.string.monitoring), getString(R.string.eHome_cm),getString(R.string.note_history) ,getString(R.string.circle),getString(R.string.setting)};
            adapter=new Activity_main_Adapter(this,name,"Main_cm");
            findViewById(R.id.imageView3).setVisibility(View.GONE);
        }
        else {
            name = new String[]{getString(R.string.monitoring), getString(R.string.safety), getString(R.string.eHome), getString(R.string.community_service), getString(R.string.note_history), getString(R.string.voice_control), getString(R.string.ixbetro_life), getString(R.string.circle), getString(R.string.setting)};
            adapter = new Activity_main_Adapter(this, name, "white");
        }
        // One banner image, and one empty title per image, so the image and title lists stay the
        // same length when initBanner passes them on.
        list = new ArrayList<>();
        list.add(R.drawable.ixbetro001);
        titles = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            titles.add("");
        }
        ActivityGrid = findViewById(R.id.gridview);
        ActivityGrid.setAdapter(adapter);
        // Device ID from the default preferences, with an empty string if it was never stored.
        deviceID = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("DEVICE_ID", "");
        /*語音資料庫*/
        assetDataBaseHelper =new AssetDataBaseHelper(this);
        // Routes clicks by the tag string on the clicked tile view, not by position, so tile order
        // can change without touching this switch. A tag that matches no case does nothing.
        ActivityGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                String tag = (String) v.getTag();

                switch (tag) {
                    case "安防保全":
                        Log.i(TAG, "Click 按鍵[安防保全]");
                        // Tiles that open another screen also call finish(), so this activity does
                        // not stay on the back stack behind them.
                        startActivity(new Intent().setClass(Activity_main_wh.this,SafeActivity.class));
                        finish();
                        break;
                    case "通知紀錄":
                        Log.i(TAG, "Click 按鍵[通知紀錄]");
                        startActivity(new Intent().setClass(Activity_main_wh.this,HistoryActivity.class));
                        finish();
                        break;
                    case "影視對講":
                        Log.i(TAG, "Click 按鍵[影視對講]");
                        startActivity(new Intent().setClass(Activity_main_wh.this,CameraActivity_gridview.class));
                        finish();
                        break;
                    case "設定":
                        Log.i(TAG, "Click 按鍵[設定]");
                        startActivity(new Intent().setClass(Activity_main_wh.this, Activity_Setting.class));
                        finish();
                        break;
                    case "中央控制":
                        Log.i(TAG, "Click 按鍵[中央控制]");
                        // Central control opens a dialog over this screen and does not leave or
                        // finish it.
                        eHomeCtlDialog.getInstance().show(getSupportFragmentManager(), "中央監控eHome控制");
                        break;
                    case "eHome":
                        Log.i(TAG, "Click 按鍵[eHome]");
                        startActivity(new Intent().setClass(Activity_main_wh.this,eHomeActivity_tabs.class));
                        finish();
                        break;
                    // Both labels open the same lamp screen.
                    case "居家控制":
                    case "燈光控制":
                        Log.i(TAG, "Click 按鍵[居家控制]");
                        startActivity(new Intent().setClass(Activity_main_wh.this,LampActivity.class));
                        finish();
                        break;
                    case "飛鑫生活圈":
                    case "好康消息":
                        Log.i(TAG, "Click 按鍵[飛鑫生活圈]");
                        try{
                            // Both labels only show a one-button notice dialog; nothing is
                            // launched.
                            UtilMessageDialog.setDialogFragment_OneButton(getSupportFragmentManager(),"通知","功能未開放");
                            Log.d(TAG,"測試取得Activity->"+ActivityManager.GetTopActivityNow(Activity_main_wh.this));
                        }catch (Exception E){
                            E.printStackTrace();
                        }
                        break;
                    case "iCircle平台":
                        Log.i(TAG, "Click 按鍵[iCircle平台]");
                        try {
                            Intent intent = getPackageManager().getLaunchIntentForPackage("com.ixbetro.complexrtc");
                            Log.d(TAG, "外部呼叫-->" + intent);
                            // getLaunchIntentForPackage returns null when the package is not
                            // installed or has no launcher entry; addFlags then throws and the
                            // catch offers the install. Otherwise the other app opens in its own
                            // task.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } catch (NullPointerException e) {
                            // Reached when no launch intent was found. The dialog offers a button
                            // that opens the store listing with ACTION_VIEW.
                            dialogFragment = new CircleDialog.Builder()
                                    .setText("該APP為大樓或社區管理使用，請確認社區有開通iCircle服務。")
                                    .setTitle("您尚未安裝iCircle平台APP，請前往Google Play下載")
                                    .setProgressStyle(1)
                                    .setPositive("立即安裝", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                            /*開啟鏈接*/
                                            Intent intent = new Intent(Intent.ACTION_VIEW,
                                                    Uri.parse("https://play.google.com/store/apps/details?id=com.ixbetro.smarthome&hl=zh_TW"));
                                            startActivity(intent);
                                        }
                                    })
                                    .setNegative("取消", null)
                                    .show(getSupportFragmentManager());
                        }
                        break;
                    case "語音控制":
                        Log.i(TAG, "Click 按鍵[語音操作]");
                        try {
                        /*語音控制*/
                            SpeechDialog.getInstance().show(getSupportFragmentManager(), "語音控制");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                }
            }
        });
    }

    // 連線狀態
    public void Click(View v) {
        // Link status tap: with no camera object it posts CAMERA_CONNECTION. With a camera whose
        // session is down it posts CAMERA_RECONNECTION. A camera with a live session gets no
        // event.
        switch (v.getId()) {
            case R.id.Link_Status:
                if (MyApplication.getCamera("Activity_main_wh") != null) {
                    if (!MyApplication.getCamera("Activity_main_wh").isSessionConnected()) {
                        EventBus.getDefault().post(new Event.EventType(Event.CAMERA_RECONNECTION));
                    }
                } else {
                    EventBus.getDefault().post(new Event.EventType(Event.CAMERA_CONNECTION));
                }
                break;
            default:
                break;

        }
    }

    /**
     * Sets up the banner before start(). The 8000 ms delay shows each slide for eight seconds; the
     * style and gravity values are passed as plain numbers.
     */
    private void initBanner() {
        banner = findViewById(R.id.banner);
        //設置banner樣式
        banner.setBannerStyle(4);
        //設置圖片加载器
        banner.setImageLoader(new GlideImageLoader());
        //設置图片集合
        banner.setImages(list);
        //設置banner動畫效果
        banner.setBannerAnimation(Transformer.DepthPage);
        //設置标题集合（当banner样式有显示title时）
        banner.setBannerTitles(titles);
        //設置自动輪播，默認為true
        banner.isAutoPlay(true);
        //設置輪播时間
        banner.setDelayTime(8000);
        //設置指示器位置（當banner模式中有指示器時）
        banner.setIndicatorGravity(6);
        // Banner taps reach OnBannerClick on this activity, which does nothing.
        banner.setOnBannerListener(this);
        //banner設置方法全部調用完畢時最後調用
        banner.start();
    }

    private void registerReceiver(){
        if(!isReceiverRegistered) {
            // Registers with the in-app LocalBroadcastManager for the "registrationComplete"
            // action only, not with the system.
            LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                    new IntentFilter("registrationComplete"));
            isReceiverRegistered = true;
        }
    }
    @Override
    protected void onStart() {
        try {
            // Registered in onStart and unregistered in onStop, so both onEvent subscribers run
            // only while this screen is visible. The isRegistered check keeps EventBus from
            // throwing on a second register.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            if(banner!=null) {
                // The banner is null until initBanner has run; autoplay resumes only when it
                // exists.
                banner.startAutoPlay();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStart();
    }

    @Override
    protected void onStop() {
        try {
            if(banner!=null) {
                // Autoplay stops while the screen is hidden and resumes in onStart.
                banner.stopAutoPlay();
            }
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }

            // CAMERA_DISCONNECTION is posted only when the whole app has gone to the background,
            // not when another screen of this app covers this one.
            if (MyApplication.isBackground(this)) {
                EventBus.getDefault().post(new Event.EventType(Event.CAMERA_DISCONNECTION));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStop();
    }

    @Override
    protected void onRestart() {
        // Nothing beyond the superclass; the connection check happens in onResume.
        super.onRestart();

    }

    /*檢查連線狀態*/
    private  void checkConnetionStatus(){
        // The result comes back to this activity's own onEvent(ReceiveChannelInfo), because
        // onStart has already registered it by the time onResume calls this.
        Log.d(TAG,"checkConnetionStatus()");
        try {
            if (MyApplication.getCamera("Activity_main_wh")!=null) {
                // Channel info is requested only when both the AV channel and the session report
                // connected. Every other state, including no camera at all, posts
                // CAMERA_CONNECTION.
                if(MyApplication.getCamera("Activity_main_wh").isChannelConnected(MyApplication.avChannel)&& MyApplication.getCamera("Activity_main_wh").isSessionConnected()) {
                    Log.i(TAG, "Camera 確認已連線");
                    /*取得channel資訊*/
                    EventBus.getDefault().post(new Event.ReceiveChannelInfo(2));
                }else {
                    Log.i(TAG, "Camera 確認未連線");
                    EventBus.getDefault().post(new Event.EventType(Event.CAMERA_CONNECTION));
                }
            } else {
                Log.i(TAG, "Camera 確認未連線");
                EventBus.getDefault().post(new Event.EventType(Event.CAMERA_CONNECTION));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /*鍵盤返回按鈕*/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and shows an exit confirmation that cannot be dismissed by
        // touch or back. Pending handler work, such as the delayed dialog dismissal or store link,
        // is cleared first so it does not fire under the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mHandler.removeCallbacksAndMessages(null);
            dialogFragment = new CircleDialog.Builder()
                    .setCanceledOnTouchOutside(false)
                    .setCancelable(false)
                    .setTitle("提示")
                    .setText("確認關閉此應用程式？")
                    .setNegative("取消",null)
                    .setPositive("確定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // CAMERA_DISCONNECTION is posted before appExit() so it goes out
                            // while the app is still running.
                            EventBus.getDefault().post(new Event.EventType(Event.CAMERA_DISCONNECTION));
                            MyApplication.appExit();

                        }
                    }).show(getSupportFragmentManager());
            // Returning true keeps the default back behaviour from closing the activity; only the
            // dialog's confirm button exits.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Releases the speech engine that onCreate made through initTTS.
        if (tts != null) {
            tts.shutdown();
        }
        super.onDestroy();
    }
    @Override
    //回復
    protected void onResume() {
        super.onResume();
        try {
            // Runs on every return to the foreground, so each resume re-posts either a connect
            // request or a channel info event.
            checkConnetionStatus();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /*語音辨識功能*/
    public void voiceRec(String recType){
        try {

            // Opens the system recognizer in free-form mode with recType as the on-screen prompt.
            // Request code 101 is the one onActivityResult checks.
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            intent.putExtra(RecognizerIntent.EXTRA_PROMPT, recType);
            startActivityForResult(intent, 101);
        } catch (ActivityNotFoundException e) {
            // No activity can handle the recognizer intent. A progress-style notice is shown, and
            // one second later the store listing for a search app opens.
            dialogFragment = new CircleDialog.Builder()
                    .setText("請安裝指定套件")
                    .setTitle("語音辨識啟動失敗").setProgressStyle(1)
                    .show(getSupportFragmentManager());
               /*開啟鏈接*/
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.googlequicksearchbox&hl=zh_TW"));
                    startActivity(intent);
                }
            },1000);
        }

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        // Only recognizer results (code 101) that were not cancelled are processed; any other
        // result is ignored after the superclass call.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            try {
                // Copies each alternative into recResult by index; slots past the current result
                // count keep earlier values.
                ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                for (int i = 0; i < results.size(); i++) {
                    recResult[i] = results.get(i);
                    Log.d(TAG, "recResult[" + i + "]\t" + recResult[i]);

                }
                if (recResult[0] != null && !(recResult[0].equals(""))) {
                    Log.d(TAG, "尋找資料庫 " + recResult[0]);
                    // The database lookup always runs first, but its result is used only when slot
                    // 0 matches none of the fixed phrases below. The value "finalResultIsNull"
                    // means no entry matched.
                    String voiceResultformRecognize = new DBOperation(getApplicationContext()).getVoiceResult(recResult[0]);

                    // Fixed phrases are checked before the database, in this order: going out,
                    // coming home, curtain open, stop, close. The non-short-circuit | gives the
                    // same truth value as ||. For example, "開窗簾" takes the third branch, sends
                    // "043507" and speaks "窗簾開啟".
                    if ((recResult[0].equals("出門") | recResult[0].equals("出外") | recResult[0].equals("外出")) | (recResult[0].equals("出門模式") | recResult[0].equals("出外模式") | recResult[0].equals("外出模式"))) {
                        // The going-out phrases send the same command string as the
                        // "powersaveopen" key in VoiceControl, and the coming-home phrases send
                        // the same string as "powersaveclose".
                        new MySocketThread(mHandler, getApplicationContext(), 1, "stringCommand", "043511");
                        Log.d(TAG, "節電模式 開啟");
                        tts.speak("已開啟節電模式", TextToSpeech.QUEUE_FLUSH, null);
                    } else if (recResult[0].equals("回家") | recResult[0].equals("回家模式")) {
                        new MySocketThread(mHandler, getApplicationContext(), 1, "stringCommand", "043510");
                        Log.d(TAG, "節電模式 關閉");
                        tts.speak("已關閉節電模式", TextToSpeech.QUEUE_FLUSH, null);
                    } else if (recResult[0].equals("窗簾開") | recResult[0].equals("開窗簾") | recResult[0].equals("窗簾開啟") | recResult[0].equals("開啟窗簾")) {
                        // The curtain phrases send the same strings as the relay4open, relay5open
                        // and relay6open keys in VoiceControl.
                        new MySocketThread(mHandler, getApplicationContext(), 1, "stringCommand", "043507");
                        Log.d(TAG, "窗簾開啟");
                        tts.speak("窗簾開啟", TextToSpeech.QUEUE_FLUSH, null);
                    } else if (recResult[0].equals("窗簾停") | recResult[0].equals("窗簾停止") | recResult[0].equals("停止窗簾") | recResult[0].equals("停窗簾")) {
                        new MySocketThread(mHandler, getApplicationContext(), 1, "stringCommand", "043509");
                        Log.d(TAG, "窗簾停止");
                        tts.speak("窗簾停止", TextToSpeech.QUEUE_FLUSH, null);
                    } else if (recResult[0].equals("窗簾關") | recResult[0].equals("窗簾關閉") | recResult[0].equals("關窗簾") | recResult[0].equals("關閉窗簾")) {
                        new MySocketThread(mHandler, getApplicationContext(), 1, "stringCommand", "04350b");
                        Log.d(TAG, "窗簾關閉");
                        tts.speak("窗簾關閉", TextToSpeech.QUEUE_FLUSH, null);
                    } else if (voiceResultformRecognize.equals("finalResultIsNull")) {
                        tts.speak("無相關指令", TextToSpeech.QUEUE_FLUSH, null);
                        Message messageView = new Message();
                        messageView.what = ResultCode.VOICE_LISTEN_NULL;
                        mHandler.sendMessage(messageView);
                        Log.d(TAG, "兩邊辨識失敗 voiceResultformRecognize:\t" + voiceResultformRecognize);
                    } else {
                        Log.d(TAG, "辨識成功 voiceResult=" + voiceResultformRecognize);
                        Log.d(TAG, "辨識成功 recResult[0]=" + recResult[0]);
                        // A database match sends VOICE_LISTEN_OK to the handler first, then
                        // VoiceControl turns the key into a command.
                        Message messageView = new Message();
                        messageView.what = ResultCode.VOICE_LISTEN_OK;
                        mHandler.sendMessage(messageView);

                        VoiceControl(voiceResultformRecognize, recResult[0]);
                    }



                } else {
                    // An empty first alternative is a failed recognition: a toast, the spoken
                    // "辨識失敗" and a VOICE_LISTEN_NG message.
                    Toast.makeText(this, "辨識失敗", Toast.LENGTH_LONG).show();
                    Log.d(TAG, "辨識失敗 " + recResult[0]);
                    tts.speak("辨識失敗", TextToSpeech.QUEUE_FLUSH, null);
                    Message messageView = new Message();
                    messageView.what = ResultCode.VOICE_LISTEN_NG;
                    mHandler.sendMessage(messageView);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
    /**
     * Maps a database key to a command string and speaks it. The device name in the speech comes
     * from the EHOME_SETTING_n preference and falls back to "預留n". For example, "relay2close" with
     * that setting unset sends "043504" and speaks "已執行預留2關閉". A key that is not listed sends
     * nothing and says nothing.
     */
    private void VoiceControl(String RecognizeFinal, String recResult) {
        switch (RecognizeFinal) {

            // Relays 1 and 2 have separate open and close commands, and each is spoken as open or
            // close.
            case "relay1open":/*開關1*/
                Log.d(TAG, "VoiceControl-->" + RecognizeFinal);
                new MySocketThread(mHandler, getApplicationContext(), 1, "stringCommand", "043501");
                tts.speak("已執行" + (PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("EHOME_SETTING_1", "預留1")) + "開啟", TextToSpeech.QUEUE_FLUSH, null);
                break;
            case "relay1close":
                Log.d(TAG, "VoiceControl-->" + RecognizeFinal);
                new MySocketThread(mHandler, getApplicationContext(), 1, "stringCommand", "043502");
                tts.speak("已執行" + (PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("EHOME_SETTING_1", "預留1")) + "關閉", TextToSpeech.QUEUE_FLUSH, null);
                break;
            case "relay2open":
                Log.d(TAG, "VoiceControl-->" + RecognizeFinal);
                new MySocketThread(mHandler, getApplicationContext(), 1, "stringCommand", "043503");
                tts.speak("已執行" + (PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("EHOME_SETTING_2", "預留2")) + "開啟", TextToSpeech.QUEUE_FLUSH, null);
                break;
            case "relay2close":
                Log.d(TAG, "VoiceControl-->" + RecognizeFinal);
                new MySocketThread(mHandler, getApplicationContext(), 1, "stringCommand", "043504");
                tts.speak("已執行" + (PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("EHOME_SETTING_2", "預留2")) + "關閉", TextToSpeech.QUEUE_FLUSH, null);
                break;
            // From relay3open on, each key is spoken as a toggle ("切換") rather than open or close.
            case "relay3open":
                Log.d(TAG, "VoiceControl-->" + RecognizeFinal);
                new MySocketThread(mHandler, getApplicationContext(), 1, "stringCommand", "043505");
                tts.speak("已執行" + (PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("EHOME_SETTING_3", "預留3")) + "切換", TextToSpeech.QUEUE_FLUSH, null);
                break;
            case "relay4open":/*切換*/
                Log.d(TAG, "VoiceControl-->" + RecognizeFinal);
                new MySocketThread(mHandler, getApplicationContext(), 1, "stringCommand", "043507");
                tts.speak("已執行" + (PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("EHOME_SETTING_4", "預留4")) + "切換", TextToSpeech.QUEUE_FLUSH, null);
                break;
            case "relay5open":/*切換*/
                Log.d(TAG, "VoiceControl-->" + RecognizeFinal);
                new MySocketThread(mHandler, getApplicationContext(), 1, "stringCommand", "043509");
                tts.speak("已執行" + (PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("EHOME_SETTING_5", "預留5")) + "切換", TextToSpeech.QUEUE_FLUSH, null);

                break;
            case "relay6open":/*切換*/
                Log.d(TAG, "VoiceControl-->" + RecognizeFinal);
                new MySocketThread(mHandler, getApplicationContext(), 1, "stringCommand", "04350b");
                tts.speak("已執行" + (PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("EHOME_SETTING_6", "預留6")) + "切換", TextToSpeech.QUEUE_FLUSH, null);

                break;
            // The two power-save keys speak fixed lamp phrases and do not read any EHOME_SETTING
            // name.
            case "powersaveclose":
                Log.d(TAG, "VoiceControl-->" + RecognizeFinal);
                new MySocketThread(mHandler, getApplicationContext(), 1, "stringCommand", "043510");
                tts.speak("已執行關燈", TextToSpeech.QUEUE_FLUSH, null);
                break;
            case "powersaveopen":
                Log.d(TAG, "VoiceControl-->" + RecognizeFinal);
                new MySocketThread(mHandler, getApplicationContext(), 1, "stringCommand", "043511");
                tts.speak("已執行開燈", TextToSpeech.QUEUE_FLUSH, null);
                break;
            default:
                break;
        }

    }


    @Override
    public void OnBannerClick(int position) {

    }


    /**
     * RecognitionListener with working code only in onError, which logs, and onResults; every
     * other callback is empty.
     */
    private class MyRecognizerListener implements RecognitionListener {
        @Override
        public void onReadyForSpeech(Bundle bundle) {
        }

        @Override
        public void onBeginningOfSpeech() {
        }

        @Override
        public void onRmsChanged(float value) {
        }

        @Override
        public void onBufferReceived(byte[] bytes) {
        }

        @Override
        public void onEndOfSpeech() {
        }

        @Override
        public void onError(int i) {
            // Recognizer errors are only logged under the "RECOGNIZER" tag; no message reaches the
            // user or the handler.
            Log.d("RECOGNIZER", "Error Code: " + i);
        }

        @Override
        public void onResults(Bundle bundle) {
            // Reads from the recognizer bundle key rather than an activity result. The copy into
            // recResult is the same index-by-index copy as in onActivityResult.
            ArrayList<String> results = bundle.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            for (int i = 0; i < results.size(); i++) {
                recResult[i] = results.get(i);
                Log.d(TAG, "recResult[" + i + "]\t" + recResult[i]);

            }
            if (recResult[0] != null && !(recResult[0].equals(""))) {
                Log.d(TAG, "尋找資料庫 " + recResult[0]);
                String voiceResultformRecognize = new DBOperation(getApplicationContext()).getVoiceResult(recResult[0]);

                if ((recResult[0].equals("出門") | recResult[0].equals("出外") | recResult[0].equals("外出")) | (recResult[0].equals("出門模式") | recResult[0].equals("出外模式") | recResult[0].equals("外出模式"))) {
                    new MySocketThread(mHandler, getApplicationContext(), 1, "stringCommand", "043511");
                    Log.d(TAG, "節電模式 開啟");
                    tts.speak("已開啟節電模式", TextToSpeech.QUEUE_FLUSH, null);
                } else if (recResult[0].equals("回家") | recResult[0].equals("回家模式")) {
                    new MySocketThread(mHandler, getApplicationContext(), 1, "stringCommand", "043510");
                    Log.d(TAG, "節電模式 關閉");
                    tts.speak("已關閉節電模式", TextToSpeech.QUEUE_FLUSH, null);
                } else if (recResult[0].equals("窗簾開") | recResult[0].equals("開窗簾") | recResult[0].equals("窗簾開啟") | recResult[0].equals("開啟窗簾")) {
                    new MySocketThread(mHandler, getApplicationContext(), 1, "stringCommand", "043507");
                    Log.d(TAG, "窗簾開啟");
                    tts.speak("窗簾開啟", TextToSpeech.QUEUE_FLUSH, null);
                } else if (recResult[0].equals("窗簾停") | recResult[0].equals("窗簾停止") | recResult[0].equals("停止窗簾") | recResult[0].equals("停窗簾")) {
                    new MySocketThread(mHandler, getApplicationContext(), 1, "stringCommand", "043509");
                    Log.d(TAG, "窗簾停止");
                    tts.speak("窗簾停止", TextToSpeech.QUEUE_FLUSH, null);
                } else if (recResult[0].equals("窗簾關") | recResult[0].equals("窗簾關閉") | recResult[0].equals("關窗簾") | recResult[0].equals("關閉窗簾")) {
                    new MySocketThread(mHandler, getApplicationContext(), 1, "stringCommand", "04350b");
                    Log.d(TAG, "窗簾關閉");
                    tts.speak("窗簾關閉", TextToSpeech.QUEUE_FLUSH, null);
                }
                // Here the database check is a separate if rather than part of the else-if chain
                // above, so a fixed phrase sends its own command and then also goes through the
                // lookup branch and its message.
                if (voiceResultformRecognize.equals("finalResultIsNull")) {
                    tts.speak("無相關指令", TextToSpeech.QUEUE_FLUSH, null);
                    Message messageView = new Message();
                    messageView.what = ResultCode.VOICE_LISTEN_NULL;
                    mHandler.sendMessage(messageView);
                    Log.d(TAG, "兩邊辨識失敗 voiceResultformRecognize:\t" + voiceResultformRecognize);
                } else {
                    Log.d(TAG, "辨識成功 voiceResult=" + voiceResultformRecognize);
                    Log.d(TAG, "辨識成功 recResult[0]=" + recResult[0]);
                    Message messageView = new Message();
                    messageView.what = ResultCode.VOICE_LISTEN_OK;
                    mHandler.sendMessage(messageView);

                    VoiceControl(voiceResultformRecognize, recResult[0]);
                }



            } else {
                Toast.makeText(Activity_main_wh.this, "辨識失敗", Toast.LENGTH_LONG).show();
                Log.d(TAG, "辨識失敗 " + recResult[0]);
                tts.speak("辨識失敗", TextToSpeech.QUEUE_FLUSH, null);
                Message messageView = new Message();
                messageView.what = ResultCode.VOICE_LISTEN_NG;
                mHandler.sendMessage(messageView);
            }
        }
        @Override
        public void onPartialResults(Bundle bundle) {
        }
        @Override
        public void onEvent(int i, Bundle bundle) {
        }
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Event.ReceiveChannelInfo ReceiveChannelInfo) {
        int code= ReceiveChannelInfo.resultCode;
        Log.d(TAG, "EventBus 回傳" + code);
        switch (code) {
            case 1:
                // Code 1 marks the device offline only when the session or the AV channel is down;
                // a fully connected camera keeps its current view state.
                if (!MyApplication.getCamera("Activity_main_wh").isSessionConnected() || !MyApplication.getCamera("Activity_main_wh").isChannelConnected(MyApplication.avChannel)) {
                    findViewById(R.id.main_device_status).setBackgroundResource(R.drawable.main_off);
                    UtilMessageDialog.showSnacker(findViewById(R.id.switch_local), "主機連線確認中");
                    ((TextView) findViewById(R.id.tv_device_name)).setText("設備尚未連線，等待連線回應中...");
                }
                break;
            case 2:
                // Confirmed again here, because the code 2 event can arrive after the link has
                // dropped.
                if (MyApplication.getCamera("Activity_main_wh").isSessionConnected() && MyApplication.getCamera("Activity_main_wh").isChannelConnected(MyApplication.avChannel)) {
                    try{
                        // A key error dialog left over from an earlier code 5 is closed once the
                        // connection works; a failure to dismiss is only printed.
                        if (deviceKeyChangeDialog.isVisible()) {
                            deviceKeyChangeDialog.dismiss();
                        }
                    }catch (Exception E){
                        E.printStackTrace();
                    }
                    // A confirmed connection clears the failure streak counted in the cases below.
                    error_count=0;
                    findViewById(R.id.main_device_status).setBackgroundResource(R.drawable.main_on);
                    UtilMessageDialog.showSnacker(findViewById(R.id.switch_local), "主機連線成功");
                    // The command is sent only after the session and the channel both report
                    // connected.
                    new MySocketThread(mHandler,getApplicationContext(),1,"stringCommand", "05766572");
                    findViewById(R.id.main_device_status).setBackgroundResource(R.drawable.main_on);
                    ((TextView) findViewById(R.id.tv_device_name)).setText(MyApplication.getCamera("Activity_main_wh").getName());
                    findViewById(R.id.tv_device_name).setVisibility(View.VISIBLE);
                }
                break;
            case 0:
            case 3:
            case 6:
            case 8:
                error_count++;
                // The message depends on the code: 3 means interrupted, 0 abnormal, 6 timed out,
                // and 8 keeps the default "設備連線失敗".
                String text="設備連線失敗";
                switch (code){
                    case 3:
                        text="設備連線中斷";
                        break;
                    case 0:
                        text="設備連線異常";
                        break;
                    case 6:
                        text="設備連線逾時";
                        break;
                    
                }

                // error_count rises by one for each code 0, 3, 6 or 8 and returns to 0 only on a
                // confirmed code 2. Failures one to five each take the reconnect branch
                // (CAMERA_RECONNECTION). The sixth failure in a row posts CAMERA_DISCONNECTION and
                // shows the dialog instead.
                if (error_count>5){
                    Log.d(TAG,"設備連線異常 次數:"+error_count+"-> 中斷連線");
                    EventBus.getDefault().post(new Event.EventType(Event.CAMERA_DISCONNECTION));
                    /*當前activity才能啟動*/
                    if (!dialogFragment.isVisible()&& ActivityManager.GetTopActivityNow(this).contains("Activity_main_wh")) {
                        Log.d(TAG,"dialogFragment is InVisible -->顯示視窗");
                        dialogFragment =new CircleDialog.Builder()
                                .setCanceledOnTouchOutside(false)
                                .setCancelable(false)
                                .setTitle(text)
                                .setText("請確認設備及手機當前網路功能正常。")
                                .setNegative("確定",new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        // The confirm button leaves for the device list and
                                        // finishes this screen.
                                        startActivity(new Intent().setClass(Activity_main_wh.this,DeviceList.class));
                                        finish();
                                    }
                                }).show(getSupportFragmentManager());
                    }
                } else{
                    Log.d(TAG,"設備連線異常 次數:"+error_count+"->嘗試重新連線");
                    EventBus.getDefault().post(new Event.EventType(Event.CAMERA_RECONNECTION));

                }
                break;
            case 5:
                // Code 5 marks the device offline and shows the key error text.
                findViewById(R.id.main_device_status).setBackgroundResource(R.drawable.main_off);
                ((TextView) findViewById(R.id.tv_device_name)).setText("連線金鑰錯誤。");
                // A new key dialog is created only when the current one is not visible and the
                // static flag on DeviceKeyChangeDialog is not set, so repeated code 5 events do
                // not stack dialogs.
                if(!deviceKeyChangeDialog.isVisible()&&!DeviceKeyChangeDialog.dkc_visbility) {
                    deviceKeyChangeDialog = new DeviceKeyChangeDialog();
                    deviceKeyChangeDialog.getInstance().show(getSupportFragmentManager(), "DeviceKeyError");
                }
                break;
            
            case ResultCode.CAMERA_CHANGEDEVICE:
                // Changing device closes the current camera link before the list opens. The slide
                // animation is set after finish() so it applies to this transition.
                EventBus.getDefault().post(new Event.EventType(Event.CAMERA_DISCONNECTION));
                startActivity(new Intent().setClass(Activity_main_wh.this,DeviceList.class));
                finish();
                overridePendingTransition(R.anim.slide_from_right,R.anim.slide_to_left);
                break;
            case ResultCode.CALL_STATUS_ASK:
                // A progress dialog stays up while the call request waits for an answer.
                UtilMessageDialog.setDialogFragment_progress(this,"通話請求確認中","請稍後");
                break;
            case ResultCode.CALL_STATUS_Busy:
                // The waiting dialog is replaced by a busy notice, and the runnable below removes
                // it 600 ms later.
                UtilMessageDialog.dismissDialogFragment();
                UtilMessageDialog.setDialogFragment_progress(this,"管理室忙線中","請稍後再撥");
                mHandler.postDelayed(runnable,600);
                break;

            case ResultCode.BACK_TO_LIST:
                // Sent after a key change finishes, so the user picks the device again from the
                // list.
                Log.d(TAG, "修改金鑰完成->BACK_TO_LIST");
                startActivity(new Intent().setClass(Activity_main_wh.this, DeviceList.class));
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Consecutive connection failures; only case 2 of onEvent(ReceiveChannelInfo) resets it to 0.
     */
    private int error_count=0;

    /*接收指令*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Event.SendRecieve sendRecieve) {
        // Turns the received bytes into hex and then into ASCII text so that the text checks below
        // can run on it.
        byte[] data = sendRecieve.temp;
        Log.d(TAG, "EventBus 回傳-SendReciev" + "\t" + Arrays.toString(data));
        String AsiiStr = HexHelper.hexToAscii(HexHelper.bytesToHex(data));
        Log.d(TAG, "EventBus 回傳-SendRecieve(ASCII)" + "\t" + AsiiStr.trim());
        // Only replies containing "v.h" or "v.k" are handled; all other data is just logged.
        if (AsiiStr.contains("v.h") | AsiiStr.contains("v.k")) {
            // Splits on literal dots. Only a reply of exactly four parts is stored; for example,
            // "v.h.2.1" gives ["v","h","2","1"] and stores "2".
            String[] strList = AsiiStr.split("\\.");
            if (strList.length == 4) {
                // The version is stored under the current DEVICE_ID followed by
                // "DEVICE_VERSION_CODE", so each device keeps its own value.
                PreferenceManager.getDefaultSharedPreferences(Activity_main_wh.this).edit().putString(PreferenceManager.getDefaultSharedPreferences(Activity_main_wh.this).getString("DEVICE_ID", "") + "DEVICE_VERSION_CODE", strList[2]).apply();
            }
        }
    }

    /**
     * Closes whatever dialog UtilMessageDialog is showing. It is posted 600 ms after the busy
     * notice, and any exception while closing is printed.
     */
    private Runnable runnable=new Runnable() {
        @Override
        public void run() {
            try{
                UtilMessageDialog.dismissDialogFragment();
            }catch (Exception E){
                E.printStackTrace();
            }

        }
    };
    /**
     * Created at construction so the isVisible() checks in cases 2 and 5 have an instance before
     * any key error occurs.
     */
    private DeviceKeyChangeDialog deviceKeyChangeDialog=new DeviceKeyChangeDialog();
}
