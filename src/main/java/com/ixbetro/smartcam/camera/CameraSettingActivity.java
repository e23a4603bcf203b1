/*
 * Shows and applies the camera app's settings screen: five server-side push-notification switches,
 * a local visit-sound switch, a main-picture spinner, device-key change, logout and navigation to
 * other screens. Switch taps go through switchNotificationSetting to sendNotificationSeting, which
 * posts the change on a ThreadPoolUtil thread. Server replies come back to the UI as Messages on
 * mHandler, carrying a five-entry status list in the order that changeNotification reads. Local
 * choices live in the default SharedPreferences. The screen listens on EventBus only between
 * onStart and onStop. Logout clears two preference files, tells the server to drop the push token,
 * and empties four Room tables.
 */
package com.ixbetro.smartcam.camera;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import ch.ielse.view.SwitchView;

import com.ixbetro.smartcam.R;
import com.ixbetro.smartcam.agreement.MySocketThread;
import com.ixbetro.smartcam.agreement.ThreadPoolUtil;
import com.ixbetro.smartcam.device.DeviceList;
import com.ixbetro.smartcam.event.Event;
import com.ixbetro.smartcam.room.DeviceDatabase;
import com.ixbetro.smartcam.room.DeviceEntityDao;
import com.ixbetro.smartcam.room.LampNameEntityDao;
import com.ixbetro.smartcam.room.SafeNameEnityDao;
import com.ixbetro.smartcam.room.eHomeNameEntityDao;
import com.ixbetro.smartcam.util.APSettingDialog;
import com.ixbetro.smartcam.util.Activity_Login;
import com.ixbetro.smartcam.util.Activity_main_wh;
import com.ixbetro.smartcam.util.DeviceKeyChangeDialog;
import com.ixbetro.smartcam.util.MyApplication;
import com.ixbetro.smartcam.util.ResultCode;
import com.ixbetro.smartcam.util.UtilMessageDialog;
import com.mylhyl.circledialog.CircleDialog;
import com.uuzuche.lib_zxing.activity.CaptureActivity;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class CameraSettingActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Log tag, also passed to MyApplication.getCamera in onClick.
     */
    private static final String TAG = "CameraSettingActivity";
    /**
     * Assigned only in Login_Clear, to the "Cmaera" preference file.
     */
    private SharedPreferences settings;
    private Button btnSave, btn_Logout;
    /**
     * Not assigned in this class, so it keeps Java's default 0; startActivityForResult and
     * onActivityResult both use this same field, so their codes always match.
     */
    private int REQUEST_CODE;
    /**
     * Written by Clear_PushToken from a pool thread; the other requests build their own local
     * FormBody instead.
     */
    public FormBody requestBody;
    /**
     * Pool threads send their results here as Messages so the UI is touched only from the
     * handler's thread; it is built with this activity.
     */
    public final Handler mHandler = new MyHandler_setting(this);
    View currentView;
    /**
     * Created at once so that onClick can call isVisible on it before the first dialog exists;
     * onClick replaces it each time it opens a new dialog.
     */
    private DeviceKeyChangeDialog deviceKeyChangeDialog = new DeviceKeyChangeDialog();
    private String deviceID, type;
    private DialogFragment dialogFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // init runs before initSwitch so that every switch listener is in place before the server
        // query can set the switches with setOpened.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_wh);
        init();
        initSwitch();
    }

    @Override
    protected void onRestart() {
        // Dismisses any dialog left open by UtilMessageDialog when the activity returns from the
        // background.
        Log.i(TAG, "背景喚醒");
        UtilMessageDialog.dismissDialogFragment();
        super.onRestart();
    }

    @Override
    protected void onStart() {
        // The isRegistered guard matters because EventBus throws if the same subscriber is
        // registered twice. Registration lasts only while the activity is started, so events
        // posted while it is stopped are not received here.
        if (!EventBus.getDefault().isRegistered(this)) {EventBus.getDefault().register(this);}
        super.onStart();
    }

    @Override
    protected void onStop() {
        if (EventBus.getDefault().isRegistered(this)) {EventBus.getDefault().unregister(this);}
        super.onStop();
    }

    private void init() {
        // Read into a field that no shown method reads again.
        deviceID = PreferenceManager.getDefaultSharedPreferences(this).getString("DEVICE_ID", "");
        findViewById(R.id.SystemSettingActivity_back).setOnClickListener(this);
        findViewById(R.id.btn_device_key_change).setOnClickListener(this);
        // Reads the stored state of the type 4 (alarm change) push, default 0, and sends it to the
        // server again on every create; sendNotificationSeting also writes it back through
        // saveData.
        int i = PreferenceManager.getDefaultSharedPreferences(this).getInt(String.valueOf(Const.Notification_device_KEY), 0);
        sendNotificationSeting(currentView, i, 4);
        //訪客推播被動開關
        ((SwitchView) findViewById(R.id.switch_notification_device_call)).setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView v) {
                // Passes 1 or 0; switchNotificationSetting turns the view id into a push type from
                // 1 to 5.
                switchNotificationSetting(v, 1);
                Log.d("訪客撥號通知--->", "開啟");
            }

            @Override
            public void toggleToOff(SwitchView v) {
                switchNotificationSetting(v, 0);
                Log.d("訪客撥號通知--->", "關閉");
            }
        });
        //警報被動開關
        ((SwitchView) findViewById(R.id.switch_notification_alarm_call)).setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView v) {
                switchNotificationSetting(v, 1);
                Log.d("警報通知--->", "開啟");
            }

            @Override
            public void toggleToOff(SwitchView v) {
                switchNotificationSetting(v, 0);
                Log.d("警報通知--->", "關閉");
            }
        });
        //eHome推撥被動開關
        ((SwitchView) findViewById(R.id.switch_notification_ehome_call)).setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView v) {
                switchNotificationSetting(v, 1);
                Log.d("eHome推播通知--->", "開啟");
            }

            @Override
            public void toggleToOff(SwitchView v) {
                switchNotificationSetting(v, 0);
                Log.d("eHome推播通知--->", "關閉");
            }
        });
        //警報異動推播被動開關
        ((SwitchView) findViewById(R.id.switch_notification_alarm_option_call)).setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView v) {
                switchNotificationSetting(v, 1);
                Log.d("警報異動推播功能--->", "開啟");
            }

            @Override
            public void toggleToOff(SwitchView v) {
                switchNotificationSetting(v, 0);
                Log.d("警報異動推播功能--->", "關閉");
            }
        });
        //社區推撥被動開關
        ((SwitchView) findViewById(R.id.switch_notification_adpush_call)).setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView v) {
                switchNotificationSetting(v, 1);
                Log.d("社區推播功能--->", "開啟");
            }

            @Override
            public void toggleToOff(SwitchView v) {
                switchNotificationSetting(v, 0);
                Log.d("社區推播功能--->", "關閉");
            }
        });
        //會客聲音主動開關
        ((SwitchView) findViewById(R.id.switch_notification_visit_sound)).setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView v) {
                PreferenceManager.getDefaultSharedPreferences(CameraSettingActivity.this).edit().putString("VISIT_SOUND", "true").apply();
                v.toggleSwitch(true);
                Log.d("大門來客報知 聲音--->", "開啟");
            }

            @Override
            public void toggleToOff(SwitchView v) {
                PreferenceManager.getDefaultSharedPreferences(CameraSettingActivity.this).edit().putString("VISIT_SOUND", "Silent").apply();
                v.toggleSwitch(false);
                Log.d("大門來客報知 聲音--->", "靜音");
            }
        });
        Spinner spinner = findViewById(R.id.PicSpinner);
        String[] mainPics = getResources().getStringArray(R.array.picay);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.simple_spinner_item, mainPics);
        adapter.setDropDownViewResource(R.layout.my_drop_down_item);
        String mainPic = PreferenceManager.getDefaultSharedPreferences(this).getString("MAIN_PIC", "0");
        spinner.setAdapter(adapter);
        spinner.setSelection(Integer.valueOf(mainPic), true);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Stores the new position as soon as it is chosen; there is no separate save step.
                PreferenceManager.getDefaultSharedPreferences(CameraSettingActivity.this).edit().putString("MAIN_PIC", String.valueOf(i)).apply();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // The default "HomeTek" keeps the key change controls visible. They are hidden only for
        // the exact type HomeTek_Center_Monitor.
        String deviceType = PreferenceManager.getDefaultSharedPreferences(this).getString("DEVICE_TYPE", "HomeTek");
        if (Objects.requireNonNull(deviceType).equals("HomeTek_Center_Monitor")) {
            findViewById(R.id.btn_device_key_change).setVisibility(View.GONE);
            findViewById(R.id.textView34).setVisibility(View.GONE);
        }
    }

    private void btn_SaveData() {
        // Opens the main screen and finishes this one, so going back does not return here.
        startActivity(new Intent(this, Activity_main_wh.class));
        finish();
    }

    /**
     * Maps each push switch id to the server's type code: device call 1, alarm 2, eHome 3, alarm
     * option 4, ad push 5. An id not listed does nothing.
     */
    private void switchNotificationSetting(View v, int state) {
        int id = v.getId();
        switch (id) {
            case R.id.switch_notification_device_call://訪客推播功能
                // state == 1 ? 1 : 0 sends any value other than 1 as 0.
                sendNotificationSeting(v, state == 1 ? 1 : 0, 1);
                break;
            case R.id.switch_notification_alarm_call://警報推播功能
                sendNotificationSeting(v, state == 1 ? 1 : 0, 2);
                break;
            case R.id.switch_notification_ehome_call://eHome推播功能
                sendNotificationSeting(v, state == 1 ? 1 : 0, 3);
                break;
            case R.id.switch_notification_alarm_option_call://警報異動推播功能
                sendNotificationSeting(v, state == 1 ? 1 : 0, 4);
                break;
            case R.id.switch_notification_adpush_call://社區推播功能
                sendNotificationSeting(v, state == 1 ? 1 : 0, 5);
                break;
        }
    }


    /**
     * A request is sent only when USER_TOKEN is stored and differs from "NULL", the default used
     * here. The form posts cToken, hid, bool (0 or 1) and type (1 to 5). A non-2xx response sends
     * no message to mHandler, while any exception sends SETTING_NOTIFICATION_NG. The type 4 save
     * at the end runs on the caller's thread straight away, whether or not a request was sent or
     * succeeded.
     */
    private void sendNotificationSeting(final View v, final int state, final int type) {
        String uToken = PreferenceManager.getDefaultSharedPreferences(this).getString("USER_TOKEN", "NULL");
        if (!uToken.equals("NULL")) {
            ThreadPoolUtil.getInstance().execute(() -> {
                ArrayList<String> NotificationStatus = new ArrayList<>();
                try {
                    FormBody requestBody = new FormBody.Builder()
                            .add("cToken", uToken)
                            .add("hid", MyApplication.gethID())
                            .add("bool", String.valueOf(state))
                            .add("type", String.valueOf(type))
                            .build();
                    Request.Builder request = new Request.Builder().url(com.ixbetro.smartcam.util.HttpUriCollection.SETTING_SWITCH_NOTIFICATION).post(requestBody);
                    // Each call builds a new OkHttpClient, and execute() blocks, which is why this
                    // runs inside the pool task.
                    OkHttpClient client = new OkHttpClient();
                    Response response = client.newCall(request.build()).execute();
                    if (response.isSuccessful()) {
                        String responseData = response.body().string();
                        Log.d("更新推播設定", responseData);
                        // The reply is a JSON array. Every element whose result contains "suc"
                        // adds five strings, and a missing key throws and ends up as SETTING_NOTIFICATION_NG. Two
                        // successful elements would add ten entries, but changeNotification reads
                        // only the first five.
                        JSONArray jsonArray = new JSONArray(responseData);
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(j);
                            String result = jsonObject.getString("result");
                            String DeviceCallPush = jsonObject.getString("DeviceCallPush");
                            String WarningPush = jsonObject.getString("WarningPush");
                            String EhomePush = jsonObject.getString("EhomePush");
                            String OptionPush = jsonObject.getString("OptionPush");
                            String AdPush = jsonObject.getString("AdPush");
                            if (result.contains("suc")) {
                                NotificationStatus.add(DeviceCallPush);
                                NotificationStatus.add(WarningPush);
                                NotificationStatus.add(EhomePush);
                                NotificationStatus.add(OptionPush);
                                NotificationStatus.add(AdPush);
                            }
                        }
                        // The message is sent after the loop even when no element held "suc"; the
                        // list is then empty.
                        Message changeNotification = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putStringArrayList("view", NotificationStatus);
                        changeNotification.setData(bundle);
                        // SETTING_NOTIFICATION_OK carries the status list under the bundle key "view".
                        changeNotification.what = ResultCode.SETTING_NOTIFICATION_OK;
                        mHandler.sendMessage(changeNotification);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Message connectionError =new Message();
                    connectionError.what=ResultCode.SETTING_NOTIFICATION_NG;
                    mHandler.sendMessage(connectionError);
                }
            });
        }
        // Only the alarm option push (type 4) is kept locally, under the key init reads back at
        // startup.
        if (type == 4) {
            saveData(state == 1 ? 1 : 0);
        }
    }

    /**
     * The list must hold at least five entries, in the order DeviceCallPush, WarningPush,
     * EhomePush, OptionPush, AdPush. Boolean.valueOf gives true only for "true" in any letter
     * case, so a server value such as "1" or "on" shows the switch as off.
     */
    public void changeNotification(ArrayList NotificationStatus) {
        Log.d(TAG, "訪客推播功能->" + NotificationStatus.get(0));
        ((SwitchView) findViewById(R.id.switch_notification_device_call)).setOpened(Boolean.valueOf(NotificationStatus.get(0).toString()));
        Log.d(TAG, "警報推播功能->" + NotificationStatus.get(1));
        ((SwitchView) findViewById(R.id.switch_notification_alarm_call)).setOpened(Boolean.valueOf(NotificationStatus.get(1).toString()));
        Log.d(TAG, "eHome推播通知->" + NotificationStatus.get(2));
        ((SwitchView) findViewById(R.id.switch_notification_ehome_call)).setOpened(Boolean.valueOf(NotificationStatus.get(2).toString()));
        Log.d(TAG, "警報異動推播功能->" + NotificationStatus.get(3));
        ((SwitchView) findViewById(R.id.switch_notification_alarm_option_call)).setOpened(Boolean.valueOf(NotificationStatus.get(3).toString()));
        Log.d(TAG, "社區推播功能->" + NotificationStatus.get(4));
        ((SwitchView) findViewById(R.id.switch_notification_adpush_call)).setOpened(Boolean.valueOf(NotificationStatus.get(4).toString()));
        // An empty or missing VISIT_SOUND does not contain "Silent", so the sound switch shows as
        // opened by default.
        String visitSound = PreferenceManager.getDefaultSharedPreferences(this).getString("VISIT_SOUND", "");
        Log.d(TAG, "大門來客報知 聲音->"+visitSound);
        ((SwitchView) findViewById(R.id.switch_notification_visit_sound)).setOpened(!visitSound.contains("Silent"));
        // Each query or update fills its own list on its pool thread, so clearing here empties only
        // the list of this reply.
        NotificationStatus.clear();
    }

    /**
     * Asks the server for the current push states first, then constructs a MySocketThread with
     * mHandler and the given command string; that thread's work is not shown here.
     */
    private void initSwitch() {
        selectNotificationSetting();
        new MySocketThread(mHandler, this, 1, "stringCommand", "044139");
    }

    /**
     * Unlike sendNotificationSeting, this uses "" as the token default and checks the whole reply
     * body for "suc" instead of checking each element. Every element then adds its five fields
     * without a per-element result check. A non-2xx response sends SETTING_NOTIFICATION_NG. An
     * exception, including a missing JSON key, is only printed, so the switches stay as they were.
     */
    private void selectNotificationSetting() {
        ThreadPoolUtil.getInstance().execute(() -> {
            ArrayList<String> NotificationStatus = new ArrayList<>();
            try {
                FormBody requestBody = new FormBody.Builder()
                        .add("cToken", PreferenceManager.getDefaultSharedPreferences(this).getString("USER_TOKEN", ""))
                        .add("hid", MyApplication.gethID())
                        .build();
                Request.Builder request = new Request.Builder().url(com.ixbetro.smartcam.util.HttpUriCollection.SETTING_SELECT_PUSH_STATUS).post(requestBody);
                OkHttpClient client = new OkHttpClient();
                Response response = client.newCall(request.build()).execute();
                if (response.isSuccessful()) {
                    String responseData = response.body().string();
                    Log.d("查詢推播設定", responseData);
                    // The checks run in order, so a body containing "suc" never reaches the
                    // "noexist", "noData" or "error" branches.
                    if (responseData.contains("suc")) {
                        JSONArray jsonArray = new JSONArray(responseData);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String DeviceCallPush = jsonObject.getString("DeviceCallPush");
                            String WarningPush = jsonObject.getString("WarningPush");
                            String EhomePush = jsonObject.getString("EhomePush");
                            String OptionPush = jsonObject.getString("OptionPush");
                            String AdPush = jsonObject.getString("AdPush");
                            NotificationStatus.add(DeviceCallPush);
                            NotificationStatus.add(WarningPush);
                            NotificationStatus.add(EhomePush);
                            NotificationStatus.add(OptionPush);
                            NotificationStatus.add(AdPush);
                        }
                        Message changeNotification = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putStringArrayList("view", NotificationStatus);
                        changeNotification.setData(bundle);
                        changeNotification.what = ResultCode.SETTING_NOTIFICATION_OK;
                        mHandler.sendMessage(changeNotification);
                    } else if (responseData.contains("noexist")) {
                        // The snackbar is anchored to btn_changeDevice, and the wording tells the
                        // missing-record case apart from the others.
                        UtilMessageDialog.showSnacker(findViewById(R.id.btn_changeDevice), "推播設定查詢異常-設備紀錄不存在");
                    } else if (responseData.contains("noData")) {
                        UtilMessageDialog.showSnacker(findViewById(R.id.btn_changeDevice), "推播設定查詢異常");
                    } else if (responseData.contains("error")) {
                        UtilMessageDialog.showSnacker(findViewById(R.id.btn_changeDevice), "推播設定查詢異常");
                    }
                } else {
                    mHandler.sendEmptyMessage(ResultCode.SETTING_NOTIFICATION_NG);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Empties the "Login" and "Cmaera" preference files. USER_TOKEN and DEVICE_TOKEN live in the
     * default preferences, so Clear_PushToken can still read them afterwards.
     */
    private void Login_Clear() {
        SharedPreferences.Editor editor = getSharedPreferences("Login", MODE_PRIVATE).edit();
        editor.clear();
        editor.apply();
        settings = getSharedPreferences("Cmaera", MODE_PRIVATE);
        SharedPreferences.Editor editor1 = settings.edit();
        editor1.clear();
        editor1.apply();
        Clear_PushToken();
    }

    private void Clear_DeviceData() {
        // Room rejects database access on the main thread by default, so the four deleteAll calls
        // run as one pool task, one after another.
        ThreadPoolUtil.getInstance().execute(() -> {
            DeviceEntityDao deviceDao = DeviceDatabase.getDatabase(this).getDeviceEntityDao();
            eHomeNameEntityDao eHomeList = DeviceDatabase.getDatabase(this).geteHomeNameEntityDao();
            LampNameEntityDao lampList = DeviceDatabase.getDatabase(this).getLampNameEntityDao();
            SafeNameEnityDao safeList = DeviceDatabase.getDatabase(this).getSafeNameEnityDao();
            eHomeList.deleteAll();
            lampList.deleteAll();
            deviceDao.deleteAll();
            safeList.deleteAll();
        });
    }

    /**
     * Asks the server to drop this device's push token for the user. Only the first element of the
     * reply array is read. Success needs type to contain "Logout" and result to contain "suc"; the
     * other outcomes need exact matches. On success USER_TOKEN becomes the string "null" and the
     * login screen opens from the pool thread.
     */
    private void Clear_PushToken() {
        ThreadPoolUtil.getInstance().execute(() -> {
            try {
                requestBody = new FormBody.Builder()
                        .add("cToken", PreferenceManager.getDefaultSharedPreferences(this).getString("USER_TOKEN", ""))
                        .add("pushToken", PreferenceManager.getDefaultSharedPreferences(this).getString("DEVICE_TOKEN", ""))
                        .build();
                Request.Builder request = new Request.Builder().url(com.ixbetro.smartcam.util.HttpUriCollection.LOGIN_OUT).post(requestBody);
                OkHttpClient client = new OkHttpClient();
                Response response = client.newCall(request.build()).execute();
                if (response.isSuccessful()) {
                    String result = response.body().string();
                    Log.d("Clear FCM_TOKEN", result);
                    // The body was already read fully by string(), so the result string stays
                    // usable after the close.
                    response.body().close();
                    JSONArray jsonArray = new JSONArray(result);
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    String type = jsonObject.getString("type");
                    String result_code = jsonObject.getString("result");
                    if (type.contains("Logout") && result_code.contains("suc")) {
                        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("USER_TOKEN", "null").apply();
                        startActivity(new Intent().setClass(this, Activity_Login.class));
                        finish();
                    } else if (type.equals("Logout") && result_code.equals("wrong")) {
                        UtilMessageDialog.showSnacker(getCurrentFocus(), "登出失敗(查無帳號)");
                    } else if (type.equals("Logout") && result_code.equals("norights")) {
                        UtilMessageDialog.showSnacker(getCurrentFocus(), "帳號已被停權");
                    } else if (type.equals("Logout") && result_code.equals("error")) {
                        UtilMessageDialog.showSnacker(getCurrentFocus(), "系統錯誤");
                    }
                } else {
                    String error = response.body().string();
                    Log.d("Clear FCM_TOKEN", "Clear Fail" + error);
                    response.body().close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Stores 0 or 1 under the string form of Const.Notification_device_KEY. The same key is read
     * in init.
     */
    public void saveData(int saveValue) {
        PreferenceManager.getDefaultSharedPreferences(this).edit().putInt(String.valueOf(Const.Notification_device_KEY), saveValue).apply();
    }

    /**
     * Handles the buttons by view id. Ids not listed are ignored.
     */
    public void click(View v) {
        Intent intent;
        switch (v.getId()) {
            // ZXingLibrary.initDisplayOpinion is called before each scan. The result comes back in
            // onActivityResult under REQUEST_CODE.
            case R.id.btnQR:
                ZXingLibrary.initDisplayOpinion(this);
                intent = new Intent(this, CaptureActivity.class);
                startActivityForResult(intent, REQUEST_CODE);
                break;
            case R.id.btnSearch:
                // Search and pair do no work here; they only post a result code to mHandler, which
                // acts on it.
                mHandler.sendEmptyMessage(ResultCode.SETTING_ASK_UID);
                break;
            case R.id.btn_ap:
                APSettingDialog.getInstance().show(getSupportFragmentManager(), "AP設定");
                break;
            case R.id.btn_privacy:
                intent = new Intent().setClass(this, privacy.class);
                startActivity(intent);
                finish();
                break;
            case R.id.tableRow7://通知管理
                // The app notification settings screen exists only from API 26. The
                // resolveActivity check prevents an ActivityNotFoundException on devices that have
                // no handler for it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Intent intentn = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                    intentn.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
                    // 確認手機上有對應的Activity
                    if (getPackageManager().resolveActivity(intentn, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                        startActivity(intentn);
                    }
                }
                break;
            case R.id.btn_pair:
                mHandler.sendEmptyMessage(ResultCode.SETTING_DEVICE_PAIR);
                break;
            case R.id.btn_changeDevice:
                // CAMERA_DISCONNECTION is posted before leaving. overridePendingTransition after finish sets
                // the slide used for this switch.
                EventBus.getDefault().post(new Event.EventType(Event.CAMERA_DISCONNECTION));
                intent = new Intent().setClass(this, DeviceList.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                break;
            case R.id.btn_acc_transaction:
                new PwChangeDialog().getInstance().show(getSupportFragmentManager(), "PwChangeDialog");
                break;
            case R.id.btn_Logout:
                // Both steps start background work and return at once. The data wipe and the
                // logout request run as separate pool tasks, so either may finish first.
                Login_Clear();
                Clear_DeviceData();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always goes to the main screen and finishes this one instead of popping the stack;
        // returning true consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent().setClass(this, Activity_main_wh.class);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result_type of 1 means the decode worked, and its text goes into et_uid. A result_type
        // of 2 means it failed. Any other value, or a null intent or extras, is ignored.
        if (requestCode == REQUEST_CODE) {//處理掃描結果（在界面上顯示）
            if (null != data) {
                Bundle bundle = data.getExtras();
                if (bundle == null) { return; }
                if (bundle.getInt("result_type") == 1) {
                    String result = bundle.getString("result_string");
                    EditText tx = findViewById(R.id.et_uid);
                    tx.setText(result);
                    Toast.makeText(CameraSettingActivity.this, "解析成功" + ":" + result, Toast.LENGTH_LONG).show();
                } else if (bundle.getInt("result_type") == 2) {
                    Toast.makeText(CameraSettingActivity.this, "解析失敗", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * With no thread mode given, EventBus runs this on the poster's thread. The message must have
     * at least three bytes for the "Set" header check. Only a 9-byte message is decoded.
     */
    @Subscribe
    public void onEvent(Event.SendRecieve event) {
        byte[] temp = event.temp;
        if (temp[0] == 'S' && temp[1] == 'e' && temp[2] == 't') {
            byte[] mask = {0x01, 0x02, 0x04, 0x08, 0x10, 0x20};
            byte[] mask2 = {0x40, (byte) 0x80};
            Log.d("警報設定", Arrays.toString(temp));
            if (temp.length == 9) {
                // Each alarm value is the masked bit itself, not 0 or 1. For temp[8] = 0x05,
                // alarm1 is 1, alarm2 is 0 and alarm3 is 4, and alarm6 can be up to 32. Bits 0 to
                // 5 of byte 8 are alarms 1 to 6.
                int alarm1 = mask[0] & temp[8];
                int alarm2 = mask[1] & temp[8];
                int alarm3 = mask[2] & temp[8];
                int alarm4 = mask[3] & temp[8];
                int alarm5 = mask[4] & temp[8];
                int alarm6 = mask[5] & temp[8];
                // mask2 holds signed bytes, so the 0x80 masks give -128 rather than 128 when the
                // bit is set. For temp[8] = 0x80, visitorNotice is -128 & -128 = -128, and for 0x7F it
                // is 0.
                int alarm7 = mask2[0] & temp[7];
                int alarm8 = mask2[1] & temp[7];
                int visitorNotice = mask2[1] & temp[8];
                Log.d("警報設定1", String.valueOf(alarm1));
                Log.d("警報設定2", String.valueOf(alarm2));
                Log.d("警報設定3", String.valueOf(alarm3));
                Log.d("警報設定4", String.valueOf(alarm4));
                Log.d("警報設定5", String.valueOf(alarm5));
                Log.d("警報設定6", String.valueOf(alarm6));
                Log.d("警報設定7", String.valueOf(alarm7));
                Log.d("警報設定8", String.valueOf(alarm8));
                Log.d("來客報知設定", String.valueOf(visitorNotice));
            }
        }
    }

    /**
     * Runs on the main thread, so it can show snackbars directly. Each result code maps to its own
     * message anchored to btn_changeDevice. Codes not listed, such as CAMERA_DISCONNECTION, are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(Event.EventType event) {
        switch (event.type) {
            case ResultCode.CHANGE_PW_OK:
                UtilMessageDialog.showSnacker(findViewById(R.id.btn_changeDevice), "密碼修改成功");
                break;
            case ResultCode.CHANGE_PW_WRONG:
                UtilMessageDialog.showSnacker(findViewById(R.id.btn_changeDevice), "密碼錯誤，修改失敗。");
                break;
            case ResultCode.CHANGE_PW_NG:
                UtilMessageDialog.showSnacker(findViewById(R.id.btn_changeDevice), "系統錯誤，請稍後再試");
                break;
            case ResultCode.CHANGE_KEY_PW_OK:
                UtilMessageDialog.showSnacker(findViewById(R.id.btn_changeDevice), "金鑰修改成功");
                break;
            case ResultCode.CHANGE_KEY_PW_NG:
                UtilMessageDialog.showSnacker(findViewById(R.id.btn_changeDevice), "金鑰修改失敗，請確認輸入是否正確。");
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_device_key_change:
                // Key change needs both a connected camera session and a connected channel 0.
                // Otherwise a non-cancelable dialog offers one button, which goes to DeviceList
                // and finishes this screen.
                if (MyApplication.getCamera(TAG).isSessionConnected() && MyApplication.getCamera(TAG).isChannelConnected(0)) {
                    Log.d(TAG, "MyApplication.getCamera().getPassword()-->" + MyApplication.getCamera(TAG).getPassword());
                    // The password test only chooses the fragment tag, FCDeviceKeyChange or
                    // SCDeviceKeyChange. The dialog class is the same either way.
                    if (MyApplication.getCamera(TAG).getPassword().contains("qq123456")) {
                        // The isVisible check keeps a second tap from stacking another dialog
                        // while one is showing.
                        if (!deviceKeyChangeDialog.isVisible()) {
                            deviceKeyChangeDialog = new DeviceKeyChangeDialog();
                            deviceKeyChangeDialog.getInstance().show(getSupportFragmentManager(), "FCDeviceKeyChange");
                        }
                    } else {
                        if (!deviceKeyChangeDialog.isVisible()) {
                            deviceKeyChangeDialog = new DeviceKeyChangeDialog();
                            deviceKeyChangeDialog.getInstance().show(getSupportFragmentManager(), "SCDeviceKeyChange");
                        }
                    }
                } else {
                    // Touching outside the dialog and pressing back are both turned off, so
                    // leaving the dialog means using the button, which ends this screen.
                    new CircleDialog.Builder()
                            .setCanceledOnTouchOutside(false)
                            .setCancelable(false)
                            .setTitle("提示")
                            .setText("請確認與設備間是否連線正常。")
                            .setNegative("確定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    startActivity(new Intent().setClass(CameraSettingActivity.this, DeviceList.class));
                                    finish();
                                }
                            })
                            .show(getSupportFragmentManager());
                }
                break;
            case R.id.SystemSettingActivity_back:
                // Same path as the back key: open the main screen and finish this one.
                startActivity(new Intent().setClass(this, Activity_main_wh.class));
                finish();
                break;
        }
    }
}
