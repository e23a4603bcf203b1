/*
 * Shows a grid of twelve lamps whose names come from the database and whose on/off icons come from
 * a status reply on the socket. onCreate builds the grid, starts a background read of the names
 * stored for hID, and sends a status request. Replies and name edits arrive as EventBus events,
 * which this activity receives only between onStart and onStop. btn_name and states are the same
 * arrays the adapter holds, so the handlers write into them and then call notifyDataSetChanged. A
 * tap sends that lamp's command, or in setting mode opens the rename dialog; leaving by back saves
 * the names and opens Activity_main_wh.
 */
package com.ixbetro.smartcam.lamp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixbetro.smartcam.R;
import com.ixbetro.smartcam.agreement.MySocketThread;
import com.ixbetro.smartcam.agreement.ThreadPoolUtil;
import com.ixbetro.smartcam.event.Event;
import com.ixbetro.smartcam.room.DeviceDatabase;
import com.ixbetro.smartcam.room.LampNameEntity;
import com.ixbetro.smartcam.util.Activity_main_wh;
import com.ixbetro.smartcam.util.MyApplication;
import com.ixbetro.smartcam.util.UtilMessageDialog;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LampActivity extends AppCompatActivity implements View.OnClickListener {
    private static String TAG = "LampActivity";
    private String[] btn_name;
    private GridView ActivityGrid;
    private Activity_lamp_Adapter adapter;
    private Handler mHandler;

    /**
     * Shared with the adapter by reference, with one slot per grid cell. Zero means off; any other
     * value means on.
     */
    private int[]states = new int[12];
    /**
     * Read once when the activity is created. Every database read and write here uses this key.
     */
    private String hID = MyApplication.gethID();
    /**
     * Toggled by tv_lamp_setting. It decides whether a tap controls a lamp or renames it.
     */
    private boolean isSettingMode = false;
    /**
     * Milliseconds the progress dialog stays up after each control command.
     */
    private int delayTime = 1500;
    private String Device_Type = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lamp);
        init();
        initLampName();
        lampStatus();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        Device_Type = sp.getString("DEVICE_TYPE", "");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with unregister in onStop, so events posted while the activity is stopped are not
        // delivered to it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    public void init() {
        findViewById(R.id.LampActivity_back).setOnClickListener(this);
        findViewById(R.id.tv_lamp_setting).setOnClickListener(this);
        // The arrays get twelve empty names and zero states before the adapter takes them, so the
        // grid first shows twelve blank cells with the off icon.
        btn_name = new String[12];
        for (int i = 0; i < 12; i++) {
            btn_name[i] = "";
            states[i] = 0;
        }
        ActivityGrid = findViewById(R.id.gridview);
        adapter = new Activity_lamp_Adapter(this, btn_name,states);
        ActivityGrid.setAdapter(adapter);
        ActivityGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The zero-based cell index i becomes a one-based case. Example: the third cell
                // gives i = 2 and position 3, and sends command c3. In setting mode the same cell
                // passes i = 2 itself to the dialog.
                int position = i + 1;
                switch (position) {
                    case 1:
                        if (!isSettingMode) {
                            lampControl("a3", "jj");
                        } else {
                            getSettingDialog(i);
                        }
                        break;
                    case 2:
                        if (!isSettingMode) {
                            lampControl("b3", "kk");
                        } else {
                            getSettingDialog(i);
                        }
                        break;
                    case 3:
                        if (!isSettingMode) {
                            lampControl("c3", "ll");
                        } else {
                            getSettingDialog(i);
                        }
                        break;
                    case 4:
                        if (!isSettingMode) {
                            lampControl("d3", "mm");
                        } else {
                            getSettingDialog(i);
                        }
                        break;
                    case 5:
                        if (!isSettingMode) {
                            lampControl("e3", "nn");
                        } else {
                            getSettingDialog(i);
                        }
                        break;
                    case 6:
                        if (!isSettingMode) {
                            lampControl("f3", "oo");
                        } else {
                            getSettingDialog(i);
                        }
                        break;
                    case 7:
                        if (!isSettingMode) {
                            lampControl("g3", "pp");
                        } else {
                            getSettingDialog(i);
                        }
                        break;
                    case 8:
                        if (!isSettingMode) {
                            lampControl("h3", "qq");
                        } else {
                            getSettingDialog(i);
                        }
                        break;
                    case 9:
                        if (!isSettingMode) {
                            lampControl("i3", "rr");
                        } else {
                            getSettingDialog(i);
                        }
                        break;
                    case 10:
                        if (!isSettingMode) {
                            lampControl("j3", "ss");
                        } else {
                            getSettingDialog(i);
                        }
                        break;
                    case 11:
                        if (!isSettingMode) {
                            lampControl("k3", "tt");
                        } else {
                            getSettingDialog(i);
                        }
                        break;
                    case 12:
                        if (!isSettingMode) {
                            lampControl("l3", "uu");
                        } else {
                            getSettingDialog(i);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }


    public void initLampName() {
        // Only the first row stored for hID is used. With no row, all names stay empty. The row is
        // read on the pool; the names go into the grid on the main thread.
        ThreadPoolUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<LampNameEntity> LampNameEntities = DeviceDatabase.getDatabase(LampActivity.this).getLampNameEntityDao().getLampName(hID);
                if(LampNameEntities.size()>0)
                {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.d(TAG,LampNameEntities.get(0).getALL());
                            // getsLamp1 to getsLamp12 fill indexes 0 to 11. Assigning into
                            // btn_name, rather than replacing the array, keeps the adapter's
                            // reference pointing at the new names.
                            btn_name[0] = LampNameEntities.get(0).getsLamp1();
                            btn_name[1] = LampNameEntities.get(0).getsLamp2();
                            btn_name[2] = LampNameEntities.get(0).getsLamp3();
                            btn_name[3] = LampNameEntities.get(0).getsLamp4();
                            btn_name[4] = LampNameEntities.get(0).getsLamp5();
                            btn_name[5] = LampNameEntities.get(0).getsLamp6();
                            btn_name[6] = LampNameEntities.get(0).getsLamp7();
                            btn_name[7] = LampNameEntities.get(0).getsLamp8();
                            btn_name[8] = LampNameEntities.get(0).getsLamp9();
                            btn_name[9] = LampNameEntities.get(0).getsLamp10();
                            btn_name[10] = LampNameEntities.get(0).getsLamp11();
                            btn_name[11] = LampNameEntities.get(0).getsLamp12();
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        });

    }

    public void saveLampName() {
        // The write runs on the pool, so on back it can still be running after finish().
        ThreadPoolUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The whole row is written, holding all twelve current names under hID. The
                // returned id is only logged.
                LampNameEntity entity = new LampNameEntity(hID,
                        btn_name[0], btn_name[1], btn_name[2], btn_name[3], btn_name[4], btn_name[5],
                        btn_name[6], btn_name[7], btn_name[8], btn_name[9], btn_name[10], btn_name[11]);
                long result = DeviceDatabase.getDatabase(LampActivity.this).getLampNameEntityDao().insert(entity);
                Log.d(TAG, "LampName Save result:\t" + result);
            }
        });
    }
    public void getSettingDialog(int i) {
        // The zero-based index goes into a static field before show. Each call overwrites it, so
        // it always names the latest tapped cell.
        LampNameSettingDialog.which = i;
        LampNameSettingDialog.getInstance().show(getSupportFragmentManager(), "LampSetting");
    }

    public void lampControl(final String command, final String value) {
        // On the pool thread the progress dialog is shown and a MySocketThread is created with the
        // command alone. The dialog is then dismissed after delayTime milliseconds, whether or not
        // a reply has come.
        ThreadPoolUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                UtilMessageDialog.setDialogFragment_progress(LampActivity.this, "提示", "控制中，請稍後...");
                new MySocketThread(mHandler,LampActivity.this,1,"lampCommand",command);

                try {
                    Thread.sleep(delayTime);
                    UtilMessageDialog.dismissDialogFragment();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    public void lampStatus()
    {
        // Sent once, from onCreate. The states stay zero until an AL: reply reaches onEvent.
        new MySocketThread(mHandler,this,1,"lampStatusCommand","");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Event.SendRecieve sr)
    {
        // Every SendRecieve event lands here, so the prefix and length test filters out replies
        // that are not lamp states.
        byte[]reply = sr.temp;
        // 回應格式 "AL:" 後接三個位元組，每個低 4 位元代表 4 盞燈的狀態
        if(reply.length >= 6&&reply[0] == 'A'&&reply[1] == 'L'&&reply[2] == ':')
        {
           // Masks are not shifted, so each value is 0 or the bit itself (1, 2, 4, 8), and the
           // adapter only tests for zero. A shorter reply is passed over. Example: reply[3] =
           // 0b0101 gives states[0..3] = 1, 0, 4, 0.
           states[0] = reply[3]&0b1;
           states[1] = reply[3]&0b10;
           states[2] = reply[3]&0b100;
           states[3] = reply[3]&0b1000;

           states[4] = reply[4]&0b1;
           states[5] = reply[4]&0b10;
           states[6] = reply[4]&0b100;
           states[7] = reply[4]&0b1000;

           states[8] = reply[5]&0b1;
           states[9] = reply[5]&0b10;
           states[10] = reply[5]&0b100;
           states[11] = reply[5]&0b1000;
            Log.d(TAG,Arrays.toString(states));
            // The adapter rebuilds its icons from states on each getView, so this refresh is what
            // shows the new on/off state.
            adapter.notifyDataSetChanged();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Event.LampSettignEvent lse)
    {
        // which indexes btn_name directly, so it must be 0 to 11. The name stays only in memory
        // until saveLampName runs on back.
        btn_name[lse.which] = lse.name;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.LampActivity_back) {
            // Saving, opening Activity_main_wh and finishing happen in this order here and in
            // onKeyDown, so both ways out keep the edited names.
            saveLampName();
            startActivity(new Intent().setClass(LampActivity.this, Activity_main_wh.class));
            finish();
        } else if (id == R.id.tv_lamp_setting) {
            TextView tv_lamp_setting = findViewById(R.id.tv_lamp_setting);
            // Leaving setting mode only restores the label. Names reach the database only through
            // saveLampName on back.
            if (isSettingMode) {
                isSettingMode = false;
                tv_lamp_setting.setTextColor(Color.WHITE);
                tv_lamp_setting.setText("設定");
            } else {
                isSettingMode = true;
                tv_lamp_setting.setTextColor(Color.RED);
                tv_lamp_setting.setText("儲存");
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                saveLampName();
                startActivity(new Intent().setClass(LampActivity.this, Activity_main_wh.class));
                finish();
                break;
            default:
                return super.onKeyDown(keyCode, event);


        }
        // Returning true marks the back key as handled, so the default back action does not also
        // run.
        return true;
    }
}
