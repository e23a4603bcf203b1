/*
 * Shows a dialog for changing or re-entering the camera's connection key, in one of three modes
 * picked by the tag given to show. show keeps the tag, createView inflates the layout and raises
 * the static flag, and onActivityCreated wires the two buttons and relabels the fields for the
 * mode. onClick checks the two entries and hands them to one of two PW_Setting overloads, which
 * both run on a thread pool. With the camera session and channel 0 connected, the key goes to the
 * device and then to the local database. In the key-error mode without a connection, only the
 * database record changes and the app returns to the device list.
 */
package com.ixbetro.smartcam.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.ixbetro.smartcam.R;
import com.ixbetro.smartcam.agreement.ThreadPoolUtil;
import com.ixbetro.smartcam.device.DeviceList;
import com.ixbetro.smartcam.event.Event;
import com.ixbetro.smartcam.room.DeviceDatabase;
import com.ixbetro.smartcam.room.DeviceEntity;
import com.ixbetro.smartcam.utilcode.util.RegexUtils;
import com.mylhyl.circledialog.AbsBaseCircleDialog;
import com.tutk.IOTC.AVIOCTRLDEFs;

import okhttp3.FormBody;

import org.greenrobot.eventbus.EventBus;

public class DeviceKeyChangeDialog extends AbsBaseCircleDialog implements View.OnClickListener {
    private String TAG="DeviceKeyChangeDialog";
    private FormBody requestBody;
    private DeviceEntity deviceEntity;
    private Context context;
    private String tag;
    DeviceKeyChangeDialog dialogFragment;
    /**
     * Static, so every instance shares it: it is true from createView until onDestroyView, and
     * other classes can read it to see whether a key dialog is showing.
     */
    public static boolean dkc_visbility = false;

    @Override
    public View createView(Context context, LayoutInflater inflater, ViewGroup parent) {
        // Kept for the key-error path, which passes it to the context overload of PW_Setting to
        // reach the database and start the device list.
        this.context=context;
        dkc_visbility = true;
        return inflater.inflate(R.layout.dialog_device_pw, parent, false);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // onActivityCreated and onClick both read this tag, so the dialog must be shown through
        // this method with a non-null tag, or contains will throw.
        this.tag = tag;
        super.show(manager, tag);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getView().findViewById(R.id.btnPW_Cancel).setOnClickListener(this);
        getView().findViewById(R.id.btnPW_Setting).setOnClickListener(this);
        // Modes are matched by substring and checked in this order; a tag matching none keeps the
        // layout's default labels. In this mode both fields take the new key, typed twice.
        if (tag.contains("FCDeviceKeyChange")) {
            ((EditText) getView().findViewById(R.id.et_PW_Old)).setHint("請輸入新金鑰");
            ((EditText) getView().findViewById(R.id.et_PW_New)).setHint("請再次輸入新金鑰");
            ((TextView) getView().findViewById(R.id.tv_davicekey_title)).setText("為保障設備連線安全性，請修改設備連線金鑰，並請妥善保管。");

        } else if (tag.contains("SCDeviceKeyChange")) {
            // This mode shows the old-key field, so the user enters the current key and then the
            // new one.
            getView().findViewById(R.id.til_PW_Old).setVisibility(View.VISIBLE);
            ((EditText) getView().findViewById(R.id.et_PW_Old)).setHint("請輸入原金鑰");
            ((EditText) getView().findViewById(R.id.et_PW_New)).setHint("請輸入新金鑰");
            ((TextView) getView().findViewById(R.id.tv_davicekey_title)).setText("請注意，此舉將會修改設備連線金鑰，如欲修改，請妥善保管。");

        } else if(tag.contains("DeviceKeyError")){
            // The error mode hides the old-key field, so only the new key field is used.
            getView().findViewById(R.id.til_PW_Old).setVisibility(View.GONE);
            ((TextView) getView().findViewById(R.id.tv_davicekey_title)).setText("雲主機連線金鑰錯誤\n主機拒絕連線，請輸入正確的金鑰。");
        }
    }

    @Override
    public void onDestroyView() {
        dkc_visbility = false;
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnPW_Cancel:
                // In the error mode the device has refused the key, so cancelling returns to the
                // device list instead of only closing.
                if (this.tag.contains("DeviceKeyError")) {
                    startActivity(new Intent().setClass(getContext(), DeviceList.class));
                }
                dismiss();
                break;
            case R.id.btnPW_Setting:
                Log.d(TAG,  "MyApplication.getCamera().isSessionConnected()-->"+ MyApplication.getCamera(TAG).isSessionConnected());
                Log.d(TAG,  "MyApplication.getCamera().isChannelConnected(0)-->"+MyApplication.getCamera(TAG).isChannelConnected(0));
                String oldKey=String.valueOf(((EditText)getView().findViewById(R.id.et_PW_Old)).getText());
                String newKey=String.valueOf(((EditText)getView().findViewById(R.id.et_PW_New)).getText());
                // A key is only sent to the device when both the session and channel 0 are
                // connected; otherwise only the error mode has a fallback, and the other modes do
                // nothing.
                if(MyApplication.getCamera(TAG).isSessionConnected()&&MyApplication.getCamera(TAG).isChannelConnected(0)){

                    ((EditText)getView().findViewById(R.id.et_PW_Old)).setText("");
                    ((EditText)getView().findViewById(R.id.et_PW_New)).setText("");

                    if (tag.contains("FCDeviceKeyChange")) {
                        // Here the old-key field holds the first copy of the new key. If both
                        // copies match, the camera's current password is sent as the old key; for
                        // example, typing "abc123" twice sends (current password, "abc123").
                        if (RegexUtils.isKey(oldKey ) && newKey.equals(oldKey)) {
                            PW_Setting(MyApplication.getCamera(TAG).getPassword(), newKey);
                        } else if (oldKey == null || newKey == null) {
                            ((TextView) getView().findViewById(R.id.tv_davicekey_msg)).setText("請輸入欲修改的新金鑰");
                        } else if (!newKey.equals(oldKey)) {
                            ((TextView) getView().findViewById(R.id.tv_davicekey_msg)).setText("兩次輸入的金鑰不相符");
                        } else if (!RegexUtils.isKey(newKey)) {
                            ((TextView) getView().findViewById(R.id.tv_davicekey_msg)).setText("請確認金鑰的長度需在6~8碼");
                        }


                    } else {
                        // In every mode other than the first-change mode, the typed old key must
                        // equal the password the camera object holds before the new key is
                        // checked.
                        if (oldKey.equals(MyApplication.getCamera(TAG).getPassword())) {
                            if(RegexUtils.isKey(oldKey)&&RegexUtils.isKey(newKey)){
                                PW_Setting(oldKey, newKey);
                            }else if(newKey == null || oldKey == null){
                                ((TextView) getView().findViewById(R.id.tv_davicekey_msg)).setText("請輸入欲修改設備的新舊金鑰");
                            }
                        } else {
                            ((TextView) getView().findViewById(R.id.tv_davicekey_msg)).setText("舊金鑰輸入錯誤");
                        }
                    }
                }else if(tag.contains("DeviceKeyError")){
                    // With no connection, the new key is only checked by isKey and then stored
                    // locally.
                    if (RegexUtils.isKey(newKey)) {
                        PW_Setting(context,newKey);
                    } else  {
                        ((TextView) getView().findViewById(R.id.tv_davicekey_msg)).setText("請輸入新的金鑰");
                    }
                }
                break;
        }
    }

    /**
     * Builds a new dialog rather than returning this one, turns off cancel on outside touch, and
     * keeps the result in the calling instance's field.
     */
    public DeviceKeyChangeDialog getInstance(){
        dialogFragment = new DeviceKeyChangeDialog();
        dialogFragment.setCanceledOnTouchOutside(false);

        return dialogFragment;
    }

    // Sends the new key to the connected camera, then stores it locally
    private void PW_Setting(String old, String next) {
        // Runs on the shared pool so the device request and the database write stay off the UI
        // thread.
        ThreadPoolUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (MyApplication.getCamera(TAG) != null) {
                        // Sends a set-password request on channel 0, built from the old and new
                        // keys.
                        MyApplication.getCamera(TAG).sendIOCtrl(0,
                                AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SETPASSWORD_REQ,
                                AVIOCTRLDEFs.SMsgAVIoctrlSetPasswdReq.parseContent(old, next));
                        // The stored record is changed right after the send, without waiting for
                        // any reply from the device.
                        DeviceEntity device= MyApplication.getDeviceEntity();
                        device.setcPW(next);
                        DeviceDatabase.getDatabase(getContext()).getDeviceEntityDao().updateDevice(device);
                        // Subscribers are told first that the key changed and then to act on the
                        // camera connection.
                        EventBus.getDefault().post(new Event.EventType(ResultCode.CHANGE_KEY_PW_OK));
                        EventBus.getDefault().post(new Event.EventType(Event.CAMERA_CONNECTION));
                        dismiss();
                    }
                } catch (Exception e) {
                    // A failure is only printed, so the dialog stays open and no event is posted.
                    e.printStackTrace();
                }
            }
        });
    }

    // Stores the key locally only and returns to the device list
    private void PW_Setting(Context context, String next) {
        ThreadPoolUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // No device call happens here; only the saved key changes before the app goes to
                // the device list through the stored context.
                DeviceEntity device= MyApplication.getDeviceEntity();
                device.setcPW(next);
                DeviceDatabase.getDatabase(context).getDeviceEntityDao().updateDevice(device);
                startActivity(new Intent().setClass(context, DeviceList.class));
                dismiss();
            }
        });
    }

}
