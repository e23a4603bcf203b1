/*
 * Drives a SafeSettingActivity's alarm-settings screen. A 9-byte reply is decoded bit by bit into
 * eight sensor values and passed to the activity's changeAlarm. A query or change message shows a
 * progress dialog; 1500 ms later runnable_search dismisses it and calls the activity's
 * CheckAlertSettingStatus. A connection failure shows a dialog that closes after 800 ms. The
 * activity is held through a WeakReference, and every case shares one try/catch that prints
 * exceptions.
 */
package com.ixbetro.smartcam.safe;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ixbetro.smartcam.util.ResultCode;
import com.ixbetro.smartcam.util.UtilMessageDialog;

import java.lang.ref.WeakReference;
import java.util.Arrays;

class MyHandler_setting extends Handler {
    /**
     * Single-bit masks. masks1to6 tests bits 0–5 of reply byte 8, and masks7to8 tests bits 6–7 of
     * reply byte 7. Each result is the masked value, not 0 or 1. For example, byte 8 = 0x05 gives
     * PIRSensor1 = 1 and PIRSensor3 = 4. Bytes are sign-extended before the AND, so a set top bit
     * makes CO2Sensor −128. Only "zero" versus "nonzero" is meaningful.
     */
    byte masks1to6[] = new byte[]{0x01, 0x02, 0x04, 0x08, 0x10, 0x20};
    byte masks7to8[] = new byte[]{0x40, (byte) 0x80};
    /**
     * Weak, so pending messages and delayed runnables do not keep the activity reachable; get()
     * returns null after it has been collected.
     */
    private final WeakReference<SafeSettingActivity> mActivity;
    private boolean speak;

    MyHandler_setting(SafeSettingActivity activity) {
        mActivity = new WeakReference<SafeSettingActivity>(activity);
    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                UtilMessageDialog.dismissDialogFragment();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Posted after a query or a change: it dismisses the progress dialog, then calls
     * CheckAlertSettingStatus on the activity; its own try/catch covers it because it runs outside
     * handleMessage.
     */
    private Runnable runnable_search = new Runnable() {
        @Override
        public void run() {
            try {
                UtilMessageDialog.dismissDialogFragment();
                mActivity.get().CheckAlertSettingStatus();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void handleMessage(Message msg) {
        System.out.println(msg);
        try {
            switch (msg.what) {
                case ResultCode.SEND_RECIEVE:
                    Log.d("警報設定", msg.toString());
                    byte[] MessagebyteData = (byte[]) msg.obj;//獲取传回数据
                    for (int i = 0; i < MessagebyteData.length; i++)
                        Log.d("測試" + i, String.valueOf(MessagebyteData[i]));

                    // Only a reply of exactly 9 bytes is decoded, because indices 7 and 8 are
                    // read; any other length is logged and ignored.
                    if (MessagebyteData.length == 9) {
                        int PIRSensor1 = MessagebyteData[8] & masks1to6[0];
                        int PIRSensor2 = MessagebyteData[8] & masks1to6[1];
                        int PIRSensor3 = MessagebyteData[8] & masks1to6[2];
                        int PIRSensor4 = MessagebyteData[8] & masks1to6[3];
                        int MagneticSensor1 = MessagebyteData[8] & masks1to6[4];
                        int MagneticSensor2 = MessagebyteData[8] & masks1to6[5];

                        // Gas and CO2 come from bits 6 and 7 of byte 7, not byte 8: byte 7 = 0x40
                        // gives GasSensor 64 and CO2Sensor 0.
                        int GasSensor = MessagebyteData[7] & masks7to8[0];
                        int CO2Sensor = MessagebyteData[7] & masks7to8[1];

                        Log.d("警報設定1", String.valueOf(PIRSensor1));
                        Log.d("警報設定2", String.valueOf(PIRSensor2));
                        Log.d("警報設定3", String.valueOf(PIRSensor3));
                        Log.d("警報設定4", String.valueOf(PIRSensor4));
                        Log.d("警報設定5", String.valueOf(MagneticSensor1));
                        Log.d("警報設定6", String.valueOf(MagneticSensor2));

                        Log.d("警報設定7", String.valueOf(GasSensor));
                        Log.d("警報設定8", String.valueOf(CO2Sensor));

                        // This order sets the index that changeAlarm sees: 0–3 are PIR, 4–5
                        // magnetic, 6 gas and 7 CO2.
                        int[] allStatus = new int[]{PIRSensor1, PIRSensor2, PIRSensor3, PIRSensor4, MagneticSensor1, MagneticSensor2, GasSensor, CO2Sensor};
                        mActivity.get().changeAlarm(allStatus);

                    } else {
                        Log.d("警報查詢", "回傳長度不符合");
                    }

                    break;
                case ResultCode.SEND_FAILED:
                    String title = msg.getData().getString("title");
                    if (title == null) {
                        title = "主機連線異常，請確認網路狀態";
                    }
                    Log.d("SafeSettingActivity", title);
                    // The old dialog is dismissed first, then the failure text is shown and closed
                    // by runnable 800 ms later.
                    UtilMessageDialog.dismissDialogFragment();
                    UtilMessageDialog.setDialogFragment_progress(mActivity.get(), "", title);
                    postDelayed(runnable, 800);
                    break;

                //查詢
                case ResultCode.SAFE_ASK_ALARM:
                    // Both request cases wait 1500 ms, longer than the failure dialog's 800 ms,
                    // before runnable_search closes the dialog and calls CheckAlertSettingStatus.
                    UtilMessageDialog.setDialogFragment_progress(mActivity.get(), "", "查詢警報設定中");
                    postDelayed(runnable_search, 1500);
                    break;
                //改變
                case ResultCode.SAFE_SETTING:
                    UtilMessageDialog.setDialogFragment_progress(mActivity.get(), "", "警報設定中");
                    postDelayed(runnable_search, 1500);
                    // Logs the activity's AlerStatus list as it is when the change message is
                    // handled, before the delayed status check runs.
                    Log.d("目前警報", Arrays.toString(mActivity.get().AlerStatus.toArray()));
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
