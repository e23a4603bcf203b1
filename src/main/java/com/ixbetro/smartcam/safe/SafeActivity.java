/*
 * Shows alarm status for eight zones of one device and house, and lets the user rename each zone.
 * onCreate resolves the device and house IDs, loads the zone names from the Room database, and
 * gets zone status from a local status array and from a server query. Status results become
 * messages on mHandler: zone index i is sent as i+1 when triggered and as i+31 when not. Renamed
 * zones are stored in the database when the user leaves through the back button, the back key or
 * the settings button. Camera connection state arrives through EventBus between onStart and onStop
 * and sets the status icon and the device label.
 */
package com.ixbetro.smartcam.safe;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixbetro.smartcam.R;
import com.ixbetro.smartcam.agreement.MySocketThread;
import com.ixbetro.smartcam.agreement.ThreadPoolUtil;
import com.ixbetro.smartcam.event.Event;
import com.ixbetro.smartcam.room.DeviceDatabase;
import com.ixbetro.smartcam.room.SafeNameEntity;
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

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Arrays;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class SafeActivity extends AppCompatActivity {
    private static final String TAG  = "SafeActivity";
    /**
     * Every status result from the server query, the local array and the socket threads is
     * delivered as a message to this handler. Pending messages are removed in onDestroy.
     */
    private final Handler mHandler = new MyHandler(this);
    private String deviceID, hID, type;
    private boolean isKeepRead = true;
    private DataOutputStream out;
    private DataInputStream input;
    /**
     * Holds the eight zone names for the current hID. getSafeNameData fills it on a pool thread,
     * SelectAlertName changes it on the main thread, and saveSafeName copies it into the database.
     */
    private SafeNameEntity safeNameEntity = new SafeNameEntity();
    /**
     * Reassigned before each server request, both by initStatus and by the clear-alarm button, and
     * always holds only the current deviceID.
     */
    RequestBody requestBody;
    /**
     * Created up front so that the isVisible() check in onEvent case 5 has an object to call on
     * before any key-error dialog has been shown.
     */
    private DeviceKeyChangeDialog deviceKeyChangeDialog = new DeviceKeyChangeDialog();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order of these calls matters. getSafeNameData queues SAFE_ALARM_GREEN at the front
        // of the handler queue before checkLocalStatus and initStatus queue zone messages behind
        // it. That is why deviceID and hID must already be set by checkNotification.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe);
        checkNotification();
        getSafeNameData();
        checkLocalStatus();
        initStatus();
    }
    /**
     * Sets deviceID and hID. An intent that carries both "hID" and "dID" wins and is copied into
     * the default preferences together with "select_id". Otherwise the last saved values are read
     * back, with "" when nothing was ever saved. Any exception leaves the fields as they were,
     * which is null on a first launch.
     */
    private void checkNotification() {
        try {
            // When MyApplication flags a device change, the connection is switched first, before
            // the IDs for this screen are read.
            if (MyApplication.needChangeDevice)
                MyApplication.changeDeviceConnection();
            Intent intent = this.getIntent();
            if (intent.getStringExtra("hID") != null && intent.getStringExtra("dID") != null) {
                deviceID = intent.getStringExtra("dID");
                hID = intent.getStringExtra("hID");
                String select_id = intent.getStringExtra("select_id");
                PreferenceManager.getDefaultSharedPreferences(this).edit().
                        putString("DEVICE_SELECT", select_id).apply();
                PreferenceManager.getDefaultSharedPreferences(this).edit().
                        putString("DEVICE_ID", deviceID).apply();
                PreferenceManager.getDefaultSharedPreferences(this).edit().
                        putString("HOUSE_ID", hID).apply();
            } else {
                deviceID = PreferenceManager.getDefaultSharedPreferences(this).getString("DEVICE_ID", "");
                hID = PreferenceManager.getDefaultSharedPreferences(this).getString("HOUSE_ID", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Re-reads the IDs from the new intent, then the names and status of that house.
        setIntent(intent);
        checkNotification();
        // checkLocalStatus is not called here, so a local status array carried by the new intent
        // is not read.
        getSafeNameData();
        initStatus();
    }
    /**
     * Loads the eight zone names for the current hID on a pool thread, then fills in the labels on
     * the main thread.
     */
    private void getSafeNameData() {
        // Sends SAFE_ALARM_GREEN, the same message initStatus sends when the server query fails, here
        // on the main thread so that it comes before the zone status that checkLocalStatus and
        // initStatus send.
        mHandler.sendMessageAtFrontOfQueue(mHandler.obtainMessage(ResultCode.SAFE_ALARM_GREEN));
        // The Room query runs on a pool thread. initView is then posted to the UI thread, so the
        // labels show names only after the lookup has finished.
        ThreadPoolUtil.getInstance().execute(() -> {
            try {
                List<SafeNameEntity> safeName = DeviceDatabase.getDatabase(this).getSafeNameEnityDao().getSafeName(hID);
                // When several rows come back for the same hID, only the first is used. With no
                // rows, the existing entity is filled with the eight default names and tagged with
                // hID. Nothing is saved until saveSafeName runs.
                if (safeName != null && safeName.size() > 0) {
                    safeNameEntity = safeName.get(0);
                } else {
                    safeNameEntity.sethID(hID);
                    safeNameEntity.setsSafeName1("1號警報");
                    safeNameEntity.setsSafeName2("2號警報");
                    safeNameEntity.setsSafeName3("3號警報");
                    safeNameEntity.setsSafeName4("4號警報");
                    safeNameEntity.setsSafeName5("5號警報");
                    safeNameEntity.setsSafeName6("6號警報");
                    safeNameEntity.setsSafeName7("消防警報");
                    safeNameEntity.setsSafeName8("求救警報");
                }
                runOnUiThread(this::initView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }
    /**
     * Used only when the intent's NET_TYPE is "local". Each entry of local_Device_Status becomes
     * one message, using the same numbering as initStatus. Example: the array [0, 1, 0] sends 31,
     * 2 and 33. The number of messages follows the array length, not a fixed eight.
     */
    private void checkLocalStatus() {
        Intent intent = getIntent();
        String type = intent.getStringExtra("NET_TYPE");
        if (type != null && type.equals("local")) {
            Bundle bundle = intent.getExtras();
            int[] status = bundle.getIntArray("local_Device_Status");
            Log.d(TAG, "內網推播-回傳:" + Arrays.toString(status));
            for (int i = 0; i < status.length; i++) {
                if (status[i] != 0) {
                    Message message = new Message();
                    message.what = i + 1;
                    mHandler.sendMessage(message);
                } else {
                    Message message = new Message();
                    message.what = i + 31;
                    mHandler.sendMessage(message);
                }
            }
            // After the array has been handled, a socket thread is started with command "0302"
            // that reports back through the same mHandler.
            new MySocketThread(mHandler, this, 1, "stringCommand", "0302");
        }
    }
    /**
     * Puts each zone's name into its label and attaches a long-press handler that opens the name
     * picker for that row. Each call of getSafeNameData runs this again and re-attaches the
     * listeners.
     */
    private void initView(){
        TextView textView_safe_1=findViewById(R.id.safe_textview_1);
        textView_safe_1.setText(safeNameEntity.getsSafeName1());
        findViewById(R.id.linearlayout_safe_1).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so no regular click is also fired for
                // the row.
                SelectAlertName(v);
                return true;
            }
        });
        TextView textView_safe_2=findViewById(R.id.safe_textview_2);
        textView_safe_2.setText(safeNameEntity.getsSafeName2());
        findViewById(R.id.linearlayout_safe_2).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                SelectAlertName(v);
                return true;
            }
        });
        TextView textView_safe_3=findViewById(R.id.safe_textview_3);
        textView_safe_3.setText(safeNameEntity.getsSafeName3());
        findViewById(R.id.linearlayout_safe_3).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                SelectAlertName(v);
                return true;
            }
        });
        TextView textView_safe_4=findViewById(R.id.safe_textview_4);
        textView_safe_4.setText(safeNameEntity.getsSafeName4());
        findViewById(R.id.linearlayout_safe_4).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                SelectAlertName(v);
                return true;
            }
        });
        TextView textView_safe_5=findViewById(R.id.safe_textview_5);
        textView_safe_5.setText(safeNameEntity.getsSafeName5());
        findViewById(R.id.linearlayout_safe_5).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                SelectAlertName(v);
                return true;
            }
        });
        TextView textView_safe_6=findViewById(R.id.safe_textview_6);
        textView_safe_6.setText(safeNameEntity.getsSafeName6());
        findViewById(R.id.linearlayout_safe_6).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                SelectAlertName(v);
                return true;
            }
        });
        TextView textView_safe_7=findViewById(R.id.safe_textview_7);
        textView_safe_7.setText(safeNameEntity.getsSafeName7());
        findViewById(R.id.linearlayout_safe_7).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                SelectAlertName(v);
                return true;
            }
        });
        TextView textView_safe_8=findViewById(R.id.safe_textview_8);
        textView_safe_8.setText(safeNameEntity.getsSafeName8());
        findViewById(R.id.linearlayout_safe_8).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                SelectAlertName(v);
                return true;
            }
        });
    }
    /**
     * v is the long-pressed row, and its id decides which of the eight names is replaced. The
     * change updates safeNameEntity and the label at once, but it reaches the database only
     * through a later saveSafeName.
     */
    public void SelectAlertName(final View v){
        final String[] names = {"預設警報","濃煙警報","CO警報","防盜警報","門窗警報","1F門窗警報","2F門窗警報","3F門窗警報","4F門窗警報",
                "5F門窗警報","6F門窗警報","1-2F警報","2-3F警報","3-4F警報","4-5F警報","5-6F警報","前門警報","鐵捲門警報","消防警報","火災警報","瓦斯警報","求救警報"};
        final String[] security ={"消防警報","火災警報","瓦斯警報","求救警報"};
        new CircleDialog.Builder()
                .configDialog(new ConfigDialog() {
                    @Override
                    public void onConfig(DialogParams params) {
                        params.animStyle = R.style.dialogWindowAnim; //进场动画
                    }
                })
                .setTitle("請選擇警報名稱")
                .setTitleColor(Color.BLUE)
                .setItems(names, new OnLvItemClickListener() {
                    @Override
                    public boolean onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        String name="";
                        // Item 0 restores that row's default name, the same defaults
                        // getSafeNameData uses. Example: picking item 0 on linearlayout_safe_7
                        // gives "消防警報", while picking item 2 on any row gives "CO警報".
                        if (position==0){
                            switch (v.getId()){
                                case R.id.linearlayout_safe_1:name="1號警報";break;
                                case R.id.linearlayout_safe_2:name="2號警報";break;
                                case R.id.linearlayout_safe_3:name="3號警報";break;
                                case R.id.linearlayout_safe_4:name="4號警報";break;
                                case R.id.linearlayout_safe_5:name="5號警報";break;
                                case R.id.linearlayout_safe_6:name="6號警報";break;
                                case R.id.linearlayout_safe_7:name="消防警報";break;
                                case R.id.linearlayout_safe_8:name="求救警報";break;
                            }
                        }else {
                            name=names[position];
                        }

                        // The same switch on the row id picks which setter and which label receive
                        // the name. A view id outside the eight rows changes nothing.
                        switch (v.getId()){
                            case R.id.linearlayout_safe_1:
                                safeNameEntity.setsSafeName1(name);
                                TextView textView_safe_1=findViewById(R.id.safe_textview_1);
                                textView_safe_1.setText(name);
                                break;
                            case R.id.linearlayout_safe_2:
                                safeNameEntity.setsSafeName2(name);
                                TextView textView_safe_2=findViewById(R.id.safe_textview_2);
                                textView_safe_2.setText(name);
                                break;
                            case R.id.linearlayout_safe_3:
                                safeNameEntity.setsSafeName3(name);
                                TextView textView_safe_3=findViewById(R.id.safe_textview_3);
                                textView_safe_3.setText(name);
                                break;
                            case R.id.linearlayout_safe_4:
                                safeNameEntity.setsSafeName4(name);
                                TextView textView_safe_4=findViewById(R.id.safe_textview_4);
                                textView_safe_4.setText(name);
                                break;
                            case R.id.linearlayout_safe_5:
                                safeNameEntity.setsSafeName5(name);
                                TextView textView_safe_5=findViewById(R.id.safe_textview_5);
                                textView_safe_5.setText(name);
                                break;
                            case R.id.linearlayout_safe_6:
                                safeNameEntity.setsSafeName6(name);
                                TextView textView_safe_6=findViewById(R.id.safe_textview_6);
                                textView_safe_6.setText(name);
                                break;
                            case R.id.linearlayout_safe_7:
                                safeNameEntity.setsSafeName7(name);
                                TextView textView_safe_7=findViewById(R.id.safe_textview_7);
                                textView_safe_7.setText(name);
                                break;
                            case R.id.linearlayout_safe_8:
                                safeNameEntity.setsSafeName8(name);
                                TextView textView_safe_8=findViewById(R.id.safe_textview_8);
                                textView_safe_8.setText(name);
                                break;
                        }
                        // Returning true from the item listener is passed back to the dialog
                        // library for this click.
                        return true;
                    }
                })
                .setNegative("取消", null)
                .configNegative(new ConfigButton() {
                    @Override
                    public void onConfig(ButtonParams params) {
                        params.textColor = Color.RED;
                    }
                })
                .show(getSupportFragmentManager());
    }
    //取得警报状态  0：未触发 1：触发
    public void initStatus() {
        // Posts deviceID as "id" to SAFE_SELECT_WARNING on a pool thread and turns the reply into
        // eight handler messages.
        Log.d("SafeActivity", "警報查詢initStatus");
        ThreadPoolUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                requestBody = new FormBody.Builder()
                        .add("id", deviceID)
                        .build();
                OkHttpClient client = new OkHttpClient();
                Request request = new Request.Builder()
                        .url(com.ixbetro.smartcam.util.HttpUriCollection.SAFE_SELECT_WARNING)
                        .post(requestBody)
                        .build();
                try {
                    Response response = client.newCall(request).execute();
                    if (response.isSuccessful()) {
                        Log.d("SafeActivity", " Respone:Successful\n");
                        String responsedata = response.body().string();
                        // The body is parsed only if it contains "suc". It is read as a JSON array
                        // whose first object has keys "1" to "8". Example: {"1":"1","2":"0",...}
                        // sends message 1 for zone one and 32 for zone two. A value counts as
                        // triggered whenever its string contains "1".
                        if (responsedata.contains("suc")) {
                            try {
                                JSONArray jsonArray = new JSONArray(responsedata);
                                JSONObject jsonObject = jsonArray.getJSONObject(0);
                                for (int i = 0; i < 8; i++) {
                                    Log.d("SafeActivity", "警報查詢結果第" + (i + 1) + "個" + jsonObject.getString(String.valueOf(i + 1)));
                                    if (jsonObject.getString(String.valueOf(i + 1)).contains("1")) {
                                        Message message = new Message();
                                        message.what = i + 1;
                                        mHandler.sendMessage(message);
                                    } else {
                                        Message message = new Message();
                                        message.what = i + 31;
                                        mHandler.sendMessage(message);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        Log.d("SafeActivity", "伺服器-警報查詢結果-發生錯誤");
                        // A non-success HTTP status sends SAFE_ALARM_GREEN only when
                        // MySocketThread.NET_STATUS is set, while any exception below sends it
                        // every time.
                        if (MySocketThread.NET_STATUS)
                            mHandler.sendEmptyMessage(ResultCode.SAFE_ALARM_GREEN);
                    }
                    response.body().close();
                } catch (Exception e) {
                    mHandler.sendEmptyMessage(ResultCode.SAFE_ALARM_GREEN);
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Copies the eight names from the given entity into a new entity keyed by the current hID and
     * inserts it through the DAO on a pool thread. The returned row id is only logged, and
     * failures are only printed.
     */
    public void saveSafeName(final SafeNameEntity safeNameEntity){
        ThreadPoolUtil.getInstance().execute(()->{
            try {
                SafeNameEntity nameEntity = new SafeNameEntity(
                        hID,
                        safeNameEntity.getsSafeName1(),
                        safeNameEntity.getsSafeName2(),
                        safeNameEntity.getsSafeName3(),
                        safeNameEntity.getsSafeName4(),
                        safeNameEntity.getsSafeName5(),
                        safeNameEntity.getsSafeName6(),
                        safeNameEntity.getsSafeName7(),
                        safeNameEntity.getsSafeName8()
                );
                long id = DeviceDatabase.getDatabase(this).getSafeNameEnityDao().insert(nameEntity);
                Log.d(TAG, "LampName Save result:\t"  + id);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }
    @Override
    protected void onDestroy() {
        try {
            // Drops every message and callback still waiting in mHandler, so queued status results
            // are not handled after the activity is destroyed.
            mHandler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop means onEvent receives events only while
        // the activity is started. That includes the events checkConnetionStatus posts from
        // onResume.
        EventBus.getDefault().register(this);
    }
    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onStart has registered with EventBus. Because of that, the events posted here
        // reach this activity's own onEvent.
        checkConnetionStatus();
    }
    //回前景更新警報
    @Override
    protected void onRestart() {
        Log.i(TAG, "背景喚醒");
        // On return from the background, a socket thread is started with command "0" and the
        // server status is queried again.
        new MySocketThread(mHandler, this, 1, "stringCommand", "0");
        initStatus();
        UtilMessageDialog.dismissDialogFragment();
        super.onRestart();
    }
    /**
     * Posts ReceiveChannelInfo(2) only when a camera exists and both its channel and its session
     * are connected. Every other case, including a missing camera, posts ReceiveChannelInfo(8)
     * followed by EventType(117). An exception while checking posts nothing.
     */
    private void checkConnetionStatus(){
        Log.d(TAG, "checkConnetionStatus()");
        try {
            if (MyApplication.getCamera("SafeActivity") != null) {
                if(MyApplication.getCamera("SafeActivity").isChannelConnected(MyApplication.avChannel)){
                        if (MyApplication.getCamera("SafeActivity").isSessionConnected()) {
                            Log.i(TAG, "Camera 確認已連線");
                            EventBus.getDefault().post(new Event.ReceiveChannelInfo(2));
                        } else {
                            Log.i(TAG, "Camera 確認未連線");
                            EventBus.getDefault().post(new Event.ReceiveChannelInfo(8));
                            EventBus.getDefault().post(new Event.EventType(117));
                        }
                } else {
                    Log.i(TAG, "Camera 確認未連線");
                    EventBus.getDefault().post(new Event.ReceiveChannelInfo(8));
                    EventBus.getDefault().post(new Event.EventType(117));
                }
            } else {
                Log.i(TAG, "Camera 確認未連線");
                EventBus.getDefault().post(new Event.ReceiveChannelInfo(8));
                EventBus.getDefault().post(new Event.EventType(117));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Both navigation buttons save the zone names before starting the next activity and finishing
     * this one, so renames made on this screen are kept.
     */
    public void Click(View view) {
        switch (view.getId()) {
            case R.id.btn_safe_back:
                try {
                    saveSafeName(safeNameEntity);
                    startActivity(new Intent().setClass(SafeActivity.this, Activity_main_wh.class));
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.btn_safe_setting:
                try {
                    saveSafeName(safeNameEntity);
                    startActivity(new Intent().setClass(SafeActivity.this, SafeSettingActivity.class));
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.btn_safe_clear:
                // The clear request runs on a pool thread. Replies are checked in order "suc",
                // "noexist", "noData", "error", so a body containing "suc" never shows a snackbar.
                ThreadPoolUtil.getInstance().execute(() -> {
                    requestBody = new FormBody.Builder()
                            .add("id", deviceID)
                            .build();
                    OkHttpClient client = new OkHttpClient();
                    Request request = new Request.Builder()
                            .url(com.ixbetro.smartcam.util.HttpUriCollection.SAFE_CLEAN_WARNING)
                            .post(requestBody)
                            .build();
                    try {
                        Response response = client.newCall(request).execute();
                        if (response.isSuccessful()) {
                            String responsedata = response.body().string();
                            Log.d("SafeActivity", "警報清除結果" + responsedata);
                            if (responsedata.contains("suc")) {
                                Message message = new Message();
                                // SAFE_CLEAR_ALARM is sent only for a "suc" reply. The "noexist",
                                // "noData" and "error" replies show a snackbar instead.
                                message.what = ResultCode.SAFE_CLEAR_ALARM;
                                mHandler.sendMessage(message);
                                response.body().close();
                            } else if (responsedata.contains("noexist")) {
                                UtilMessageDialog.showSnacker(view, "查無主機資訊");
                            }else if (responsedata.contains("noData")) {
                                UtilMessageDialog.showSnacker(view, "主機參數不正確");
                            } else if (responsedata.contains("error")) {
                                UtilMessageDialog.showSnacker(view, "系統錯誤");
                            }
                            // Any successful HTTP reply, whatever its text, is followed by a fresh
                            // status query, so the screen shows the state after the clear.
                            initStatus();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
                // This query starts at once on the main thread's call and does not wait for the
                // clear request, so status is requested both before and after the clear.
                initStatus();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key does the same as btn_safe_back. Returning true consumes it, so the default
        // back handling does not also run.
        if(keyCode==KeyEvent.KEYCODE_BACK) {
            try {
                saveSafeName(safeNameEntity);
                startActivity(new Intent().setClass(SafeActivity.this, Activity_main_wh.class));
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        return super.onKeyDown(keyCode,event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Event.ReceiveChannelInfo receiveChannelInfo) {
        // Result codes 0, 1, 2, 5, 6 and 8 are handled, and any other code is ignored. Codes 1 and
        // 2 recheck the camera's session and channel before they change anything.
        int resultCode = receiveChannelInfo.resultCode;
        Log.d(TAG, "EventBus 回傳" + resultCode);
        switch (resultCode) {
            case 0:
                findViewById(R.id.main_device_status).setBackgroundResource(R.drawable.main_off);
                ((TextView) findViewById(R.id.tv_device_name)).setText("主機連線異常");
                break;
            case 1:
                // Code 1 changes the view only while the session or the channel is down. If both
                // are connected, the current state is left as it is.
                if (!MyApplication.getCamera("SafeActivity").isSessionConnected() || !MyApplication.getCamera("SafeActivity").isChannelConnected(MyApplication.avChannel)) {
                    findViewById(R.id.main_device_status).setBackgroundResource(R.drawable.main_off);
                    ((TextView) findViewById(R.id.tv_device_name)).setText("連線確認中");
                }
                break;
            //连接成功
            case 2:
                // Code 2 is acted on only when both the session and the channel are connected. It
                // then starts a socket thread with command "05766572" and shows the camera's name
                // in the label.
                if (MyApplication.getCamera("SafeActivity").isSessionConnected() && MyApplication.getCamera("SafeActivity").isChannelConnected(MyApplication.avChannel)) {
                    findViewById(R.id.main_device_status).setBackgroundResource(R.drawable.main_on);
                    new MySocketThread(mHandler,getApplicationContext(), 1, "stringCommand", "05766572");
                    findViewById(R.id.main_device_status).setBackgroundResource(R.drawable.main_on);
                    ((TextView) findViewById(R.id.tv_device_name)).setText(MyApplication.getCamera("SafeActivity").getName());
                    ((TextView) findViewById(R.id.tv_device_name)).setVisibility(View.VISIBLE);

                }
                break;
            case 5:
                findViewById(R.id.main_device_status).setBackgroundResource(R.drawable.main_off);
                // A new key-error dialog is shown only when the current one is not visible, so
                // repeated code 5 events do not stack dialogs.
                if (!deviceKeyChangeDialog.isVisible()) {
                    deviceKeyChangeDialog = new DeviceKeyChangeDialog();
                    deviceKeyChangeDialog.getInstance().show(this.getSupportFragmentManager(), "DeviceKeyError");
                }
                ((TextView) findViewById(R.id.tv_device_name)).setText("連線金鑰錯誤。");
                break;
            case 6:
                // Code 6 changes the view only while a camera exists, whereas codes 0 and 8 change
                // it unconditionally.
                if (MyApplication.getCamera("SafeActivity") != null) {
                    findViewById(R.id.main_device_status).setBackgroundResource(R.drawable.main_off);
                    ((TextView) findViewById(R.id.tv_device_name)).setText("主機連線逾時");
                }
                break;
            case 8:
                findViewById(R.id.main_device_status).setBackgroundResource(R.drawable.main_off);
                ((TextView) findViewById(R.id.tv_device_name)).setText("主機連線失敗");
                break;
        } //end switch
    }
}
