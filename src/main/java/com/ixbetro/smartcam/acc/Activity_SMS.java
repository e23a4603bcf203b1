/*
 * Second registration step: confirms the phone with an SMS code, using the token, phone, opencode
 * and DeviceBean passed in by the previous screen. A code can be typed in, filled and verified
 * from the handler's message, or filled from a CONTROL_EVENT_SMS_CODE event. smsVerify posts the
 * code on a pool thread and reports back as CONTROL_EVENT_SMS_RES. onEvent then saves the token
 * and moves on to DeviceInsertActivity. smsReRequest asks the server to resend the code and shows
 * the server's answer. Both the EventBus subscription and the SMS observer exist only between
 * onStart and onStop.
 */
package com.ixbetro.smartcam.acc;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.ixbetro.smartcam.R;
import com.ixbetro.smartcam.agreement.ThreadPoolUtil;
import com.ixbetro.smartcam.device.DeviceInsertActivity;
import com.ixbetro.smartcam.event.Event;
import com.ixbetro.smartcam.room.DeviceBean;
import com.ixbetro.smartcam.util.Activity_Login;
import com.ixbetro.smartcam.util.ResultCode;
import com.ixbetro.smartcam.util.UtilMessageDialog;
import com.ixbetro.smartcam.utilcode.util.TimeCountUtil;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Activity_SMS extends AppCompatActivity implements View.OnClickListener {
    private String TAG = "Activity_SMS";

    private Button btn_sms_send;

    /**
     * Read from the intent in init. token is sent with every verify and resend, and is saved as
     * USER_TOKEN on success.
     */
    private String token, phone, opencode;
    private DeviceBean deviceBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms);
        init();
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
        // The inbox watcher posts each texted code as VerifyEvent CONTROL_EVENT_SMS_CODE while
        // this screen listens.
        smsContentObserver = new SMSContentObserver(this, handler);
        getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, smsContentObserver);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        getContentResolver().unregisterContentObserver(smsContentObserver);
    }

    private SMSContentObserver smsContentObserver;
    private EditText et_sms;

    public void init() {
        // Looked up in onCreate, before onStart registers the observer and events, so the handler
        // and onEvent can use it.
        et_sms = findViewById(R.id.et_sms);

        findViewById(R.id.btn_sms_next).setOnClickListener(this);
        // This listener is replaced by the lambda set below, so send clicks never reach onClick,
        // which has no case for them anyway.
        findViewById(R.id.btn_sms_send).setOnClickListener(this);
        findViewById(R.id.tv_register_sms_cancel).setOnClickListener(this);

        // Started as soon as the screen is built, and restarted on every resend click.
        TimeCountUtil timeCountUtil = new TimeCountUtil(findViewById(R.id.btn_sms_send), 60000L, 1000L);
        timeCountUtil.start();

        // Each resend click restarts the timer, shows a snackbar, then requests a new SMS on a
        // pool thread.
        findViewById(R.id.btn_sms_send).setOnClickListener(view -> {
            timeCountUtil.start();
            UtilMessageDialog.showSnacker(getCurrentFocus(),"重新請求驗證碼");
            smsReRequest();

        });


        Intent intent = getIntent();

        token = intent.getStringExtra("token");
        deviceBean = (DeviceBean) intent.getSerializableExtra("deviceBean");
        phone = intent.getStringExtra("phone");
        opencode = intent.getStringExtra("opencode");



    }




    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sms_next:
                // Next sends whatever has been typed; smsVerify ignores anything shorter than 6
                // characters.
                smsVerify(et_sms.getText().toString());
                break;

            case R.id.tv_register_sms_cancel:
                startActivity(new Intent().setClass(Activity_SMS.this, Activity_Login.class));
                finish();
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
                break;
        }

    }




    /**
     * Codes of 6 or more characters are posted with cToken, smscode and type=sms. A reply
     * containing "SmsOK" posts Success and one containing "SmsNO" posts Fail. Any other reply, or
     * a non-2xx status, is only logged, so the screen shows nothing. Exceptions are only printed.
     */
    private void smsVerify(final String smsCode) {
        if (smsCode.length() > 5) {
            ThreadPoolUtil.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        FormBody requestBody = new FormBody.Builder()
                                .add("cToken", token)
                                .add("smscode", smsCode)
                                .add("type", "sms")
                                .build();
                        OkHttpClient client = new OkHttpClient();
                        Request request = new Request.Builder()
                                .url(com.ixbetro.smartcam.util.HttpUriCollection.REGISTER_APP_SMS_CODE)
                                .post(requestBody)
                                .build();
                        Response response = client.newCall(request).execute();

                        // The body is read before the status check, so it is logged even for
                        // failed HTTP replies.
                        String responseData = response.body().string();
                        Log.d("測試 簡訊開通", responseData);
                        if (response.isSuccessful()) {
                            // SmsOK is tested first, so a body containing both keywords counts as
                            // success.
                            if (responseData.contains("SmsOK")) {
                                EventBus.getDefault().post(new Event.VerifyEvent(ResultCode.CONTROL_EVENT_SMS_RES, "Success"));
                            } else if (responseData.contains("SmsNO")) {
                                EventBus.getDefault().post(new Event.VerifyEvent(ResultCode.CONTROL_EVENT_SMS_RES, "Fail"));
                            } else {
                                Log.d(TAG, "簡訊驗證 系統錯誤");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }


    // Fills in the received code and verifies it
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The code is msg.what written as decimal text. A message with what = 123456 fills
            // "123456", which is 6 characters long and so passes smsVerify's length check straight
            // away.
            String code = String.valueOf(msg.what);

            et_sms.setText(code);
            smsVerify(code);
        }
    };

    /**
     * Posts phone, token and type "1" to REGISTER_APP_SMS_REQUEST. The reply is matched in the
     * order repeatOK, over3, error, wrong, and the first match chooses the message. No match, or a
     * non-2xx status, shows nothing.
     */
    private void smsReRequest() {

        ThreadPoolUtil.getInstance().execute(
                () -> {
                    try {
                        FormBody requestBody = new FormBody.Builder()
                                .add("phone", phone)
                                .add("token", token)
                                .add("type", "1")
                                .build();

                        OkHttpClient client = new OkHttpClient();
                        Request request = new Request.Builder()
                                .url(com.ixbetro.smartcam.util.HttpUriCollection.REGISTER_APP_SMS_REQUEST)
                                .post(requestBody)
                                .build();
                        Log.i("III1", "https://server.example/FxCloud/RegisterSmsReSend " + requestBody.toString());

                        Response response = client.newCall(request).execute();
                        String responseMessage = response.body().string();
                        Log.d(TAG, "重發簡訊:\t" + responseMessage);

                        if (response.isSuccessful()) {
                            if (responseMessage.contains("repeatOK")) {
                                UtilMessageDialog.showSnacker(getCurrentFocus(),"重新請求驗證簡訊，請稍後");
                            } else if (responseMessage.contains("over3")) {
                                UtilMessageDialog.setDialogFragment_OneButton(getSupportFragmentManager(), "提示", "簡訊發送次數已達三次");

                            } else if (responseMessage.contains("error")) {
                                Log.d(TAG, "重發簡訊 系統錯誤");
                                UtilMessageDialog.setDialogFragment_OneButton(getSupportFragmentManager(), "提示", "系統錯誤");

                            } else if (responseMessage.contains("wrong")) {
                                Log.d(TAG, "簡訊驗證查無資料");
                                UtilMessageDialog.setDialogFragment_OneButton(getSupportFragmentManager(), "提示", "簡訊驗證查無資料");
                            }
                        }

                    } catch (Exception e) {
                        Log.i("IIIXX1", "https://server.example/FxCloud/RegisterSmsReSend");
                        e.printStackTrace();
                    }
                }
        );
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Event.VerifyEvent event) {

        switch (event.type) {
            case ResultCode.CONTROL_EVENT_SMS_RES:
                if (event.body.equals("Success")) {
                    // The token is saved to default preferences before leaving, under the key
                    // USER_TOKEN.
                    PreferenceManager.getDefaultSharedPreferences(this)
                            .edit()
                            .putString("USER_TOKEN", token)
                            .apply();
                    // Marks the origin with from = FcAcc and forwards the deviceBean and opencode
                    // received from the previous screen.
                    startActivity(new Intent()
                            .setClass(this, DeviceInsertActivity.class)
                            .putExtra("from", "FcAcc")
                            .putExtra("deviceBean", deviceBean)
                            .putExtra("opencode", opencode));
                    finish();
                    overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                } else {
                    UtilMessageDialog.setDialogFragment_OneButton(getSupportFragmentManager(), "提示", "簡訊驗證碼無效");
                }
                break;


            case ResultCode.CONTROL_EVENT_SMS_CODE://SMS
                // The code is the text between the first '[' and the next '[', with ']' removed.
                // For "code [123456]", arr[1] is "123456]" and sms is "123456".
                String[] arr = event.body.split("\\[", 6);
                String sms = arr[1].replace("]", "");
                int length = arr[1].length();
                // Length is measured before ']' is removed, so "123456]" counts as 7. The code is
                // only filled in here, not verified; the user still presses Next.
                if (length >= 6) {
                    et_sms.setText(sms);
                }
                break;

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Swallowing Back leaves Cancel or a successful verify as the only ways off this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;//屏蔽返回鍵，使其失效
        }
        return super.onKeyDown(keyCode, event);
    }
}
