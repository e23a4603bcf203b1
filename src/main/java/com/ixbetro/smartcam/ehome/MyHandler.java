/*
 * Handles connection and relay messages for eHomeActivity on the main thread. Success and failure
 * messages switch the device-status icon and show a short progress dialog, which a shared runnable
 * dismisses 800 ms later. Relay replies are decoded from their fourth byte into three on/off
 * states that go to eHomeRelayStatus. Switch-reset messages set a single relay switch back to off.
 * Any exception, such as a cleared weak reference or a short reply, is caught and printed.
 */
package com.ixbetro.smartcam.ehome;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import ch.ielse.view.SwitchView;

import com.ixbetro.smartcam.R;
import com.ixbetro.smartcam.agreement.HexHelper;
import com.ixbetro.smartcam.util.ResultCode;
import com.ixbetro.smartcam.util.UtilMessageDialog;

import java.lang.ref.WeakReference;

class MyHandler extends Handler {
private final WeakReference<eHomeActivity> mActivity;

public  MyHandler(eHomeActivity activity) {
        mActivity = new WeakReference<eHomeActivity>(activity);
        }
/**
 * Dismisses whatever dialog UtilMessageDialog currently holds, which is not always the one shown
 * when it was posted.
 */
private Runnable runnable = new Runnable() {
        public void run() {

        try {
        UtilMessageDialog.dismissDialogFragment();
        }
        catch (Exception e) {
        e.printStackTrace();
        }
        }
        };
@Override
public void handleMessage(Message msg) {
        System.out.println(msg);
        try {
        switch (msg.what) {
default:
        break;

        case ResultCode.SEND_OK:
        mActivity.get().findViewById(R.id.main_device_status).setBackgroundResource(R.drawable.main_on);
        Log.d("eHomeActivity","連線成功");
        // The current dialog is closed first, so the success message replaces it.
        UtilMessageDialog.dismissDialogFragment();
        UtilMessageDialog.setDialogFragment_progress(mActivity.get(), "", "連線成功");
        postDelayed(runnable, 800);

        break;
        case ResultCode.SEND_RECIEVE:
        // msg.obj must be a byte array; anything else throws a ClassCastException, which the outer
        // catch takes.
        byte[] reply=((byte[])msg.obj);
        for(int x=0;x<reply.length;x++) {
        Log.d("測試"+x,String.valueOf(reply[x]));
        }
        // relay states are encoded as bits in the fourth byte
        if(reply[0]==82){
        // Bit 0 is the first relay, bit 1 the second and bit 2 the third. For example, 6 (binary
        // 110) turns the second and third on, and values outside 0–7, negative bytes included,
        // change nothing.
        switch (reply[3]){
         case 0:
             mActivity.get().eHomeRelayStatus(false,false,false);
        break;
        case 1:
            mActivity.get().eHomeRelayStatus(true,false,false);
        break;
        case 2:
            mActivity.get().eHomeRelayStatus(false,true,false);
        break;
        case 3:
            mActivity.get().eHomeRelayStatus(true,true,false);
        break;
        case 4:
            mActivity.get().eHomeRelayStatus(false,false,true);
        break;
        case 5:
            mActivity.get().eHomeRelayStatus(true,false,true);
        break;
        case 6:
            mActivity.get().eHomeRelayStatus(false,true,true);
        break;
        case 7:
            mActivity.get().eHomeRelayStatus(true,true,true);
        break;
        }
        }

            Log.d("eHomeActivity", "回應" + HexHelper.bytesToHex(reply));

        break;
        case ResultCode.SEND_FAILED:
            // The failure dialog uses the sender's "title" when it is present and the fixed
            // network warning otherwise.
            Bundle bundle = msg.getData();
            String title = bundle.getString("title");
            if(title==null){

                title = "主機連線異常，請確認網路狀態";
            }
            Log.d("eHomeActivity", title);
            mActivity.get().findViewById(R.id.main_device_status).setBackgroundResource(R.drawable.main_off);
            UtilMessageDialog.dismissDialogFragment();
            UtilMessageDialog.setDialogFragment_progress(mActivity.get(), "", title);
            postDelayed(runnable, 800);
            break;
        // These five cases differ only in which switch view they turn off.
        case ResultCode.CHANGE_SWITCH_3://未收到回應，進行開關復歸
            ((SwitchView) mActivity.get().findViewById(R.id.button_relay3)).toggleSwitch(false);
        break;
        case ResultCode.CHANGE_SWITCH_4://未收到回應，進行開關復歸
            ((SwitchView) mActivity.get().findViewById(R.id.button_relay4)).toggleSwitch(false);
        break;
        case ResultCode.CHANGE_SWITCH_5://未收到回應，進行開關復歸
            ((SwitchView) mActivity.get().findViewById(R.id.button_relay5)).toggleSwitch(false);
        break;
        case ResultCode.CHANGE_SWITCH_6://未收到回應，進行開關復歸
            ((SwitchView) mActivity.get().findViewById(R.id.button_relay6)).toggleSwitch(false);
        break;
        case ResultCode.CHANGE_SWITCH_SAVEPOWER://未收到回應，進行開關復歸
            ((SwitchView) mActivity.get().findViewById(R.id.button_relay_SavePower)).toggleSwitch(false);
        break;
        }
        }
        catch (Exception e) {
        e.printStackTrace();
        }
        }//end of handleMessage


}
