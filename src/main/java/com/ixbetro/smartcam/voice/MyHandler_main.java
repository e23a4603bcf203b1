/*
 * Turns status codes sent to a Handler into short progress dialogs on a SpeechDialog, held only
 * through a WeakReference so the handler does not keep it alive. Each recognised code replaces the
 * dialog's dialogFragment with a new CircleDialog showing a fixed or supplied message. It then
 * schedules a runnable 800 ms later that closes the current dialog if the top activity's name
 * contains "Activity_main". The connection codes dismiss the previous dialog first; the voice
 * recognition codes do not. Any exception, including one from a cleared reference, is caught and
 * printed.
 */
package com.ixbetro.smartcam.voice;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ixbetro.smartcam.util.ActivityManager;
import com.ixbetro.smartcam.util.ResultCode;
import com.mylhyl.circledialog.CircleDialog;

import java.lang.ref.WeakReference;

class MyHandler_main extends Handler {
    private final WeakReference<SpeechDialog> mActivity;

    public MyHandler_main(SpeechDialog activity) {
        mActivity = new WeakReference<SpeechDialog>(activity);
    }

    /**
     * Shared by every case. When it runs it dismisses whatever dialogFragment is current at that
     * moment, which is a newer dialog if another message replaced it during the delay.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                Log.d("當前ClassName----->", ActivityManager.GetTopActivityNow(mActivity.get().getContext()));
                // indexOf != -1 is a substring test, so any top activity name containing
                // "Activity_main" matches.
                if (ActivityManager.GetTopActivityNow(mActivity.get().getContext()).indexOf("Activity_main") != -1) {
                    mActivity.get().dialogFragment.dismiss();
                }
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
                case ResultCode.SEND_OK:
                    // The old dialog is dismissed before the field is overwritten, because once
                    // the reference is replaced it can no longer be closed from here.
                    mActivity.get().dialogFragment.dismiss();
                    mActivity.get().dialogFragment = new CircleDialog.Builder()
                            .setProgressText("主機連線成功...")
                            .setProgressStyle(1)
                            .setCancelable(true)
                            .setCanceledOnTouchOutside(false)
                            .show(mActivity.get().getChildFragmentManager());
                    // The dialog stays up for at least 800 ms; if Activity_main is not on top at
                    // that point, the runnable leaves it open.
                    this.postDelayed(runnable, 800);
                    break;
                case ResultCode.SEND_FAILED:
                    // A failure message may carry its own text under the "title" key of its
                    // Bundle; without it a default network-error text is shown.
                    String title = msg.getData().getString("title");
                    if (title == null) {
                        title = "主機連線異常，請確認網路狀態";
                    }
                    Log.d("SpeechDialog", title);
                    mActivity.get().dialogFragment.dismiss();
                    mActivity.get().dialogFragment = new CircleDialog.Builder()
                            .setProgressText(title)
                            .setCancelable(true)
                            .setCanceledOnTouchOutside(false)
                            .setProgressStyle(1)
                            .show(mActivity.get().getChildFragmentManager());
                    this.postDelayed(runnable, 800);
                    break;
                case ResultCode.SEND_TIMEOUT:
                    mActivity.get().dialogFragment.dismiss();
                    mActivity.get().dialogFragment = new CircleDialog.Builder()
                            .setProgressText("主機連線逾時...")
                            .setProgressStyle(1)
                            .setCancelable(true)
                            .setCanceledOnTouchOutside(false)
                            .show(mActivity.get().getChildFragmentManager());
                    this.postDelayed(runnable, 800);
                    break;
                case ResultCode.VOICE_LISTEN_OK:
                    mActivity.get().dialogFragment = new CircleDialog.Builder()
                            .setCanceledOnTouchOutside(false)
                            .setCancelable(true)
                            .setProgressText("語音辨識成功...")
                            .setProgressStyle(1)
                            .show(mActivity.get().getChildFragmentManager());
                    this.postDelayed(runnable, 800);
                    break;
                case ResultCode.VOICE_LISTEN_NG:
                    mActivity.get().dialogFragment = new CircleDialog.Builder()
                            .setCanceledOnTouchOutside(false)
                            .setCancelable(true)
                            .setProgressText("語音辨識失敗...")
                            .setProgressStyle(1)
                            .show(mActivity.get().getChildFragmentManager());
                    this.postDelayed(runnable, 800);
                    break;
                case ResultCode.VOICE_LISTEN_NULL:
                    mActivity.get().dialogFragment = new CircleDialog.Builder()
                            .setCanceledOnTouchOutside(false)
                            .setCancelable(true)
                            .setProgressText("無相關指令...")
                            .setProgressStyle(1)
                            .show(mActivity.get().getChildFragmentManager());
                    this.postDelayed(runnable, 800);
                    break;
                // Unlisted codes are ignored and leave the current dialog as it is.
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
