/*
 * Runs on the voice-learning screen's handler and shows one CircleDialog for each learning or
 * clearing result, storing it in the activity's dialogFragment. Result dialogs close after 1000 ms
 * through a shared runnable, which closes them only while that screen is the top activity. The
 * recognition-check message instead opens a confirmation dialog that cannot be cancelled. Choosing
 * its positive button saves the recognised text under its action, both in DBOperation and in the
 * default SharedPreferences. Any exception, including one from a cleared weak reference, is caught
 * and printed, so the message is dropped.
 */
package com.ixbetro.smartcam.ehome;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;

import com.ixbetro.smartcam.util.ActivityManager;
import com.ixbetro.smartcam.util.ResultCode;
import com.ixbetro.smartcam.voice.DBOperation;
import com.mylhyl.circledialog.CircleDialog;

import java.lang.ref.WeakReference;

class Handler_Voice extends Handler {
/**
 * A weak reference, so queued messages do not keep the activity alive; get() returns null once it
 * is collected.
 */
private final WeakReference<eHomeVoiceLearn> mActivity;

public Handler_Voice(eHomeVoiceLearn activity) {
        mActivity = new WeakReference<eHomeVoiceLearn>(activity);
        }
/**
 * Compares the top activity's class name with this screen's name, so a dialog is not dismissed
 * while another screen is in front.
 */
private Runnable runnable = new Runnable() {
    public void run() {

        try {
            Log.d("當前ClassName----->", ActivityManager.GetTopActivityNow(mActivity.get()));
            if (ActivityManager.GetTopActivityNow(mActivity.get()).equals("com.ixbetro.smartcam.ehome.eHomeVoiceLearn")) {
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
        // Each of these messages shows a new dialog in the place of the one still up: that one is
        // closed now and its timed close dropped, so that close cannot hit the new dialog.
        if (msg.what >= ResultCode.VOICE_LEARN_OK && msg.what <= ResultCode.VOICE_CLEAR_NG) {
            removeCallbacks(runnable);
            // The close only happens if the old dialog is still attached; the runnable's
            // top-activity check can still skip it.
            if (mActivity.get().dialogFragment.isAdded()) runnable.run();
        }
        switch (msg.what) {
default:
        break;

        case ResultCode.VOICE_LEARN_OK:
        mActivity.get().dialogFragment = new CircleDialog.Builder()
            .setProgressText("學習成功...")
            .setProgressStyle(1)
            .show(mActivity.get().getSupportFragmentManager());


        // The result dialog stays up for 1000 ms, or until the next dialog message.
        postDelayed(runnable, 1000);

        break;
        case ResultCode.VOICE_LEARN_NG:

        mActivity.get().dialogFragment = new CircleDialog.Builder()
            .setProgressText("學習失敗...")
            .setProgressStyle(1)
            .show(mActivity.get().getSupportFragmentManager());


        postDelayed(runnable, 1000);

        break;

        // This dialog gets no timed close; it stays until the user answers.
        case ResultCode.VOICE_CHECK://辨識指定詞彙的結果，詢問是否需要存起來
            Bundle bundle = msg.getData();
            // Both values come from the message's Bundle; the positive button uses them in the
            // same pairing, text first for the database and action as the preference key.
            final String recAction = bundle.getString("recAction");
            final String recResult = bundle.getString("recResult");

            mActivity.get().dialogFragment = new CircleDialog.Builder()
                    .setCanceledOnTouchOutside(false)
                    .setCancelable(false)
                    .setTitle("辨識結果")
                    .setText("學習的指令是否為["+" "+recResult+" "+"]")
                    .setNegative("否", null)
                    .setPositive("是", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The database helper is closed right after the insert, so each
                            // confirmation opens its own helper.
                            DBOperation tools = new DBOperation(mActivity.get());
                            tools.insertArray(recResult,recAction);
                            tools.close();

                            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(mActivity.get());
                            sharedPrefs.edit().putString(recAction, recResult).apply();

                        }
                    })
                    .show(mActivity.get().getSupportFragmentManager());

            break;

        case ResultCode.VOICE_CLEAR_OK:

            mActivity.get().dialogFragment = new CircleDialog.Builder()
                    .setProgressText("清除成功...")
                    .setProgressStyle(1)
                    .show(mActivity.get().getSupportFragmentManager());


            postDelayed(runnable, 1000);

            break;
        case ResultCode.VOICE_CLEAR_NG:

            mActivity.get().dialogFragment = new CircleDialog.Builder()
                    .setProgressText("清除失敗...")
                    .setProgressStyle(1)
                    .show(mActivity.get().getSupportFragmentManager());


            postDelayed(runnable, 1000);

            break;
        }

        }
        catch (Exception e) {
        e.printStackTrace();
        }


        }//end of handleMessage


}
