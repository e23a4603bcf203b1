/*
 * Shows a progress dialog on an Activity_Notification_Setting when a message with what 999
 * arrives, storing it in the activity's dialogFragment field. 800 ms later it dismisses that
 * dialog, but only if the top activity's name contains CameraSettingActivity. The activity is held
 * through a WeakReference so a queued message does not keep it alive.
 */
package com.ixbetro.smartcam.Setting;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ixbetro.smartcam.util.ActivityManager;
import com.mylhyl.circledialog.CircleDialog;

import java.lang.ref.WeakReference;

import okhttp3.FormBody;

class MyHandler extends Handler {
    private final WeakReference<Activity_Notification_Setting> mActivity;
    private FormBody requestBody;

    public MyHandler(Activity_Notification_Setting activity) {
        mActivity = new WeakReference<Activity_Notification_Setting>(activity);
    }

    @Override
    public void handleMessage(final Message msg) {
        System.out.println(msg);

        try {
            // The dialog text comes from the message bundle under the key response; other what
            // values are only printed.
            if (msg.what == 999) {
                mActivity.get().dialogFragment = new CircleDialog.Builder()
                        .setProgressText(msg.getData().getString("response"))
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(false)
                        .setProgressStyle(1).show(mActivity.get().getSupportFragmentManager());
                postDelayed(runnable, 800);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // If the activity has been collected, get() returns null and the resulting exception
            // is caught and printed here.
            try {
                Log.d("當前ClassName----->", ActivityManager.GetTopActivityNow(mActivity.get()));

                if (ActivityManager.GetTopActivityNow(mActivity.get()).contains("CameraSettingActivity")) {
                    mActivity.get().dialogFragment.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
