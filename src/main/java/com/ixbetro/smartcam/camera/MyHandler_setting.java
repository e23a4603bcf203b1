/*
 * Turns result codes from the camera settings screen into progress dialogs and schedules their
 * dismissal by posting delayed runnables to itself. The pairing case also sends the pairing
 * command over MySocketThread. Case 999 reads the pairing reply and, on success, stores the device
 * ID. The handler keeps only a weak reference to CameraSettingActivity, so pending delayed work
 * does not keep a closed screen in memory.
 */
package com.ixbetro.smartcam.camera;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;

import com.ixbetro.smartcam.agreement.MySocketThread;
import com.ixbetro.smartcam.util.ResultCode;
import com.ixbetro.smartcam.util.UtilMessageDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import okhttp3.FormBody;

class MyHandler_setting extends Handler {

/**
 * get returns null once the activity is collected; only the pairing lambda checks for that before
 * use.
 */
private final WeakReference<CameraSettingActivity> mActivity;
/**
 * Shared dismissal step; it catches exceptions so that closing when no dialog is showing does not
 * escape the posted callback.
 */
private Runnable runnable = () -> {
    try {
        UtilMessageDialog.dismissDialogFragment();
    } catch (Exception e) {
        e.printStackTrace();
    }
};

private FormBody requestBody;

public MyHandler_setting(CameraSettingActivity activity) {
    mActivity = new WeakReference<>(activity);
}

@Override
public void handleMessage(final Message msg) {
    System.out.println(msg);
    try {
        switch (msg.what) {
            case ResultCode.SETTING_DEVICE_PAIR:   //主機配對
                UtilMessageDialog.setDialogFragment_progress(mActivity.get(), "", "主機配對中");
                // The pairing command goes out one second after the progress dialog appears, if the
                // screen is still there. Its result comes back on the activity's own mHandler.
                postDelayed(() -> {
                    if (mActivity.get() != null) new MySocketThread(mActivity.get().mHandler, mActivity.get(), 1, "stringCommand", "05414944");
                }, 1000);
                break;
            case ResultCode.SETTING_ASK_UID://監視器搜索中
                UtilMessageDialog.setDialogFragment_progress(mActivity.get(), "", "監視器搜索中");
                postDelayed(() -> {
                }, 1000);
                break;
            case ResultCode.SETTING_NOTIFICATION_OK://通知推播設定成功
                // The new notification states arrive as a string list under the key "view" and are
                // handed to the activity; the dialog closes 800 ms later.
                ArrayList<String> notificationStatus = msg.getData().getStringArrayList("view");
                mActivity.get().changeNotification(notificationStatus);
                postDelayed(runnable, 800);
                break;
            case ResultCode.SETTING_NOTIFICATION_NG://通知推播設定失敗
                // The failure message reuses the progress dialog and closes after 800 ms.
                UtilMessageDialog.setDialogFragment_progress(mActivity.get(), "", "推播通知設定失敗");
                postDelayed(runnable, 800);
                break;
            // Matched by raw value rather than a ResultCode constant. The searching dialog is
            // closed first. Then one of three messages is chosen by exact text match, and a null
            // or unknown response falls through to the pairing failure text.
            case 999://裝置配對
                Bundle bd_data = msg.getData();
                String response = bd_data.getString("response");
                String deviceID = bd_data.getString("deviceID");
                UtilMessageDialog.dismissDialogFragment();
                if (response != null && response.equals("裝置配對成功")) {
                    // Only the success text saves the ID. Putting a null deviceID removes the
                    // Device_ID entry instead of storing a value.
                    PreferenceManager.getDefaultSharedPreferences(mActivity.get())
                            .edit().putString(Const.Device_ID, deviceID)
                            .apply();
                    UtilMessageDialog.setDialogFragment_progress(mActivity.get(), "", "裝置配對成功");
                } else if (response != null && response.equals("更新失敗，請確認主機網路狀態")) {
                    UtilMessageDialog.setDialogFragment_progress(mActivity.get(), "", "更新失敗，請確認主機網路狀態");
                } else {
                    UtilMessageDialog.setDialogFragment_progress(mActivity.get(), "", "裝置配對失敗");
                }
                // Same as runnable, written inline; the result dialog stays for 800 ms.
                postDelayed(() -> {
                    try {
                        UtilMessageDialog.dismissDialogFragment();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }, 800);
                break;

            // The search result replaces any dialog still showing and closes itself after one
            // second. SETTING_ASK_UID_NG does the same for failure.
            case ResultCode.SETTING_ASK_UID_OK:
                UtilMessageDialog.dismissDialogFragment();
                UtilMessageDialog.setDialogFragment_progress(mActivity.get(), "", "監視器搜索成功");
                postDelayed(UtilMessageDialog::dismissDialogFragment, 1000);
                break;
            case ResultCode.SEND_FAILED:
                String title = msg.getData().getString("title");
                // With no title in the message data, a default connection-error text is shown, and
                // it stays up for 2 seconds instead of the 800 ms used elsewhere.
                if (title == null) title = "主機連線異常，請確認網路狀態";
                Log.d("Activity_Main", title);
                UtilMessageDialog.setDialogFragment_progress(mActivity.get(), "", title);
                postDelayed(runnable, 2000);
                break;
            case ResultCode.SETTING_ASK_UID_NG:
                UtilMessageDialog.dismissDialogFragment();
                UtilMessageDialog.setDialogFragment_progress(mActivity.get(), "", "監視器搜索失敗");
                postDelayed(UtilMessageDialog::dismissDialogFragment, 1000);
                break;
        }

    } catch (Exception e) {
        // An exception in any case, such as from a collected activity, is printed here, and the
        // rest of that case is skipped.
        e.printStackTrace();
    }
}
}
