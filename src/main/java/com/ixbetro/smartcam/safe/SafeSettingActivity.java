/*
 * Shows and changes eight alert zones of a device through socket commands, and reflects device
 * replies received as EventBus events. onCreate reads the device and house ids from default shared
 * preferences. A pool thread then loads the zone names for that house, or builds eight default
 * names, and hands off to initView on the main thread. initView fills the eight-entry "y"/"n" list
 * and wires one switch per zone. Each switch change, and the all-on and all-off buttons, update
 * that shared list, send a command through MySocketThread and post ResultCode.SAFE_SETTING to the
 * handler. Between onStart and onStop, onEvent recolours the status images from status replies and
 * moves the switches from setting replies.
 */
package com.ixbetro.smartcam.safe;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import ch.ielse.view.SwitchView;

import com.ixbetro.smartcam.R;
import com.ixbetro.smartcam.agreement.MySocketThread;
import com.ixbetro.smartcam.agreement.ThreadPoolUtil;
import com.ixbetro.smartcam.event.Event;
import com.ixbetro.smartcam.room.DeviceDatabase;
import com.ixbetro.smartcam.room.SafeNameEntity;
import com.ixbetro.smartcam.util.ResultCode;
import com.ixbetro.smartcam.util.UtilMessageDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SafeSettingActivity extends AppCompatActivity {

    private String TAG = "SafeSettingActivity";
    public static int count = 0;
    private String deviceID, hID;
    /**
     * Handler passed to every MySocketThread started here and used for the delayed query runnable
     * and ResultCode messages. Both back paths clear it with removeCallbacksAndMessages(null)
     * before leaving.
     */
    private final Handler mHandler = new MyHandler_setting(SafeSettingActivity.this);
    /**
     * Holds eight entries, where index i belongs to switch i+1 and is "y" or "n". It stays empty
     * until initView runs, and set() on it throws IndexOutOfBoundsException before then. SendAlert
     * sends the whole list, so every toggle sends all eight states.
     */
    ArrayList<String> AlerStatus = new ArrayList<>();
    /**
     * Starts as a blank entity. getSafeNameData either replaces it with the first stored row or
     * fills this one with default names, and initView reads its eight names.
     */
    private SafeNameEntity safeNameEntity = new SafeNameEntity();
    private RequestBody requestBody;
    /**
     * Created only in initTTS, and shut down in onDestroy if it exists.
     */
    public TextToSpeech tts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe_setting);
        // Both ids fall back to the empty string when the key is missing. hID is the key the
        // database lookup in getSafeNameData uses, so it must be read before that call.
        try {
            deviceID = PreferenceManager.getDefaultSharedPreferences(this).getString("DEVICE_ID", "");
            hID = PreferenceManager.getDefaultSharedPreferences(this).getString("HOUSE_ID", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        getSafeNameData();
    }

    @Override
    protected void onStart() {
        Log.d(TAG, "生命週期onStart");
        // The status request is posted and EventBus registration follows. EventBus throws if the
        // same subscriber registers twice, so this must stay paired with the unregister in onStop.
        mHandler.sendEmptyMessage(ResultCode.SAFE_ASK_ALARM);
        EventBus.getDefault().register(this);
        super.onStart();
    }

    /**
     * Sends the 044138 query at once and the 044139 query one second later, both through the same
     * handler. The delayed one is dropped if removeCallbacksAndMessages(null) runs first, as it
     * does on both back paths.
     */
    void CheckAlertSettingStatus(){
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new MySocketThread(mHandler, SafeSettingActivity.this, 1,
                        "stringCommand", "044139");
                Log.d("查詢", "警報");
            }
        },1000);
        new MySocketThread(mHandler, this, 1,
                "stringCommand", "044138");
    }

    private void getSafeNameData() {
        // The database lookup runs on a pool thread, and views are touched only after the switch
        // back through runOnUiThread.
        ThreadPoolUtil.getInstance().execute(() -> {
            try {

                List<SafeNameEntity> safeName = DeviceDatabase.getDatabase(this).getSafeNameEnityDao().getSafeName(hID);
                // Only the first row for the house is used. When there are none, the defaults are
                // set on the entity already in memory, and nothing is written back to the database
                // here.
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
                // initView runs on the main thread, after safeNameEntity has been chosen.
                runOnUiThread(this::initView);


            } catch (Exception e) {
                // A failure anywhere above skips initView, so the labels, the status list and the
                // switch listeners all stay unset.
                e.printStackTrace();
            }
        });

    }

    /**
     * Must run on the main thread and only once, because it appends eight entries to AlerStatus
     * with add rather than set. A second run would make the list sixteen long while the switches
     * keep writing only the first eight.
     */
    private void initView() {
        // All eight start at "n". So if switch 3 is the first one turned on, SendAlert sends "[[n,
        // n, y, n, n, n, n, n]]".
        for (int i = 0; i < 8; i++) {
            AlerStatus.add(i, "n");
        }
        ((TextView) findViewById(R.id.safe_textview_1)).setText(safeNameEntity.getsSafeName1());
        ((TextView) findViewById(R.id.safe_textview_2)).setText(safeNameEntity.getsSafeName2());
        ((TextView) findViewById(R.id.safe_textview_3)).setText(safeNameEntity.getsSafeName3());
        ((TextView) findViewById(R.id.safe_textview_4)).setText(safeNameEntity.getsSafeName4());
        ((TextView) findViewById(R.id.safe_textview_5)).setText(safeNameEntity.getsSafeName5());
        ((TextView) findViewById(R.id.safe_textview_6)).setText(safeNameEntity.getsSafeName6());
        ((TextView) findViewById(R.id.safe_textview_7)).setText(safeNameEntity.getsSafeName7());
        ((TextView) findViewById(R.id.safe_textview_8)).setText(safeNameEntity.getsSafeName8());

        deviceID = PreferenceManager.getDefaultSharedPreferences(this)
                .getString("DEVICE_ID", "");

        SwitchView switch_alert1 = findViewById(R.id.switch_alert1);

        // All eight listeners follow one pattern: write "y" or "n" at index N-1 for switch N, send
        // the full list, then post SAFE_SETTING. When changing one, keep its index, view id and
        // log text in step.
        switch_alert1.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView view) {
                // The list is updated before SendAlert, so the payload already carries this
                // switch's new state.
                AlerStatus.set(0, "y");
                SendAlert(AlerStatus);
                mHandler.sendEmptyMessage(ResultCode.SAFE_SETTING);
                Log.d("警報1", "openAlert1");
            }

            @Override
            public void toggleToOff(SwitchView view) {
                AlerStatus.set(0, "n");
                SendAlert(AlerStatus);
                mHandler.sendEmptyMessage(ResultCode.SAFE_SETTING);
                Log.d("警報1", "closeAlert");
            }
        });


        SwitchView switch_alert2 = findViewById(R.id.switch_alert2);

        switch_alert2.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView view) {
                AlerStatus.set(1, "y");
                SendAlert(AlerStatus);
                mHandler.sendEmptyMessage(ResultCode.SAFE_SETTING);
                Log.d("警報2", "openAlert");
            }

            @Override
            public void toggleToOff(SwitchView view) {
                AlerStatus.set(1, "n");
                SendAlert(AlerStatus);
                mHandler.sendEmptyMessage(ResultCode.SAFE_SETTING);
                Log.d("警報2", "closeAlert");
            }
        });

        SwitchView switch_alert3 = findViewById(R.id.switch_alert3);
        switch_alert3.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView view) {
                AlerStatus.set(2, "y");
                SendAlert(AlerStatus);
                mHandler.sendEmptyMessage(ResultCode.SAFE_SETTING);
                Log.d("警報3", "openAlert");
            }

            @Override
            public void toggleToOff(SwitchView view) {
                AlerStatus.set(2, "n");
                SendAlert(AlerStatus);
                mHandler.sendEmptyMessage(ResultCode.SAFE_SETTING);
                Log.d("警報3", "closeAlert");
            }
        });

        SwitchView switch_alert4 = findViewById(R.id.switch_alert4);
        switch_alert4.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView view) {
                AlerStatus.set(3, "y");
                SendAlert(AlerStatus);
                mHandler.sendEmptyMessage(ResultCode.SAFE_SETTING);
                Log.d("警報4", "openAlert");
            }

            @Override
            public void toggleToOff(SwitchView view) {
                AlerStatus.set(3, "n");
                SendAlert(AlerStatus);
                mHandler.sendEmptyMessage(ResultCode.SAFE_SETTING);
                Log.d("警報4", "closeAlert");
            }
        });

        SwitchView switch_alert5 = findViewById(R.id.switch_alert5);
        switch_alert5.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView view) {
                AlerStatus.set(4, "y");
                SendAlert(AlerStatus);
                mHandler.sendEmptyMessage(ResultCode.SAFE_SETTING);
                Log.d("警報5", "openAlert");
            }

            @Override
            public void toggleToOff(SwitchView view) {
                AlerStatus.set(4, "n");
                SendAlert(AlerStatus);
                mHandler.sendEmptyMessage(ResultCode.SAFE_SETTING);
                Log.d("警報5", "closeAlert");
            }
        });

        SwitchView switch_alert6 = findViewById(R.id.switch_alert6);
        switch_alert6.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView view) {
                AlerStatus.set(5, "y");
                SendAlert(AlerStatus);
                mHandler.sendEmptyMessage(ResultCode.SAFE_SETTING);
                Log.d("警報6", "openAlert");
            }

            @Override
            public void toggleToOff(SwitchView view) {
                AlerStatus.set(5, "n");
                SendAlert(AlerStatus);
                mHandler.sendEmptyMessage(ResultCode.SAFE_SETTING);
                Log.d("警報6", "closeAlert");
            }
        });

        SwitchView switch_alert7 = findViewById(R.id.switch_alert7);
        switch_alert7.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView view) {
                AlerStatus.set(6, "y");
                SendAlert(AlerStatus);
                mHandler.sendEmptyMessage(ResultCode.SAFE_SETTING);
                Log.d("警報7", "openAlert");
            }

            @Override
            public void toggleToOff(SwitchView view) {
                AlerStatus.set(6, "n");
                SendAlert(AlerStatus);
                mHandler.sendEmptyMessage(ResultCode.SAFE_SETTING);
                Log.d("警報7", "closeAlert");
            }
        });

        SwitchView switch_alert8 = findViewById(R.id.switch_alert8);
        switch_alert8.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView view) {
                AlerStatus.set(7, "y");
                SendAlert(AlerStatus);
                mHandler.sendEmptyMessage(ResultCode.SAFE_SETTING);
                Log.d("警報8", "openAlert");
            }

            @Override
            public void toggleToOff(SwitchView view) {
                AlerStatus.set(7, "n");
                SendAlert(AlerStatus);
                mHandler.sendEmptyMessage(ResultCode.SAFE_SETTING);
                Log.d("警報8", "closeAlert");
            }
        });


    }

    /**
     * The list is wrapped in a one-element array before Arrays.toString, so the payload gets an
     * extra pair of brackets. With only alert 1 on, it is "[[y, n, n, n, n, n, n, n]]".
     */
    private void SendAlert(ArrayList<String> msg) {
        new MySocketThread(mHandler, SafeSettingActivity.this, 1,
                "AlertCommand", Arrays.toString(new ArrayList[]{msg}));
    }

    public void Click(View v) {
        // Dispatches on the clicked view's id, and ids not listed here do nothing.
        switch (v.getId()) {
            /*警報設定*/
            case R.id.safe_setting_allopen:
                // All-on sends a single alertSetCommand with "12345678" instead of eight separate
                // toggles, then marks every entry "y". The switches themselves are not moved here,
                // only the list.
                new MySocketThread(mHandler, SafeSettingActivity.this, 1,
                        "alertSetCommand", "12345678");
                Log.d(TAG, "警報全開");
                // The loop runs over the list's current size, so before initView has filled it
                // this changes nothing.
                for (int i = 0; i < AlerStatus.size(); i++) {
                    AlerStatus.set(i, "y");
                }
                mHandler.sendEmptyMessage(ResultCode.SAFE_SETTING);
                break;
            case R.id.safe_setting_allclose:
                // All-off sends "*" and marks every entry "n", again without moving the switches.
                new MySocketThread(mHandler, SafeSettingActivity.this, 1,
                        "alertSetCommand", "*");
                Log.d(TAG, "警報全關");
                for (int i = 0; i < AlerStatus.size(); i++) {
                    AlerStatus.set(i, "n");
                }
                mHandler.sendEmptyMessage(ResultCode.SAFE_SETTING);
                break;


            /*更新資料*/
            case R.id.btn_safeSetting_research:
                // Refresh posts the same status request that onStart posts.
                mHandler.sendEmptyMessage(ResultCode.SAFE_ASK_ALARM);

                break;
            /*返回安全页*/
            case R.id.btn_safeSetting_back:
                Log.d("返回", "跳轉");
                try {
                    // Clearing the handler first drops pending runnables and messages, such as a
                    // delayed 044139 query, so none of them fire after finish().
                    mHandler.removeCallbacksAndMessages(null);
                    startActivity(new Intent()
                            .setClass(SafeSettingActivity.this, SafeActivity.class));

                    finish();


                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key takes the same route as the back button. It returns true so the default
        // back handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                mHandler.removeCallbacksAndMessages(null);
                startActivity(new Intent()
                        .setClass(SafeSettingActivity.this, SafeActivity.class));
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initTTS() {
        // Creates the engine at most once. onInit arrives later, and only then can the language be
        // checked.
        if (tts == null) {
            tts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    if (status == TextToSpeech.SUCCESS) {
                        //语言为中文
                        Locale locale = Locale.TAIWAN;
                        // 是否支持语言
                        int result = tts.isLanguageAvailable(locale);
                        // The Taiwan locale is applied only when the result is exactly
                        // LANG_COUNTRY_AVAILABLE. LANG_AVAILABLE or LANG_COUNTRY_VAR_AVAILABLE
                        // leave the engine on its default language.
                        if (result == TextToSpeech.LANG_COUNTRY_AVAILABLE) {
                            tts.setLanguage(locale);
                        }
                    }
                }
            });

        }

    }

    /**
     * Moves each switch to match flags. A non-zero flags[i] turns switch i+1 on and sets
     * AlerStatus[i] to "y", and zero turns it off with "n". Only indexes 0 to 7 have cases, so
     * extra entries are skipped, and a shorter array leaves the remaining switches as they were.
     * For example, {1, 0, 0, 0, 0, 0, 64, -128} turns on 1, 7 and 8 and turns off the rest.
     */
    public void changeAlarm(int[] flags){
        for (int i = 0;i<flags.length;i++){
            if(flags[i] != 0){
                switch (i+1){
                    case 1:
                        ((SwitchView) findViewById(R.id.switch_alert1)).toggleSwitch(true);
                        AlerStatus.set(0, "y");
                        break;
                    case 2:
                        ((SwitchView) findViewById(R.id.switch_alert2)).toggleSwitch(true);
                        AlerStatus.set(1, "y");
                        break;
                    case 3:
                        ((SwitchView) findViewById(R.id.switch_alert3)).toggleSwitch(true);
                        AlerStatus.set(2, "y");
                        break;
                    case 4:
                        ((SwitchView) findViewById(R.id.switch_alert4)).toggleSwitch(true);
                        AlerStatus.set(3, "y");
                        break;
                    case 5:
                        ((SwitchView) findViewById(R.id.switch_alert5)).toggleSwitch(true);
                        AlerStatus.set(4, "y");
                        break;
                    case 6:
                        ((SwitchView) findViewById(R.id.switch_alert6)).toggleSwitch(true);
                        AlerStatus.set(5, "y");
                        break;
                    case 7:
                        ((SwitchView) findViewById(R.id.switch_alert7)).toggleSwitch(true);
                        AlerStatus.set(6, "y");
                        break;
                    case 8:
                        ((SwitchView) findViewById(R.id.switch_alert8)).toggleSwitch(true);
                        AlerStatus.set(7, "y");
                        break;
                }
            }else{
                switch (i+1){
                    case 1:
                        ((SwitchView) findViewById(R.id.switch_alert1)).toggleSwitch(false);
                        AlerStatus.set(0, "n");
                        break;
                    case 2:
                        ((SwitchView) findViewById(R.id.switch_alert2)).toggleSwitch(false);
                        AlerStatus.set(1, "n");
                        break;
                    case 3:
                        ((SwitchView) findViewById(R.id.switch_alert3)).toggleSwitch(false);
                        AlerStatus.set(2, "n");
                        break;
                    case 4:
                        ((SwitchView) findViewById(R.id.switch_alert4)).toggleSwitch(false);
                        AlerStatus.set(3, "n");
                        break;
                    case 5:
                        ((SwitchView) findViewById(R.id.switch_alert5)).toggleSwitch(false);
                        AlerStatus.set(4, "n");
                        break;
                    case 6:
                        ((SwitchView) findViewById(R.id.switch_alert6)).toggleSwitch(false);
                        AlerStatus.set(5, "n");
                        break;
                    case 7:
                        ((SwitchView) findViewById(R.id.switch_alert7)).toggleSwitch(false);
                        AlerStatus.set(6, "n");
                        break;
                    case 8:
                        ((SwitchView) findViewById(R.id.switch_alert8)).toggleSwitch(false);
                        AlerStatus.set(7, "n");
                        break;
                }

            }
        }

    }
    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "生命週期onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        // Matches the register in onStart, so no reply reaches onEvent while the screen is
        // stopped.
        EventBus.getDefault().unregister(this);
        Log.d(TAG, "生命週期onStop");
    }

    /*背景喚醒 */
    @Override
    protected void onRestart() {
        Log.i(TAG, "背景喚醒");
        // On return from the background, the 044138 query is sent again before
        // UtilMessageDialog.dismissDialogFragment is called.
        new MySocketThread(mHandler, SafeSettingActivity.this, 1,
                "stringCommand", "044138");
        UtilMessageDialog.dismissDialogFragment();
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        // tts is non-null only if initTTS ran.
        if (tts != null) {
            tts.shutdown();
        }
        super.onDestroy();
        Log.v(TAG, "生命週期onDestroy");
    }


    /**
     * ThreadMode.MAIN delivers the event on the main thread, which the view updates below need.
     * Replies are told apart by their first bytes, and a reply matching neither prefix is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Event.SendRecieve event) {
        // The masks are bytes, so & widens both sides to int with sign extension before combining.
        byte[] masks1to6 = {0x01, 0x02, 0x04, 0x08, 0x10, 0x20};
        byte[] masks7to8 = {0x40, (byte) 0x80};
        byte[] reply = event.temp;

        // The status reply is recognised only when its first three bytes are 83, 83, 78 and it
        // holds the two zone bytes at indexes 3 and 4. A shorter reply is passed over.
        if (reply.length >= 5 && reply[0] == 83 && reply[1] == 83 && reply[2] == 78) {
            // Byte 4 holds alerts 1 to 6 in bits 0x01 to 0x20, and byte 3 holds alerts 7 and 8 in
            // bits 0x40 and 0x80. For example, reply[4] = 0x05 sets flags 1 and 3. Because (byte)
            // 0x80 is -128, a set flag 8 comes out as -128, so flags must only be compared with 0.
            int AlarmFlag_1 = masks1to6[0] & reply[4];
            int AlarmFlag_2 = masks1to6[1] & reply[4];
            int AlarmFlag_3 = masks1to6[2] & reply[4];
            int AlarmFlag_4 = masks1to6[3] & reply[4];
            int AlarmFlag_5 = masks1to6[4] & reply[4];
            int AlarmFlag_6 = masks1to6[5] & reply[4];
            int AlarmFlag_7 = masks7to8[0] & reply[3];
            int AlarmFlag_8 = masks7to8[1] & reply[3];
            int[] AlarmFlag = {AlarmFlag_1, AlarmFlag_2, AlarmFlag_3, AlarmFlag_4, AlarmFlag_5, AlarmFlag_6, AlarmFlag_7, AlarmFlag_8};

            Log.d("警報開合狀態點1", String.valueOf(AlarmFlag_1));
            Log.d("警報開合狀態點2", String.valueOf(AlarmFlag_2));
            Log.d("警報開合狀態點3", String.valueOf(AlarmFlag_3));
            Log.d("警報開合狀態點4", String.valueOf(AlarmFlag_4));
            Log.d("警報開合狀態點5", String.valueOf(AlarmFlag_5));
            Log.d("警報開合狀態點6", String.valueOf(AlarmFlag_6));
            Log.d("警報開合狀態點7", String.valueOf(AlarmFlag_7));
            Log.d("警報開合狀態點8", String.valueOf(AlarmFlag_8));

            // A set bit calls alarmStatus(n, false), which shows safety_type2, and a clear bit
            // shows safety_type1. With reply[3] = 0 and reply[4] = 0x05, images 1 and 3 get
            // safety_type2 and the other six get safety_type1.
            for (int i = 0; i < AlarmFlag.length; i++) {
                if (AlarmFlag[i] != 0) {
                    alarmStatus(i + 1, false);
                } else {
                    alarmStatus(i + 1, true);
                }
            }

        } else if (reply.length >= 3 && reply[0] == 83 && reply[1] == 101 && reply[2] == 116) {
            Log.d("警報設定", Arrays.toString(reply));
            if (reply.length == 9) {

                // This uses the same bit layout as the status reply but on bytes 8 and 7. For
                // example, reply[7] = 0x40 and reply[8] = 0x21 turn on alerts 1, 6 and 7.
                int settingFlag_1 = masks1to6[0] & reply[8];
                int settingFlag_2 = masks1to6[1] & reply[8];
                int settingFlag_3 = masks1to6[2] & reply[8];
                int settingFlag_4 = masks1to6[3] & reply[8];
                int settingFlag_5 = masks1to6[4] & reply[8];
                int settingFlag_6 = masks1to6[5] & reply[8];
                int settingFlag_7 = masks7to8[0] & reply[7];
                int settingFlag_8 = masks7to8[1] & reply[7];
                // settingFlag_9 reads bit 0x80 of byte 8 and is only logged, because it is not in
                // the array given to changeAlarm. Bit 0x40 of byte 8 is not read at all.
                int settingFlag_9 = masks7to8[1] & reply[8];
                int[] settingFlag = {settingFlag_1, settingFlag_2, settingFlag_3, settingFlag_4, settingFlag_5, settingFlag_6, settingFlag_7, settingFlag_8};

                Log.d("警報設定1", String.valueOf(settingFlag_1));
                Log.d("警報設定2", String.valueOf(settingFlag_2));
                Log.d("警報設定3", String.valueOf(settingFlag_3));
                Log.d("警報設定4", String.valueOf(settingFlag_4));
                Log.d("警報設定5", String.valueOf(settingFlag_5));
                Log.d("警報設定6", String.valueOf(settingFlag_6));
                Log.d("警報設定7", String.valueOf(settingFlag_7));
                Log.d("警報設定8", String.valueOf(settingFlag_8));
                Log.d("來客報知設定", String.valueOf(settingFlag_9));

                // changeAlarm moves the switches and rewrites AlerStatus itself, with no call to
                // SendAlert.
                changeAlarm(settingFlag);

            } else {
                Log.d("警報查詢", "回傳長度不符合");
            }
        }

    }




    /**
     * Sets the status image for alert numbers 1 to 8, and any other number changes nothing.
     * isAlarm false gives safety_type2 and true gives safety_type1, and onEvent passes false for a
     * set bit.
     */
    private void alarmStatus(int alarmNumber, boolean isAlarm) {
        if (!isAlarm) {
            switch (alarmNumber) {
                case 1:
                    findViewById(R.id.safe_status_img1).setBackgroundResource(R.drawable.safety_type2);
                    break;
                case 2:
                    findViewById(R.id.safe_status_img2).setBackgroundResource(R.drawable.safety_type2);
                    break;
                case 3:
                    findViewById(R.id.safe_status_img3).setBackgroundResource(R.drawable.safety_type2);
                    break;
                case 4:
                    findViewById(R.id.safe_status_img4).setBackgroundResource(R.drawable.safety_type2);
                    break;
                case 5:
                    findViewById(R.id.safe_status_img5).setBackgroundResource(R.drawable.safety_type2);
                    break;
                case 6:
                    findViewById(R.id.safe_status_img6).setBackgroundResource(R.drawable.safety_type2);
                    break;
                case 7:
                    findViewById(R.id.safe_status_img7).setBackgroundResource(R.drawable.safety_type2);
                    break;
                case 8:
                    findViewById(R.id.safe_status_img8).setBackgroundResource(R.drawable.safety_type2);
                    break;
            }

        } else {
            switch (alarmNumber) {
                case 1:
                    findViewById(R.id.safe_status_img1).setBackgroundResource(R.drawable.safety_type1);
                    break;
                case 2:
                    findViewById(R.id.safe_status_img2).setBackgroundResource(R.drawable.safety_type1);
                    break;
                case 3:
                    findViewById(R.id.safe_status_img3).setBackgroundResource(R.drawable.safety_type1);
                    break;
                case 4:
                    findViewById(R.id.safe_status_img4).setBackgroundResource(R.drawable.safety_type1);
                    break;
                case 5:
                    findViewById(R.id.safe_status_img5).setBackgroundResource(R.drawable.safety_type1);
                    break;
                case 6:
                    findViewById(R.id.safe_status_img6).setBackgroundResource(R.drawable.safety_type1);
                    break;
                case 7:
                    findViewById(R.id.safe_status_img7).setBackgroundResource(R.drawable.safety_type1);
                    break;
                case 8:
                    findViewById(R.id.safe_status_img8).setBackgroundResource(R.drawable.safety_type1);
                    break;
            }


        }

    }

}
