/*
 * Shows a dialog of relay buttons and sends relay commands through MySocketThread, in one of two
 * modes chosen by whether the fragment tag contains "中央監控". In that mode all eight buttons go
 * through onClick as "CM_Relay" commands, and status replies are only decoded into
 * all_realy_status. In the other mode relay1, relay2 and SavePower toggle a Boolean kept in the
 * view tag, and relay3 to relay6 send one-shot string commands. Each command in that mode is
 * followed by a status query, and the reply comes back as an EventBus event whose byte 3 redraws
 * the three toggles. Display labels come from the Room database on a pool thread, and the bus
 * subscription lasts from createView until the view is destroyed.
 */
package com.ixbetro.smartcam.camera;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import ch.ielse.view.SwitchView;

import com.ixbetro.smartcam.R;
import com.ixbetro.smartcam.agreement.HexHelper;
import com.ixbetro.smartcam.agreement.MySocketThread;
import com.ixbetro.smartcam.agreement.ThreadPoolUtil;
import com.ixbetro.smartcam.event.Event;
import com.ixbetro.smartcam.room.DeviceDatabase;
import com.ixbetro.smartcam.room.eHomeNameEntity;
import com.ixbetro.smartcam.util.MyApplication;
import com.mylhyl.circledialog.AbsBaseCircleDialog;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class eHomeCtlDialog extends AbsBaseCircleDialog implements View.OnClickListener {
    private static String TAG = "eHomeCtlDialog";

    /**
     * Holds the fragment tag read in createView. Every mode check tests whether it contains
     * "中央監控", so it must be set before onActivityCreated, changeDraw or any reply handler runs.
     */
    private String type;
    private eHomeNameEntity eHomeNameEntity;
    /**
     * Read once in createView and passed with every "CM_Relay" command.
     */
    private String wiegand;
    /**
     * Set in createView. The socket threads use it, and changeDraw uses it to resolve drawables
     * and colours.
     */
    private Context context;
    /**
     * Holds one flag per relay, decoded from the last central-mode status reply. It is only
     * written and logged here, never drawn.
     */
    private boolean[] all_realy_status = new boolean[8];
    /**
     * Entry i has only bit i set, so masking the status byte with bitMask[i] isolates relay i.
     */
    private byte[] bitMask = {0x01, 0x02, 0x04, 0x08, 0x10, 0x20, 0x40, (byte) 0x80};
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        // onDestroyView has normally unregistered already, and this check skips a second
        // unregister.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public View createView(Context context, LayoutInflater inflater, ViewGroup container) {
        // The tag given when the dialog was shown fixes the mode for the dialog's whole life.
        type = getTag();
        this.context = context;
        wiegand = MyApplication.getWeigent(context);
        //Register event bus
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // With attachToRoot true, inflate adds the layout to container and returns container
        // itself when it is non-null.
        return inflater.inflate(R.layout.activity_ehome, container, true);
    }

    @Override
    public void onClick(View v) {
        // Used only in central mode, where onActivityCreated registers this listener for all eight
        // buttons. Each button maps to an odd code: 1 for SavePower and 3 to 15 for relay1 to
        // relay7. For example, button_relay2 gives 5, and a view outside the switch leaves 0.
        int wherePush = 0;
        Log.d("test", "eHome Tag->" + v.getTag());
        switch (v.getId()) {
            case R.id.button_relay_SavePower:
                wherePush = 1;
                break;
            case R.id.button_relay1:
                wherePush = 3;
                break;
            case R.id.button_relay2:
                wherePush = 5;
                break;
            case R.id.button_relay3:
                wherePush = 7;
                break;
            case R.id.button_relay4:
                wherePush = 9;
                break;
            case R.id.button_relay5:
                wherePush = 11;
                break;
            case R.id.button_relay6:
                wherePush = 13;
                break;
            case R.id.button_relay7:
                wherePush = 15;
                break;
        }
        // Passes the code together with 0x01 and wiegand. No tag, drawing or status query follows
        // in this mode.
        new MySocketThread(CameraActivity_gridview.mHandler, context, 1, "CM_Relay", (byte) 0x01, (byte) wherePush, wiegand);
    }

    /**
     * Loads the display names on a pool thread for the current gethID() and sets the labels on the
     * main thread. The first stored row wins. Without one, defaults are used: eight names in
     * "中央監控" mode, six otherwise. Exceptions of the load are printed and leave the labels
     * unchanged.
     */
    private void loadeHomeName() {
        ThreadPoolUtil.getInstance().execute(() -> {
            try {
                // The database query stays on the pool thread. The labels are set only inside
                // post, because views may be changed only on the main thread.
                List<eHomeNameEntity> entityData = DeviceDatabase.getDatabase(getContext()).geteHomeNameEntityDao().geteHomeName(MyApplication.gethID());
                getView().post(() -> {
                    if (type.contains("中央監控")) {
                        if (entityData.size() > 0) {
                            eHomeNameEntity = entityData.get(0);
                        } else {
                            eHomeNameEntity = new eHomeNameEntity(MyApplication.gethID(), "公設1", "公設2", "公設3", "公設4", "公設5", "公設6", "公設7", "公設8");
                        }
                        ((TextView) getView().findViewById(R.id.eHome_textview_SavePower)).setText(eHomeNameEntity.getSeHome1());
                        ((TextView) getView().findViewById(R.id.eHome_textview1)).setText(eHomeNameEntity.getSeHome2());
                        ((TextView) getView().findViewById(R.id.eHome_textview2)).setText(eHomeNameEntity.getSeHome3());
                        ((TextView) getView().findViewById(R.id.eHome_textview3)).setText(eHomeNameEntity.getSeHome4());
                        ((TextView) getView().findViewById(R.id.eHome_textview4)).setText(eHomeNameEntity.getSeHome5());
                        ((TextView) getView().findViewById(R.id.eHome_textview5)).setText(eHomeNameEntity.getSeHome6());
                        ((TextView) getView().findViewById(R.id.eHome_textview6)).setText(eHomeNameEntity.getSeHome7());
                        ((TextView) getView().findViewById(R.id.eHome_textview7)).setText(eHomeNameEntity.getSeHome8());
                    } else {
                        if (entityData.size() > 0) {
                            eHomeNameEntity = entityData.get(0);
                        } else {
                            eHomeNameEntity = new eHomeNameEntity(MyApplication.gethID(), "預留1", "預留2", "預留3", "預留4", "預留5", "預留6");
                        }
                        ((TextView) getView().findViewById(R.id.eHome_textview1)).setText(eHomeNameEntity.getSeHome1());
                        ((TextView) getView().findViewById(R.id.eHome_textview2)).setText(eHomeNameEntity.getSeHome2());
                        ((TextView) getView().findViewById(R.id.eHome_textview3)).setText(eHomeNameEntity.getSeHome3());
                        ((TextView) getView().findViewById(R.id.eHome_textview4)).setText(eHomeNameEntity.getSeHome4());
                        ((TextView) getView().findViewById(R.id.eHome_textview5)).setText(eHomeNameEntity.getSeHome5());
                        ((TextView) getView().findViewById(R.id.eHome_textview6)).setText(eHomeNameEntity.getSeHome6());
                    }
                });
                // The switch tags are not reset here: eHomeRelay_CM has set them, and the device's
                // status reply may already have set them from the device.
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // All tags must be false before any toggle listener runs, because those listeners unbox
        // getTag() to boolean and a null tag would throw.
        eHomeRelay_CM();
        // Loading is asynchronous, so the labels can appear after the listeners below are already
        // active.
        loadeHomeName();

        // Central mode shows linearlayout_cm and hands all eight buttons to onClick. The other
        // mode wires its own listeners for SavePower and relay1 to relay6, and leaves
        // button_relay7 without one.
        if (type.contains("中央監控")) {
            getView().findViewById(R.id.linearlayout_cm).setVisibility(View.VISIBLE);
            (getView().findViewById(R.id.button_relay_SavePower)).setOnClickListener(this);
            (getView().findViewById(R.id.button_relay1)).setOnClickListener(this);
            (getView().findViewById(R.id.button_relay2)).setOnClickListener(this);
            (getView().findViewById(R.id.button_relay3)).setOnClickListener(this);
            (getView().findViewById(R.id.button_relay4)).setOnClickListener(this);
            (getView().findViewById(R.id.button_relay5)).setOnClickListener(this);
            (getView().findViewById(R.id.button_relay6)).setOnClickListener(this);
            (getView().findViewById(R.id.button_relay7)).setOnClickListener(this);
        } else {
            (getView().findViewById(R.id.button_relay_SavePower)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The Boolean tag is the local on/off state. When off, a click sends "043511"
                    // and marks it on; when on, it sends "043510" and marks it off. The drawing
                    // changes at once, and the status reply corrects it later.
                    if (!((boolean) getView().findViewById(R.id.button_relay_SavePower).getTag())) {
                        getView().findViewById(R.id.button_relay_SavePower).setTag(true);
                        changeDraw(getView().findViewById(R.id.button_relay_SavePower), true);
                        // Uses the application context here, while the other buttons use the
                        // context field.
                        new MySocketThread(CameraActivity_gridview.mHandler, MyApplication.getContext(), 1, "stringCommand", "043511");
                        delayAskEhomeStatus();
                    } else {
                        getView().findViewById(R.id.button_relay_SavePower).setTag(false);
                        changeDraw(getView().findViewById(R.id.button_relay_SavePower), false);
                        new MySocketThread(CameraActivity_gridview.mHandler, MyApplication.getContext(), 1, "stringCommand", "043510");
                        delayAskEhomeStatus();
                    }
                }
            });
            (getView().findViewById(R.id.button_relay1)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Follows the same toggle pattern as SavePower: "043501" when turning on and
                    // "043502" when turning off.
                    if (!((boolean) getView().findViewById(R.id.button_relay1).getTag())) {
                        getView().findViewById(R.id.button_relay1).setTag(true);
                        changeDraw(getView().findViewById(R.id.button_relay1), true);
                        new MySocketThread(CameraActivity_gridview.mHandler, context, 1, "stringCommand", "043501");
                        delayAskEhomeStatus();
                    } else {
                        getView().findViewById(R.id.button_relay1).setTag(false);
                        changeDraw(getView().findViewById(R.id.button_relay1), false);
                        new MySocketThread(CameraActivity_gridview.mHandler, context, 1, "stringCommand", "043502");
                        delayAskEhomeStatus();
                    }
                }
            });
            (getView().findViewById(R.id.button_relay2)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends "043503" to turn on and "043504" to turn off.
                    if (!((boolean) getView().findViewById(R.id.button_relay2).getTag())) {
                        getView().findViewById(R.id.button_relay2).setTag(true);
                        changeDraw(getView().findViewById(R.id.button_relay2), true);
                        new MySocketThread(CameraActivity_gridview.mHandler, context, 1, "stringCommand", "043503");
                        delayAskEhomeStatus();
                    } else {
                        getView().findViewById(R.id.button_relay2).setTag(false);
                        changeDraw(getView().findViewById(R.id.button_relay2), false);
                        new MySocketThread(CameraActivity_gridview.mHandler, context, 1, "stringCommand", "043504");
                        delayAskEhomeStatus();
                    }
                }
            });
            (getView().findViewById(R.id.button_relay3)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Buttons relay3 to relay6 keep no state. Each click sends one fixed command
                    // ("043505", "043507", "043509" or "04350b") and then asks for status.
                    new MySocketThread(CameraActivity_gridview.mHandler, context, 1, "stringCommand", "043505");
                    delayAskEhomeStatus();
                }
            });
            (getView().findViewById(R.id.button_relay4)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new MySocketThread(CameraActivity_gridview.mHandler, context, 1, "stringCommand", "043507");
                    delayAskEhomeStatus();
                }
            });
            (getView().findViewById(R.id.button_relay5)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new MySocketThread(CameraActivity_gridview.mHandler, context, 1, "stringCommand", "043509");
                    delayAskEhomeStatus();
                }
            });
            (getView().findViewById(R.id.button_relay6)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new MySocketThread(CameraActivity_gridview.mHandler, context, 1, "stringCommand", "04350b");
                    delayAskEhomeStatus();
                }
            });
        }

        (getView().findViewById(R.id.eHome_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("eHomeDialog", "dismiss");
                // Sends "0" before closing. dismissAllowingStateLoss lets the dismiss go through
                // even after the host's state has been saved.
                new MySocketThread(CameraActivity_gridview.mHandler, context, 1, "stringCommand", "0");
                dismissAllowingStateLoss();
            }
        });

        // Asks the device for its current state, so the reply can redraw the toggles to match it.
        CheckeHOMEStatus();
    }

    /**
     * Builds a new dialog on every call. The synchronized keyword does not make it a shared
     * instance.
     */
    public static synchronized eHomeCtlDialog getInstance() {
        eHomeCtlDialog eHomeDialog = new eHomeCtlDialog();
        eHomeDialog.setCanceledOnTouchOutside(true);//點擊外部取消對話框
        eHomeDialog.setBackgroundColor(Color.WHITE);
        return eHomeDialog;
    }

    private void changeDraw(Button btn, boolean status) {
        // Only the non-central mode is redrawn. Both states keep the same background and text, so
        // on and off differ only by text colour: white when on, the ActionBar colour when off.
        if (!type.contains("中央監控")) {
            if (status == false) {
                btn.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_before));
                btn.setTextColor(ContextCompat.getColor(context, R.color.ActionBar));
                btn.setText("開啟/關閉");
            } else {
                btn.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_before));
                btn.setTextColor(Color.WHITE);
                btn.setText("開啟/關閉");
            }
        }
    }

    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Runs on the looper of the thread that created the Handler in delayAskEhomeStatus.
            // For the click listeners that is the main thread, so the 100 ms sleep holds that
            // thread before the status query goes out.
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            CheckeHOMEStatus();
        }
    };

    public void delayAskEhomeStatus() {
        try {
            // new Handler() binds to the calling thread's looper and throws if that thread has
            // none; the catch prints that exception.
            new Handler().post(runnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void CheckeHOMEStatus() {
        // The reply reaches onEvent(SendRecieve). In the non-central mode, its byte 3 redraws
        // relay1, relay2 and SavePower.
        new MySocketThread(CameraActivity_gridview.mHandler, context, 1, "stringCommand", "044152");
    }

    public void ChangeSwitch(final int who) {
        try {
            // Waits 2 s on a pool thread, then posts an eHomeDialogEvent. A who of 3 to 6 maps to
            // 30 to 33 (for example 5 gives 32); any other who gives 0, which onEvent ignores.
            ThreadPoolUtil.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(2000);
                        EventBus.getDefault().post(new Event.eHomeDialogEvent(Select_Switch(who)));
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                private int Select_Switch(int who) {
                    int whichSwitch = 0;
                    switch (who) {
                        case 3:
                            whichSwitch = 30;
                            break;
                        case 4:
                            whichSwitch = 31;
                            break;
                        case 5:
                            whichSwitch = 32;
                            break;
                        case 6:
                            whichSwitch = 33;
                            break;
                    }
                    return whichSwitch;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters without a check. onDestroy then finds the dialog unregistered and skips its
        // own call.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Event.eHomeDialogEvent eHomeDialogEvent) {
        // Delivered on the main thread. Each code turns one SwitchView off: 30 to 33 for relay3 to
        // relay6 and 34 for SavePower. Any other code does nothing.
        switch (eHomeDialogEvent.who) {
            case 30:
                ((SwitchView) getView().findViewById(R.id.button_relay3)).toggleSwitch(false);
                break;
            case 31:
                ((SwitchView) getView().findViewById(R.id.button_relay4)).toggleSwitch(false);
                break;
            case 32:
                ((SwitchView) getView().findViewById(R.id.button_relay5)).toggleSwitch(false);
                break;
            case 33:
                ((SwitchView) getView().findViewById(R.id.button_relay6)).toggleSwitch(false);
                break;
            case 34:
                ((SwitchView) getView().findViewById(R.id.button_relay_SavePower)).toggleSwitch(false);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Event.SendRecieve sendRecieve) {
        byte[] temp = sendRecieve.temp;
        // The hex text is used only for the substring test below; the other checks read the raw
        // bytes.
        String recieve = HexHelper.bytesToHex(temp);
        if (type.contains("中央監控")) {
            // Matches "73743A" anywhere in the hex text. The reply then needs at least seven
            // bytes, since byte 6 holds the relay bits.
            if (recieve.contains("73743A")) {
                Log.d(TAG, "/*****詢問各區域接點(AIO)狀態*****/");
                Log.d(TAG, "區域=>" + temp[3]);
                Log.d(TAG, "類型=>" + temp[4]);
                byte relayStatus = temp[6];
                Log.d(TAG, "接點 0=Low態 ");
                // For example, a relayStatus of 0x05 sets indices 0 and 2 to true and leaves the
                // others false.
                for (int i = 0; i < 8; i++) {
                    all_realy_status[i] = (bitMask[i] & relayStatus) > 0;
                }
                Log.d(TAG, Arrays.toString(all_realy_status));
                Log.d(TAG, "/**************************/");
            }
        }
        if (!type.contains("中央監控")) {
            // A reply starting with 0x52 carries three toggle bits in byte 3: bit 0 for relay1,
            // bit 1 for relay2 and bit 2 for SavePower. For example, 5 (binary 101) turns relay1
            // and SavePower on and relay2 off. Values outside 0 to 7 leave the buttons unchanged.
            if (temp[0] == 0x52) {
                switch (temp[3]) {
                    case 0:
                        eHomeRelayStatus_btn(false, false, false);
                        break;
                    case 1:
                        eHomeRelayStatus_btn(true, false, false);
                        break;
                    case 2:
                        eHomeRelayStatus_btn(false, true, false);
                        break;
                    case 3:
                        eHomeRelayStatus_btn(true, true, false);
                        break;
                    case 4:
                        eHomeRelayStatus_btn(false, false, true);
                        break;
                    case 5:
                        eHomeRelayStatus_btn(true, false, true);
                        break;
                    case 6:
                        eHomeRelayStatus_btn(false, true, true);
                        break;
                    case 7:
                        eHomeRelayStatus_btn(true, true, true);
                        break;
                }
            }
        }
    }

    /**
     * Sets each tag together with its drawing, so the next click toggles from the state the device
     * reported rather than from the last local click.
     */
    public void eHomeRelayStatus_btn(boolean relay1On, boolean relay2On, boolean savePowerOn) {
        Button relay1 = getView().findViewById(R.id.button_relay1);
        Button relay2 = getView().findViewById(R.id.button_relay2);
        Button savePower = getView().findViewById(R.id.button_relay_SavePower);
        if (relay1On) {
            relay1.setTag(true);
            changeDraw(relay1, true);
        } else {
            relay1.setTag(false);
            changeDraw(relay1, false);
        }
        if (relay2On) {
            relay2.setTag(true);
            changeDraw(relay2, true);
        } else {
            relay2.setTag(false);
            changeDraw(relay2, false);
        }
        if (savePowerOn) {
            savePower.setTag(true);
            changeDraw(savePower, true);
        } else {
            savePower.setTag(false);
            changeDraw(savePower, false);
        }
    }

    /**
     * Called first in onActivityCreated, before any listener or status reply can read a tag.
     */
    private void eHomeRelay_CM() {
        //開關初始化歸false
        (getView().findViewById(R.id.button_relay_SavePower)).setTag(false);
        (getView().findViewById(R.id.button_relay1)).setTag(false);
        (getView().findViewById(R.id.button_relay2)).setTag(false);
        (getView().findViewById(R.id.button_relay3)).setTag(false);
        (getView().findViewById(R.id.button_relay4)).setTag(false);
        (getView().findViewById(R.id.button_relay5)).setTag(false);
        (getView().findViewById(R.id.button_relay6)).setTag(false);
        (getView().findViewById(R.id.button_relay7)).setTag(false);

    }

    private void eHomeRelayName_CM() {
        ThreadPoolUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {

            }
        });
    }
}
