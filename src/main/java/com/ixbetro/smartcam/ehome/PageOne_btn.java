/*
 * Builds the eHome control page: it inflates the relay layout, fills its six name labels from the
 * local database, and sends a command string through MySocketThread whenever a relay or
 * power-saving button is pressed. Each press posts DELAY_DIALOG_OPEN on EventBus, sends its
 * command, then has a pool thread wait 1.5 s and call CheckeHOMEStatus, which tries to dismiss the
 * dialog and sends the status query. The first two relay buttons and the power-saving button keep
 * an on/off Boolean in their view tag, and that tag picks both the command and the drawable. The
 * other four buttons send one fixed command each. cycleAskeHomeStatus repeats the status query on
 * a Timer.
 */
package com.ixbetro.smartcam.ehome;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ixbetro.smartcam.R;
import com.ixbetro.smartcam.agreement.MySocketThread;
import com.ixbetro.smartcam.agreement.ThreadPoolUtil;
import com.ixbetro.smartcam.event.Event;
import com.ixbetro.smartcam.room.DeviceDatabase;
import com.ixbetro.smartcam.room.eHomeNameEntity;
import com.ixbetro.smartcam.util.MyApplication;
import com.ixbetro.smartcam.util.ResultCode;
import com.ixbetro.smartcam.util.UtilMessageDialog;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class PageOne_btn extends PageView {

    private final String TAG = "eHomeActivity_tabs_pOne";
    private Handler mHandler;
    private Context context;
    private Timer timer;
    private final View view;
    private final String deviceID;
    /**
     * Written on a pool thread by loadeHomeName and read back inside the runnable it posts to the
     * view.
     */
    private eHomeNameEntity eHomeNameEntity;
    private String type;
    /**
     * The polling task most recently started by cycleAskeHomeStatus; cycleTask cancels through
     * this field once its count runs out.
     */
    private cycleTask alarmTask;

    @SuppressLint({"ClickableViewAccessibility", "HardwareIds"})
    public PageOne_btn(final Context context, final Handler handler) {
        super(context, handler);
        mHandler = handler;
        this.context = context;
        // Gives the inflater a parent to build layout parameters from the XML root; inflate is
        // called with attachToRoot false, so this parent is never attached and its empty onLayout
        // is never used.
        ViewGroup parentView = new ViewGroup(context) {
            @Override
            protected void onLayout(boolean changed, int l, int t, int r, int b) { }
        };

        view = LayoutInflater.from(context).inflate(R.layout.activity_ehome, parentView, false);
        // Returns at once; the labels change only after the database lookup finishes on another
        // thread.
        loadeHomeName();
        deviceID = PreferenceManager.getDefaultSharedPreferences(context).getString("DEVICE_ID", "");
        Button btn_dismisDialog = view.findViewById(R.id.eHome_cancel);
        // GONE also removes the button's space from the layout, not just its drawing.
        btn_dismisDialog.setVisibility(GONE);

        //省電
        view.findViewById(R.id.button_relay_SavePower).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Announces DELAY_DIALOG_OPEN to EventBus subscribers before sending;
                // CheckeHOMEStatus later calls dismissDialogFragment.
                EventBus.getDefault().post(new Event.EventType(ResultCode.DELAY_DIALOG_OPEN));
                // The tag holds the state this page last sent, not one read from the device; it is
                // set to false at the end of the constructor, because a null tag would fail this
                // unboxing cast.
                if (!(boolean)view.findViewById(R.id.button_relay_SavePower).getTag()) {      //打開省電
                    Log.d(TAG,"開啟省電");
                    view.findViewById(R.id.button_relay_SavePower).setTag(true);
                    changeDraw(view.findViewById(R.id.button_relay_SavePower), true);
                    // The command goes out through a MySocketThread built with mHandler and the
                    // context, and no reference to it is kept; switching power saving on sends
                    // 043511, switching it off sends 043510.
                    new MySocketThread(mHandler, context, 1, "stringCommand", "043511");
                    // Queues a status query about 1.5 s after this command.
                    delayAskEhomeStatus();

                } else {    //關閉省電
                    Log.d(TAG,"關閉省電");
                    view.findViewById(R.id.button_relay_SavePower).setTag(false);
                    changeDraw(view.findViewById(R.id.button_relay_SavePower), false);
                    new MySocketThread(mHandler, context, 1, "stringCommand", "043510");
                    delayAskEhomeStatus();
                }
            }
        });

        view.findViewById(R.id.button_relay1).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new Event.EventType(ResultCode.DELAY_DIALOG_OPEN));
                // Same tag toggle as power saving: a false tag becomes true and sends 043501, a
                // true tag becomes false and sends 043502.
                if (!(boolean)view.findViewById(R.id.button_relay1).getTag()) {
                    view.findViewById(R.id.button_relay1).setTag(true);
                    changeDraw(view.findViewById(R.id.button_relay1), true);
                    new MySocketThread(mHandler, context, 1, "stringCommand", "043501");
                    delayAskEhomeStatus();

                } else {
                    view.findViewById(R.id.button_relay1).setTag(false);
                    changeDraw(view.findViewById(R.id.button_relay1), false);
                    new MySocketThread(mHandler, context, 1, "stringCommand", "043502");
                    delayAskEhomeStatus();
                }
            }
        });

        view.findViewById(R.id.button_relay2).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new Event.EventType(ResultCode.DELAY_DIALOG_OPEN));
                // The second relay pairs 043503 for switching on with 043504 for switching off.
                if (!(boolean)view.findViewById(R.id.button_relay2).getTag()) {
                    view.findViewById(R.id.button_relay2).setTag(true);
                    changeDraw(view.findViewById(R.id.button_relay2), true);
                    new MySocketThread(mHandler, context, 1, "stringCommand", "043503");
                    delayAskEhomeStatus();

                } else {
                    view.findViewById(R.id.button_relay2).setTag(false);
                    changeDraw(view.findViewById(R.id.button_relay2), false);
                    new MySocketThread(mHandler, context, 1, "stringCommand", "043504");
                    delayAskEhomeStatus();
                }
            }
        });

        view.findViewById(R.id.button_relay3).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new Event.EventType(ResultCode.DELAY_DIALOG_OPEN));
                // Relays 3 to 6 keep no tag and no drawable state, so each press sends the same
                // string (043505 here) no matter how often it was pressed before.
                new MySocketThread(mHandler, context, 1, "stringCommand", "043505");
                delayAskEhomeStatus();
            }
        });

        view.findViewById(R.id.button_relay4).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new Event.EventType(ResultCode.DELAY_DIALOG_OPEN));
                new MySocketThread(mHandler, context, 1, "stringCommand", "043507");
                delayAskEhomeStatus();
            }
        });

        view.findViewById(R.id.button_relay5).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new Event.EventType(ResultCode.DELAY_DIALOG_OPEN));
                new MySocketThread(mHandler, context, 1, "stringCommand", "043509");
                delayAskEhomeStatus();
            }
        });

        view.findViewById(R.id.button_relay6).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new Event.EventType(ResultCode.DELAY_DIALOG_OPEN));
                new MySocketThread(mHandler, context, 1, "stringCommand", "04350b");
                delayAskEhomeStatus();
            }
        });
        addView(view);
        // Set only after addView, when findViewById on this page reaches into the inflated layout;
        // every toggle listener above unboxes these tags, so they must be non-null before the
        // first click.
        findViewById(R.id.button_relay1).setTag(false);
        findViewById(R.id.button_relay2).setTag(false);
        findViewById(R.id.button_relay_SavePower).setTag(false);
        // Asks for the device status as soon as the page is built, with no 1.5 s delay.
        CheckeHOMEStatus();
    }

    public void refresh() { }
    /**
     * Only restyles the button: on gives btn_after with white text, off gives btn_before with the
     * ActionBar color. The label is the same in both states, and the caller sets the tag.
     */
    private void changeDraw(Button btn, boolean isOn) {
        if (!isOn) {
            btn.setBackground(getResources().getDrawable(R.drawable.btn_before));
            btn.setTextColor(getResources().getColor(R.color.ActionBar));
            btn.setText("開啟/關閉");
        } else {
            btn.setBackground(getResources().getDrawable(R.drawable.btn_after));
            btn.setTextColor(Color.WHITE);
            btn.setText("開啟/關閉");
        }
    }
    /**
     * Queries on a ThreadPoolUtil thread, since Room by default rejects queries on the main
     * thread.
     */
    private void loadeHomeName() {
        ThreadPoolUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    List<com.ixbetro.smartcam.room.eHomeNameEntity> rows =  DeviceDatabase.getDatabase(getContext()).geteHomeNameEntityDao().geteHomeName(MyApplication.gethID());
                    // Only the first matching row is used; with none, six placeholder names are
                    // built in memory and this method writes nothing back to the database.
                    if (rows.size() > 0) {
                        eHomeNameEntity = rows.get(0);
                    } else {   //無預設資料插入
                        eHomeNameEntity = new eHomeNameEntity(MyApplication.gethID(), "預留1", "預留2", "預留3", "預留4", "預留5", "預留6");
                    }
                    // Views are touched on their own thread; posted, the stored names follow the
                    // preference labels set while the page was built.
                    view.post(() -> {
                        ((TextView) view.findViewById(R.id.eHome_textview1)).setText(eHomeNameEntity.getSeHome1());
                        ((TextView) view.findViewById(R.id.eHome_textview2)).setText(eHomeNameEntity.getSeHome2());
                        ((TextView) view.findViewById(R.id.eHome_textview3)).setText(eHomeNameEntity.getSeHome3());
                        ((TextView) view.findViewById(R.id.eHome_textview4)).setText(eHomeNameEntity.getSeHome4());
                        ((TextView) view.findViewById(R.id.eHome_textview5)).setText(eHomeNameEntity.getSeHome5());
                        ((TextView) view.findViewById(R.id.eHome_textview6)).setText(eHomeNameEntity.getSeHome6());
                    });
                } catch (Exception e) {
                    // A failed query skips the post, so the labels keep the text the layout gave
                    // them.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sets only clickability: a false flag makes that button ignore taps, while its tag and
     * drawable keep whatever this page last applied. Like any view change, it must run on the UI
     * thread.
     */
    public void eHomeRelayStatus(boolean relay1, boolean relay2, boolean relaySavePower) {

        final Button btn_relay1 = findViewById(R.id.button_relay1);
        final Button btn_relay2 = findViewById(R.id.button_relay2);
        final Button btn_relaySavePower = findViewById(R.id.button_relay_SavePower);
        if (relay1) { //開啟狀態
            btn_relay1.setClickable(true);
        } else {    //關閉狀態
            btn_relay1.setClickable(false);
        }
        if (relay2) { //開啟狀態
            btn_relay2.setClickable(true);
        } else {    //關閉狀態
            btn_relay2.setClickable(false);
        }
        if (relaySavePower) { //開啟狀態
            btn_relaySavePower.setClickable(true);
        } else {    //關閉狀態
            btn_relaySavePower.setClickable(false);
        }

    }

    /**
     * Waits on a pool thread, not the caller's, so a click handler returns at once. Example: two
     * presses 500 ms apart give two queries, about 1500 ms and 2000 ms after the first press.
     */
    public void delayAskEhomeStatus() {
        try {
            Log.d(TAG, "延時詢問eHOME狀態");
            ThreadPoolUtil.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1500);
                        CheckeHOMEStatus();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * In this class the constructor, delayAskEhomeStatus and cycleTask call this, from the UI
     * thread, a pool thread and the Timer thread respectively.
     */
    public void CheckeHOMEStatus() {
        Log.d(TAG, "詢問eHome目前狀態");
        // The dismissal is guarded so that a failure there still lets the status query below go
        // out.
        try {
            UtilMessageDialog.dismissDialogFragment();
        } catch (Exception e) {
            e.printStackTrace();
        }
        new MySocketThread(mHandler, context, 1, "stringCommand", "044152");
    }
    /**
     * Each call makes a new Timer and task and overwrites both fields. The 1500 ms start and 5000
     * ms period use fixed-delay scheduling, so a late run pushes the later ones back.
     */
    public void cycleAskeHomeStatus() {
        Log.d(TAG, "輪巡詢問eHOME狀態(cycleAskeHomeStatus)開始");
        timer = new Timer();
        alarmTask = new cycleTask();
        timer.schedule(alarmTask,1500, 5000);
    }
    /**
     * Limits polling to 13 queries: count is checked before it is incremented, so runs with count
     * 0 to 12 each query (logged as 1 to 13), and the 14th run cancels the task.
     */
    public class cycleTask extends TimerTask
    {

        int count = 0;
        public void run() {
            if (  count  <= 12) {
                try {
                    // The sleep holds the Timer thread, so the first query goes out about 3.5 s
                    // after cycleAskeHomeStatus and later ones roughly every 5 s.
                    Thread.sleep(2000);
                    count ++;
                    Log.d(TAG, "輪巡eHOME狀態 次數:第" + count + "次");
                    CheckeHOMEStatus();
                } catch (Exception e) {
                    e.printStackTrace();
                }


            } else {
                // Cancels the task held in alarmTask, which is the one created by the latest
                // cycleAskeHomeStatus call.
                if (alarmTask!= null) {
                    alarmTask.cancel();
                }
            }
        }
    }
}
