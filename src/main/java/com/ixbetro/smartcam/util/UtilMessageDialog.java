/*
 * Shows and closes the app's toasts, snackbars, alert dialogs and CircleDialog popups through
 * static methods, so any class can use them without an instance. One static dialogFragment slot
 * holds the most recently shown CircleDialog; each CircleDialog show method overwrites it, and
 * dismissDialogFragment closes only what the slot holds then. Timed closes run on a ThreadPoolUtil
 * worker that sleeps in one-second steps before dismissing. The ringtone popup also starts and
 * stops RingtonePlayingService alongside the dialog.
 */
package com.ixbetro.smartcam.util;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.ixbetro.smartcam.agreement.ThreadPoolUtil;
import com.google.android.material.snackbar.Snackbar;
import com.mylhyl.circledialog.CircleDialog;
import com.mylhyl.circledialog.callback.ConfigSubTitle;
import com.mylhyl.circledialog.callback.ConfigTitle;
import com.mylhyl.circledialog.params.SubTitleParams;
import com.mylhyl.circledialog.params.TitleParams;

import java.util.Calendar;

public class UtilMessageDialog {
    static Ringtone r;
    private static AlertDialog.Builder dialog;
    private static AlertDialog alert;
    private static DialogFragment dialogFragment;
    /**
     * One Toast is reused: the first call creates it with that call's context, and later calls
     * only change its text and show it again.
     */
    private static Toast toast;

    public static void showToast(Context mContext, String Msg) {
        if (toast == null)
            toast = Toast.makeText(mContext, Msg, Toast.LENGTH_SHORT);
        else
            toast.setText(Msg);
        toast.show();
    }

    /**
     * Exceptions from Snackbar.make, such as a view with no suitable parent, are caught and
     * logged.
     */
    public static void showSnacker(View view, String messagebody) {
        try {
            Snackbar.make(view, messagebody, Snackbar.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a fresh AlertDialog each call and stores it in alert, then has closeTimer dismiss
     * that exact dialog after closeTime seconds. Back and outside touch cannot cancel it, so in
     * this class the timer is its only close path.
     */
    public static void messageDialog(Context mContext, String title, String msg, final int closeTime) {
        dialog = new AlertDialog.Builder(mContext);
        alert = dialog.create();
        alert.setMessage(msg);
        alert.setTitle(title);
        alert.setCancelable(false);
        alert.setCanceledOnTouchOutside(false);
        alert.show();
        closeTimer("Alert", closeTime);
    }

    /**
     * Cancelable progress popup with no timer; it stays until the user cancels it or a caller runs
     * dismissDialogFragment, as the handler's delayed runnable does.
     */
    public static void setDialogFragment_progress(FragmentActivity target, String title, String msg) {
        try {
            dialogFragment = new CircleDialog.Builder()
                    .setTitle(title)
                    .setProgressText(msg)
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true)
                    .setProgressStyle(1)
                    .show(target.getSupportFragmentManager());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setDialogFragment_closeByMySelf(FragmentActivity target, String title, String msg, int time) {
        try {
            dialogFragment = new CircleDialog.Builder()
                    .setTitle(title)
                    .setText(msg)
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(false)
                    .show(target.getSupportFragmentManager());
            closeTimer("DialogFragment", time);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setDialogFragment_progress_closeByMySelf(FragmentActivity target, String title, String msg, int time) {
        try {
            // The if guards only the dismiss call. A popup already showing is closed with
            // dismissAllowingStateLoss, which also works after the activity has saved its state,
            // and the new popup is built every time.
            if (dialogFragment != null && dialogFragment.getShowsDialog())
                dialogFragment.dismissAllowingStateLoss();
                dialogFragment = new CircleDialog.Builder()
                        .setTitle(title)
                        .setProgressText(msg)
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(false)
                        .setProgressStyle(1)
                        .show(target.getSupportFragmentManager());
            closeTimer("DialogFragment", time);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the FragmentActivity overload, this one has no try block, so a failure while showing
     * reaches the caller; cancel and touch_outside go straight to the builder.
     */
    public static void setDialogFragment_progress(FragmentManager target, String title, String msg,boolean cancel,boolean touch_outside) {
        dialogFragment = new CircleDialog.Builder()
                .setTitle(title)
                .setProgressText(msg)
                .setCancelable(cancel)
                .setCanceledOnTouchOutside(touch_outside)
                .setProgressStyle(1)
                .show(target);
    }

    /**
     * Does nothing when no popup was ever shown or the slot's fragment is not set to show as a
     * dialog. Exceptions, as from dismissing after the activity's state was saved, are logged.
     */
    public static void dismissDialogFragment() {
        try {
            if (dialogFragment != null && dialogFragment.getShowsDialog()) dialogFragment.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Popup with one 確定 button, a larger title and subtitle text, and both cancel paths off; the
     * button's listener has an empty body.
     */
    public static void setDialogFragment_OneButton(FragmentManager Target, String title, String text) {
        dialogFragment = new CircleDialog.Builder()
                .setCanceledOnTouchOutside(false)
                .setCancelable(false)
                .setTitle(title)
                .configTitle(new ConfigTitle() {
                    @Override
                    public void onConfig(TitleParams params) {
                        //修改标题字体大小
                        params.textSize = 28;
                        //修改边距
                        params.padding = new int[]{20, 0, 20, 5};
                    }
                })
                .configSubTitle(new ConfigSubTitle() {
                    @Override
                    public void onConfig(SubTitleParams params) {
                        //修改副标题字体大小
                        params.textSize = 24;
                    }
                })
                .setText(text)
                .setNegative("確定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show(Target);
    }

    /**
     * Alarm popup. It restarts RingtonePlayingService with url as the ringtone URI. Only when
     * MyApplication reports a current activity does it replace the slot's popup with one offering
     * 取消, which stops the ringtone, and 查看. The stop comes first so the previous ringtone ends
     * before the new one starts. The ringtone plays even when no popup is shown.
     */
    public static void setDialogFragment_progress(FragmentManager Target, String title, String text,final String url ,final PendingIntent pendingIntent , final Calendar cal) {

        try{
            AbsSuperApplication.context.stopService(new Intent(AbsSuperApplication.context, RingtonePlayingService.class));
        }catch (Exception e){
            e.printStackTrace();
        }
        Intent intent = new Intent(AbsSuperApplication.context, RingtonePlayingService.class);
        intent.putExtra("ringtone-uri", url);
        AbsSuperApplication.context.startService(intent);

        if (MyApplication.currentActivity() != null) {
            try {
                // Closes the previous popup; a null slot throws NullPointerException, which is
                // caught so the new popup is still shown.
                dialogFragment.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                dialogFragment = new CircleDialog.Builder()
                        .setCanceledOnTouchOutside(false)
                        .setCancelable(false)
                        .setTitle(title)
                        .setText(text)
                        .setNegative("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AbsSuperApplication.context.stopService(new Intent(AbsSuperApplication.context, RingtonePlayingService.class));
                            }
                        })
                        .setPositive("查看", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        })
                        .show(Target);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void closeTimer(final String type, final int time) {
        // Captured now, so a later messageDialog call cannot redirect this timer to its newer
        // dialog.
        final AlertDialog shown = alert;
        ThreadPoolUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Log.d("UtilMessageDialog", "開始計時 預計1秒關閉視窗");
                // Sleeps time times one second. With time 3 it logs 第1秒 to 第3秒 and waits 3000 ms;
                // with 0 or less it dismisses at once. An interrupt ends only the current sleep
                // early, and the loop keeps counting.
                for (int i = 0; i < time; i++) {
                    try {
                        Log.d("UtilMessageDialog", "第" + (i + 1) + "秒");
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // Closes the alert the caller showed, or whatever dialog is current when the wait
                // ends, which may be a newer one than the caller showed.
                switch (type) {
                    case "DialogFragment":
                        dismissDialogFragment();
                        break;
                    case "Alert":
                        dismissAlert(shown);
                        break;
                }
            }
        });
    }

    /**
     * Takes the dialog as an argument instead of reading the alert field, so each timer closes the
     * dialog it captured.
     */
    private static void dismissAlert(AlertDialog alert) {
        try {
            // A null alert throws here; the exception is caught.
            alert.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
