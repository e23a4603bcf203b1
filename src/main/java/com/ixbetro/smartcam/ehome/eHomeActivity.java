/*
 * Drives a screen of on/off switches for relays on a remote eHOME unit, sending a short command
 * string through MySocketThread whenever a switch is flipped and polling the unit's relay state.
 * onCreate wires the switch listeners, fills the labels and the stored device ID from default
 * SharedPreferences, resolves the network mode and, in internet mode, looks up the device IP over
 * HTTP. A Timer then repeats the status query a fixed number of times, and mHandler is shared by
 * every socket thread, the delayed status query and the delayed switch messages. Closetimer must
 * run before leaving or stopping, and onRestart rebuilds the polling because a cancelled Timer
 * cannot be reused.
 */
package com.ixbetro.smartcam.ehome;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import ch.ielse.view.SwitchView;

import com.ixbetro.smartcam.R;
import com.ixbetro.smartcam.agreement.MySocketThread;
import com.ixbetro.smartcam.agreement.ThreadPoolUtil;
import com.ixbetro.smartcam.camera.CameraSettingActivity;
import com.ixbetro.smartcam.util.Activity_main_wh;
import com.ixbetro.smartcam.util.ResultCode;
import com.ixbetro.smartcam.util.UtilMessageDialog;
import com.mylhyl.circledialog.CircleDialog;
import com.mylhyl.circledialog.callback.ConfigButton;
import com.mylhyl.circledialog.callback.ConfigDialog;
import com.mylhyl.circledialog.params.ButtonParams;
import com.mylhyl.circledialog.params.DialogParams;
import com.mylhyl.circledialog.view.listener.OnLvItemClickListener;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class eHomeActivity extends AppCompatActivity {
    private final String TAG = "eHomeActivity";
    /**
     * deviceID is filled by initTextView and must be set before CheckNetWorkType runs, because
     * initAskIP posts it as the lookup key.
     */
    private String deviceID, IP, type;
    private int PORT;
    public FormBody requestBody;
    public Timer timer;
    /**
     * Latest polling task; cycleTask cancels whatever task this field holds once its run limit is
     * reached.
     */
    private cycleTask alarmTask;


    /**
     * Passed to every MySocketThread and also receives the posted status runnable and the
     * ChangeSwitch messages, so clearing it in Closetimer drops all of them that are still
     * pending.
     */
    private final Handler mHandler = new MyHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ehome);

        // Order matters: initTextView loads deviceID, which CheckNetWorkType may pass to initAskIP
        // on a pool thread.
        init();
        initTextView();
        CheckNetWorkType();
        // Sends an initial command as soon as the screen opens, before polling starts.
        new MySocketThread(mHandler, getApplicationContext(), 1
                , "stringCommand", "000000");

        //循巡詢問eHOME狀態
        cycleAskeHomeStatus();
    }

    //循巡詢問eHOME狀態
    public void cycleAskeHomeStatus() {
        Log.d(TAG, "輪巡詢問eHOME狀態(cycleAskeHomeStatus)開始");
        timer = new Timer();
        alarmTask = new cycleTask();
        // First run after 1.5 s; with schedule (fixed delay) each later run is booked 5 s after
        // the previous one was taken off the queue, so the 2 s sleep inside cycleTask puts the
        // first query near 3.5 s, the next near 8.5 s, and so on.
        timer.schedule(alarmTask, 1500, 5000);
    }

    /**
     * Used after a relay is switched on so the displayed state is re-read shortly after the
     * command was sent; failures are only logged.
     */
    public void delayAskEhomeStatus() {
        try {
            Log.d(TAG, "延時詢問eHOME狀態(delayAskEhomeStatus)");
            mHandler.post(runnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the thread that owns mHandler, so the 100 ms sleep blocks that thread before the
     * status query goes out.
     */
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            CheckeHOMEStatus();
        }
    };

    private void initTextView() {
        TextView txt_relay1 = findViewById(R.id.eHome_textview1);
        // Each label falls back to a fixed default text when no name has been saved for that
        // relay.
        txt_relay1.setText(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("EHOME_SETTING_1", "預設1"));
        TextView txt_relay2 = findViewById(R.id.eHome_textview2);
        txt_relay2.setText(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("EHOME_SETTING_2", "預設2"));
        TextView txt_relay3 = findViewById(R.id.eHome_textview3);
        txt_relay3.setText(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("EHOME_SETTING_3", "預設3"));
        TextView txt_relay4 = findViewById(R.id.eHome_textview4);
        txt_relay4.setText(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("EHOME_SETTING_4", "預設4"));
        TextView txt_relay5 = findViewById(R.id.eHome_textview5);
        txt_relay5.setText(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("EHOME_SETTING_5", "預設5"));
        TextView txt_relay6 = findViewById(R.id.eHome_textview6);
        txt_relay6.setText(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("EHOME_SETTING_6", "預設6"));

        //讀取已儲存的裝置ID
        deviceID = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("DEVICE_ID", "");
        // TextUtils.isEmpty already covers both null and the empty string; with no paired device a
        // pairing screen is opened, but this activity is not finished and keeps running.
        if (TextUtils.isEmpty(deviceID) || deviceID.equals("")) {
            Toast.makeText(this, "裝置尚未配對", Toast.LENGTH_SHORT).show();
            Intent camera_intent_ehome = new Intent(this, CameraSettingActivity.class);
            startActivity(camera_intent_ehome);
        }
    }

    private void init() {
        SwitchView button_relaySavePower = findViewById(R.id.button_relay_SavePower);
        button_relaySavePower.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView view) {
                // The switch is flipped by hand inside its own listener, so the view only shows
                // the new state once this call runs.
                view.toggleSwitch(true);
                new MySocketThread(mHandler, getApplicationContext(), 1,
                        "stringCommand", "043511");
                // Only the power-saving switch and relay 1 re-read the status after switching on;
                // relay 2 does not.
                delayAskEhomeStatus();
            }

            @Override
            public void toggleToOff(SwitchView view) {
                view.toggleSwitch(false);
                new MySocketThread(mHandler, getApplicationContext(), 1,
                        "stringCommand", "043510");
            }
        });
        SwitchView button_relay1 = findViewById(R.id.button_relay1);
        button_relay1.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView view) {
                view.toggleSwitch(true);
                new MySocketThread(mHandler, getApplicationContext(), 1,
                        "stringCommand", "043501");
                delayAskEhomeStatus();
            }

            @Override
            public void toggleToOff(SwitchView view) {
                view.toggleSwitch(false);
                new MySocketThread(mHandler, getApplicationContext(), 1,
                        "stringCommand", "043502");
            }
        });
        SwitchView button_relay2 = findViewById(R.id.button_relay2);
        button_relay2.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView view) {
                view.toggleSwitch(true);
                new MySocketThread(mHandler, getApplicationContext(), 1,
                        "stringCommand", "043503");
            }

            @Override
            public void toggleToOff(SwitchView view) {
                view.toggleSwitch(false);
                new MySocketThread(mHandler, getApplicationContext(), 1,
                        "stringCommand", "043504");
            }
        });
        SwitchView button_relay3 = findViewById(R.id.button_relay3);
        button_relay3.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView view) {
                view.toggleSwitch(true);
                new MySocketThread(mHandler, getApplicationContext(), 1,
                        "stringCommand", "043505");
                // Relays 3 to 6 schedule ChangeSwitch after the on command, and their off handlers
                // only flip the view without sending any command.
                ChangeSwitch(3);
            }

            @Override
            public void toggleToOff(SwitchView view) {
                view.toggleSwitch(false);
            }
        });
        SwitchView button_relay4 = findViewById(R.id.button_relay4);
        button_relay4.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView view) {
                view.toggleSwitch(true);
                new MySocketThread(mHandler, getApplicationContext(), 1,
                        "stringCommand", "043507");
                ChangeSwitch(4);
            }

            @Override
            public void toggleToOff(SwitchView view) {
                view.toggleSwitch(false);
            }
        });
        SwitchView button_relay5 = findViewById(R.id.button_relay5);
        button_relay5.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView view) {
                view.toggleSwitch(true);
                new MySocketThread(mHandler, getApplicationContext(), 1,
                        "stringCommand", "043509");
                ChangeSwitch(5);
            }

            @Override
            public void toggleToOff(SwitchView view) {
                view.toggleSwitch(false);
            }
        });
        SwitchView button_relay6 = findViewById(R.id.button_relay6);
        button_relay6.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView view) {
                view.toggleSwitch(true);
                new MySocketThread(mHandler, getApplicationContext(), 1,
                        "stringCommand", "04350b");
                ChangeSwitch(6);
            }

            @Override
            public void toggleToOff(SwitchView view) {
                view.toggleSwitch(false);
            }
        });
    }

    /**
     * Waits on a fresh background thread, then hands a message to mHandler whose what code is
     * picked from the relay number; for example who = 4 yields ResultCode.CHANGE_SWITCH_4 about 3
     * s later.
     */
    public void ChangeSwitch(final int who) {
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Messages sent after Closetimer has cleared mHandler still arrive, since
                        // the thread posts only after its sleep ends.
                        Thread.sleep(3000);
                        Message msg = new Message();
                        msg.what = Select_Switch(who);
                        mHandler.sendMessage(msg);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // Maps 3 to 6 onto the ResultCode constants and 8 onto 35; any other number gives
                // what = 0.
                private int Select_Switch(int who) {
                    switch (who) {
                        case 3:
                            return ResultCode.CHANGE_SWITCH_3;
                        case 4:
                            return ResultCode.CHANGE_SWITCH_4;
                        case 5:
                            return ResultCode.CHANGE_SWITCH_5;
                        case 6:
                            return ResultCode.CHANGE_SWITCH_6;
                        case 8:
                            return 35;
                        default:
                            break;
                    }
                    return 0;
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void CheckNetWorkType() {
        // The literal "null" is the fallback string, not a null reference, so switch on the String
        // cannot fail here.
        type = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("NETWORK_TYPE", "null");
        switch (type) {
            case "null":
                // On first use the mode is only saved as internet; the IP lookup and status icons
                // are skipped until the next time this method runs.
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("NETWORK_TYPE", "internet").apply();
                break;

            case "internet":
                initAskIP();
                findViewById(R.id.main_network_status).setBackgroundResource(R.drawable.main_on);
                findViewById(R.id.main_local_status).setBackgroundResource(R.drawable.main_off);
                break;
            // Local mode skips the IP lookup and only swaps the two status icons.
            case "local":
                findViewById(R.id.main_local_status).setBackgroundResource(R.drawable.main_on);
                findViewById(R.id.main_network_status).setBackgroundResource(R.drawable.main_off);
                break;
        }
    }

    /**
     * Runs on the shared thread pool because call.execute() blocks until the server answers.
     */
    private void initAskIP() {
        ThreadPoolUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Built inside the worker, so requestBody stays unset until the pool actually runs
                // this task.
                requestBody = new FormBody.Builder()
                        .add("id", deviceID)      //添加鍵值
                        .build();

                //創建Request請求的對象
                OkHttpClient client = new OkHttpClient();
                Request request = new Request.Builder()
                        .url(com.ixbetro.smartcam.util.HttpUriCollection.SAFE_SELECT_DEVICE_IP)
                        .post(requestBody)
                        .build();

                //創建Call的對象
                Call call = client.newCall(request);
                try {
                    //執行同步請求
                    Response response = call.execute();
                    //判斷服務器是否請求成功
                    if (response.isSuccessful()) {
                        Log.d("Activity_main", " Respone:Successful" + "\n");
                        String body = response.body().string();
                        Log.d("Activity_main", "IP查詢結果" + body);

                        //儲存裝置IP
                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("NETWORK_DEVICE_IP", body).apply();
                    }
                } catch (IOException e) {
                    e.printStackTrace();   //請求失敗抓取錯誤原因
                }
            }
        });
    }

    //查詢Relay繼電器狀態
    public void CheckeHOMEStatus() {
        Log.d(TAG, "詢問eHome目前狀態");

        // Sent with the activity itself rather than the application context, unlike the switch
        // commands.
        new MySocketThread(mHandler, this, 1
                , "stringCommand", "044152");
    }

    //當eHOME有更新狀態時，呼叫該函式更新
    public void eHomeRelayStatus(boolean r1, boolean r2, boolean r3) {
        SwitchView button_relay1 = findViewById(R.id.button_relay1);
        SwitchView button_relay2 = findViewById(R.id.button_relay2);
        SwitchView button_relay3 = findViewById(R.id.button_relay3);

        if (r1) {
            button_relay1.toggleSwitch(true);
        } else {
            button_relay1.toggleSwitch(false);
        }

        if (r2) {
            button_relay2.toggleSwitch(true);
        } else {
            button_relay2.toggleSwitch(false);
        }

        if (r3) {
            button_relay3.toggleSwitch(true);
        } else {
            button_relay3.toggleSwitch(false);
        }
    }

    //輪巡定時器
    public class cycleTask extends TimerTask {
        int count = 0;

        @Override
        public void run() {
            // 執行任務內容
            if (count <= 12) {
                try {
                    Thread.sleep(2000);
                    count++;
                    Log.d(TAG, "輪巡eHOME狀態 次數:第" + count + "次");
                    // Runs on the Timer thread, not the UI thread, and the 2 s sleep above delays
                    // each query within its slot.
                    CheckeHOMEStatus();   //詢問eHOME目前狀態function
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                //結束（Cancel）這個TimerTask定時任务
                if (alarmTask != null) {
                    // Cancelling the task stops its future runs but leaves the Timer thread alive
                    // until Closetimer cancels the Timer.
                    alarmTask.cancel();
                }
            }
        }
    }

    //按鈕點擊事件
    public void Click(View view) {
        // Each navigation path cancels the polling before finishing so no queries run on behalf of
        // a closed screen.
        switch (view.getId()) {
            case R.id.eHomeActivity_back:
                // Opens the main screen explicitly instead of relying on the back stack.
                startActivity(new Intent().setClass(com.ixbetro.smartcam.ehome.eHomeActivity.this, com.ixbetro.smartcam.util.Activity_main_wh.class));
                Closetimer();
                finish();
                break;

            case R.id.btn_ehome_setting:
                /**
                 * 更多按鈕
                 */
                final String[] items = {"語音學習", "eHOME設定"};
                new CircleDialog.Builder()
                        .configDialog(new ConfigDialog() {
                            @Override
                            public void onConfig(DialogParams params) {
                                params.animStyle = R.style.dialogWindowAnim; //添加動畫
                            }
                        })
                        .setTitle("請選擇操作")
                        .setTitleColor(Color.BLUE)
                        .setItems(items, new OnLvItemClickListener() {
                            @Override
                            public boolean onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                switch (position) {
                                    case 0:
                                        startActivity(new Intent().setClass(com.ixbetro.smartcam.ehome.eHomeActivity.this, com.ixbetro.smartcam.ehome.eHomeVoiceLearn.class));
                                        Closetimer();
                                        finish();
                                        break;
                                    case 1:
                                        startActivity(new Intent().setClass(com.ixbetro.smartcam.ehome.eHomeActivity.this, com.ixbetro.smartcam.ehome.eHomeSettingActivity.class));
                                        Closetimer();
                                        finish();
                                        break;
                                }
                                // Returning true for every position, including ones not matched
                                // above.
                                return true;
                            }
                        }).setNegative("取消", null).configNegative(new ConfigButton() {
                    @Override
                    public void onConfig(ButtonParams params) {
                        params.textColor = Color.RED;
                    }
                }).show(getSupportFragmentManager());
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back behaves like the on-screen back button, except the timer is closed before the main
        // screen is started.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Closetimer();
            startActivity(new Intent().setClass(com.ixbetro.smartcam.ehome.eHomeActivity.this, com.ixbetro.smartcam.util.Activity_main_wh.class));
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Also called from onStop, so it can run more than once; any exception, such as timer still
     * being null, is caught and logged.
     */
    public void Closetimer() {
        try {
            //關閉定時器
            mHandler.removeCallbacksAndMessages(null);
            // A cancelled Timer cannot schedule again, which is why cycleAskeHomeStatus always
            // creates a new one.
            timer.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        Log.i(TAG, "onStart");
        super.onStart();
    }

    @Override
    protected void onRestart() {
        Log.i(TAG, "背景喚醒");

        // Sends a command on return from the background before polling is restarted, since onStop
        // cancelled the previous Timer.
        new MySocketThread(mHandler, this, 1
                , "stringCommand", "0");

        //循巡詢問eHOME狀態
        cycleAskeHomeStatus();

        //關閉網路狀態dialog
        UtilMessageDialog.dismissDialogFragment();
        super.onRestart();
    }

    @Override
    protected void onStop() {
        //關閉所有計時器
        Closetimer();

        Log.i(TAG, "onStop");
        super.onStop();
    }

}
