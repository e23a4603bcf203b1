/*
 * A circle dialog that changes the account password. Cancel closes it. Setting reads both fields
 * and, when both are long enough, posts them with the stored USER_TOKEN to the PW_CHANGE endpoint
 * on a pool thread. The reply text is mapped to a ResultCode that is posted on EventBus for other
 * screens to show, and then the dialog closes. Short input does nothing, with no message and no
 * event.
 */
package com.ixbetro.smartcam.camera;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixbetro.smartcam.R;
import com.ixbetro.smartcam.agreement.ThreadPoolUtil;
import com.ixbetro.smartcam.event.Event;
import com.ixbetro.smartcam.util.ResultCode;
import com.google.android.material.textfield.TextInputEditText;
import com.mylhyl.circledialog.AbsBaseCircleDialog;

import java.util.Objects;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class PwChangeDialog extends AbsBaseCircleDialog implements View.OnClickListener {
    /**
     * Set by getInstance, which is an instance method: an existing dialog must be used to build
     * and return a new one.
     */
    private PwChangeDialog dialogFragment;
    /**
     * Written from the pool thread inside the request task.
     */
    private FormBody requestBody;
    static int which;

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public View createView(Context context, LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.dialog_acc_pw, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getView().findViewById(R.id.btnPW_Setting).setOnClickListener(this);
        getView().findViewById(R.id.btnPW_Cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnPW_Cancel:
                dismiss();
                break;

            case R.id.btnPW_Setting:
                String old_pw = Objects.requireNonNull(getView()).<TextInputEditText>findViewById(R.id.input_old_pw).getText().toString();
                String new_pw = Objects.requireNonNull(getView()).<TextInputEditText>findViewById(R.id.input_new_pw).getText().toString();
                // Both entries need at least 7 characters; for example a 6-character new password
                // is silently ignored and the dialog stays open.
                if (old_pw.length() > 6 && new_pw.length() > 6) {
                    ThreadPoolUtil.getInstance().execute(
                            () -> {
                                // The token is read from the default preferences at send time; a
                                // missing token is sent as the empty string.
                                requestBody = new FormBody.Builder()
                                        .add("oldPwd", old_pw)
                                        .add("newPwd", new_pw)
                                        .add("cToken", PreferenceManager.getDefaultSharedPreferences(view.getContext()).getString("USER_TOKEN", ""))
                                        .build();
                                OkHttpClient okHttpClient = new OkHttpClient();
                                Request request = new Request.Builder()
                                        .url(com.ixbetro.smartcam.util.HttpUriCollection.PW_CHANGE)
                                        .post(requestBody)
                                        .build();
                                try {
                                    // execute blocks until the server replies, which is why the
                                    // whole request runs on the thread pool and not on the UI
                                    // thread.
                                    Response response = okHttpClient.newCall(request).execute();
                                    if (response.isSuccessful()) {
                                        // A response body can only be read once, so the text is
                                        // kept in responseData.
                                        String responseData = response.body().string();
                                        // Checked in order, so a body containing both "suc" and
                                        // "error" counts as success. A body matching none of the
                                        // three posts no event but still closes the dialog.
                                        if (responseData.contains("suc")) {
                                            EventBus.getDefault().post(new Event.EventType(ResultCode.CHANGE_PW_OK));
                                        } else if (responseData.contains("wrong")) {
                                            EventBus.getDefault().post(new Event.EventType(ResultCode.CHANGE_PW_WRONG));
                                        } else if (responseData.contains("error")) {
                                            EventBus.getDefault().post(new Event.EventType(ResultCode.CHANGE_PW_NG));
                                        }
                                    } else EventBus.getDefault().post(new Event.EventType(ResultCode.CHANGE_PW_NG));
                                    // Reached only when no exception was thrown; on a network
                                    // failure nothing is posted and the dialog stays open.
                                    dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            });
                }
                break;
        }
    }

    /**
     * Android recreates fragments through a public no-argument constructor, so this must stay.
     */
    public PwChangeDialog() {

    }

    public PwChangeDialog getInstance() {
        dialogFragment = new PwChangeDialog();
        // A touch outside does not close the dialog; only Cancel or a finished request does.
        dialogFragment.setCanceledOnTouchOutside(false);
        return dialogFragment;
    }


}
