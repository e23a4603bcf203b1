/*
 * Phone-confirmation screen opened with crid, phone and cToken extras. It can ask the server to
 * resend the SMS code and can verify a typed code; on success it opens DeviceList and saves cToken
 * as USER_TOKEN. init puts the phone in its field and, if that passes the simple mobile check,
 * requests a resend at once. Network calls run on pool threads. The verify result returns as
 * CONTROL_EVENT_SMS_RES through EventBus, which reaches this screen only between onStart and
 * onStop. Resend replies are shown from inside the worker.
 */
package com.ixbetro.smartcam.acc;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.ixbetro.smartcam.R;
import com.ixbetro.smartcam.agreement.ThreadPoolUtil;
import com.ixbetro.smartcam.device.DeviceList;
import com.ixbetro.smartcam.event.Event;
import com.ixbetro.smartcam.util.ResultCode;
import com.ixbetro.smartcam.util.UtilMessageDialog;
import com.ixbetro.smartcam.utilcode.util.RegexUtils;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Activtiy_SMS_Re extends AppCompatActivity implements View.OnClickListener {
    private String TAG = "Activtiy_SMS_Re";
    /**
     * phone and cToken come from the intent; cToken is sent with both resend and verify requests
     * and is stored on success.
     */
    private String phone, cToken, crid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_re);
        init();

    }

    private void init() {
        findViewById(R.id.btn_sms_next).setOnClickListener(this);
        findViewById(R.id.btn_sms_send).setOnClickListener(this);

        // The try covers phone.length(), which throws when the phone extra is absent. The
        // exception is printed and the field stays empty.
        try {
            Intent intent = getIntent();
            crid = intent.getStringExtra("crid");
            phone = intent.getStringExtra("phone");
            cToken = intent.getStringExtra("cToken");

            //et_sms_phone
            if (phone.length() > 5) {
                EditText editText = findViewById(R.id.et_sms_phone);
                editText.setText(phone);
                if (RegexUtils.isMobileSimple(((EditText) findViewById(R.id.et_sms_phone)).getText().toString())) {
                    smsReRequest(((EditText) findViewById(R.id.et_sms_phone)).getText().toString());

                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The parameter hides the phone field, so the number sent is the one read from the text field
     * by the caller. It is posted with cToken and type "1", and the reply keywords are checked in
     * the order repeatOK, over3, error, wrong.
     */
    private void smsReRequest(String phone) {
        ThreadPoolUtil.getInstance().execute(
                () -> {
                    try {
                        FormBody requestBody = new FormBody.Builder()
                                .add("phone", phone)
                                .add("cToken", cToken)
                                .add("type", "1")
                                .build();
                        Log.i("III2", "https://server.example/FxCloud/RegisterSmsReSend " + requestBody.toString());

                        OkHttpClient client = new OkHttpClient();
                        Request request = new Request.Builder()
                                .url(com.ixbetro.smartcam.util.HttpUriCollection.REGISTER_APP_SMS_REQUEST)
                                .post(requestBody)
                                .build();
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
                        Log.i("IIIXX2", "https://server.example/FxCloud/RegisterSmsReSend");
                        e.printStackTrace();
                    }
                }
        );
    }

    /**
     * Codes of 6 or more characters are posted with cToken and type=sms. SmsOK posts Success, and
     * SmsNO posts Fail. Any other reply, a non-2xx status or an exception posts nothing.
     */
    private void smsVerify(final String smsCode) {
        if (smsCode.length() > 5) {
            ThreadPoolUtil.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        FormBody requestBody = new FormBody.Builder()
                                .add("cToken", cToken)
                                .add("smscode", smsCode)
                                .add("type", "sms")
                                .build();
                        OkHttpClient client = new OkHttpClient();
                        Request request = new Request.Builder()
                                .url(com.ixbetro.smartcam.util.HttpUriCollection.REGISTER_APP_SMS_CODE)
                                .post(requestBody)
                                .build();
                        Response response = client.newCall(request).execute();

                        String responseData = response.body().string();
                        Log.d("測試 簡訊開通", responseData);
                        if (response.isSuccessful()) {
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


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // btn_sms_next requests a resend to the number currently in the phone field, if that
            // number passes the mobile check.
            case R.id.btn_sms_next:
                if(RegexUtils.isMobileSimple(((EditText) findViewById(R.id.et_sms_phone)).getText().toString())){
                    smsReRequest(((EditText) findViewById(R.id.et_sms_phone)).getText().toString());

                }
                break;

            case R.id.btn_sms_send:
                // btn_sms_send verifies the code in et_sms_next. A 5-character code passes the
                // check here but is dropped by smsVerify's check, so only codes of 6 or more
                // characters are sent.
                if(((EditText) findViewById(R.id.et_sms_next)).getText().toString().length()>3){
                    smsVerify(((EditText) findViewById(R.id.et_sms_next)).getText().toString());

                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Event.VerifyEvent event) {

        switch (event.type) {
            case ResultCode.CONTROL_EVENT_SMS_RES:
                if (event.body.equals("Success")) {

                    // finish only schedules the close, so the preference write below still runs in
                    // this call.
                    startActivity(new Intent().setClass(this, DeviceList.class)
                    );
                    finish();
                    overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);

                    PreferenceManager.getDefaultSharedPreferences(this)
                            .edit()
                            .putString("USER_TOKEN", cToken)
                            .apply();
                } else {
                    // Shown for a Fail event, which smsVerify posts only when the reply contains
                    // SmsNO.
                    UtilMessageDialog.setDialogFragment_OneButton(getSupportFragmentManager(), "提示", "簡訊驗證碼無效");
                }

                break;
        }
    }
}
