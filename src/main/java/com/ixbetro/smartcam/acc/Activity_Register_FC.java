/*
 * Collects an activation code, either typed or scanned from a QR code, and checks it against the
 * server before the user may continue registering. Each check runs on a pool thread, fills the
 * shared DeviceBean and the hid and cdata fields from the reply, and posts a VerifyEvent. onEvent
 * receives that event on the main thread and either unlocks Next or shows the failure. Next passes
 * the DeviceBean and the opencode stored by the latest check on to Activity_Register_SC. EventBus
 * delivery only reaches this screen between onStart and onStop.
 */
package com.ixbetro.smartcam.acc;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixbetro.smartcam.R;
import com.ixbetro.smartcam.agreement.ThreadPoolUtil;
import com.ixbetro.smartcam.event.Event;
import com.ixbetro.smartcam.room.DeviceBean;
import com.ixbetro.smartcam.util.Activity_Login;
import com.ixbetro.smartcam.util.ResultCode;
import com.google.android.material.textfield.TextInputEditText;
import com.uuzuche.lib_zxing.activity.CaptureActivity;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class Activity_Register_FC extends AppCompatActivity implements View.OnClickListener {

    private DeviceBean deviceBean;
    /**
     * Set from the server reply by codeVerify on the worker thread; the same value also goes into
     * deviceBean.
     */
    public String hid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_fc);
        init();
        // Created after init, but verification only starts after text input or a scan, so the bean
        // exists before any worker writes to it.
        deviceBean = new DeviceBean();
    }

    public void init() {
        findViewById(R.id.btn_register_fc_qrcode).setOnClickListener(this);
        findViewById(R.id.tv_register_fc_cancel).setOnClickListener(this);
        findViewById(R.id.btn_fc_next).setOnClickListener(this);

        // Next stays disabled until a VerifyEvent with type CONTROL_EVENT_APP_OPENCODE_RES reports
        // "Success".
        findViewById(R.id.btn_fc_next).setEnabled(false);

        TextInputEditText et_community_code = findViewById(R.id.et_community_code);
        et_community_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only codes of 8 to 25 characters are sent, and each keystroke in that range
                // fires a new request. Typing a 10-character code sends requests at lengths 8, 9
                // and 10, and whichever event onEvent handles last decides the screen state.
                if (s.length() >= 8 && s.length() <= 25) {
                    codeVerify(s.toString());
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_register_fc_qrcode:

                ZXingLibrary.initDisplayOpinion(this);
                Intent intent = new Intent(this, CaptureActivity.class);
                // The scan result comes back through onActivityResult, matched on the same
                // REQUEST_CODE.
                startActivityForResult(intent, REQUEST_CODE);

                break;

            case R.id.tv_register_fc_cancel:
                // Cancel goes back to login and finishes this screen, sliding in the opposite
                // direction to Next.
                startActivity(new Intent().setClass(Activity_Register_FC.this, Activity_Login.class));
                finish();
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
                break;

            case R.id.btn_fc_next:
                // This screen finishes after forwarding, so the next step cannot return to it with
                // the back stack.
                startActivity(new Intent()
                        .putExtra("deviceBean", deviceBean)
                        .putExtra("opencode", opencode)
                        .setClass(Activity_Register_FC.this, Activity_Register_SC.class));
                finish();
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                break;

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
     * These fields are written by the worker in codeVerify and read by onEvent on the main thread
     * after the event is posted.
     */
    private FormBody requestBody;
    String opencode;
    private String type;
    private String cdata;

    /**
     * Posts opencode with type=hid to REGISTER_APP_OPEN_QRCODE. A non-2xx reply or a body
     * containing "NoData" posts Fail; otherwise the first JSON object is parsed and Success is
     * posted. Network or JSON exceptions are only printed, so no event is posted and the screen
     * keeps its previous state.
     */
    public void codeVerify(final String opencode) {
        ThreadPoolUtil.getInstance().execute(
                () -> {
                    try {
                        requestBody = new FormBody.Builder()
                                .add("opencode", opencode)
                                .add("type", "hid")
                                .build();

                        OkHttpClient okHttpClient = new OkHttpClient();
                        Request request = new Request.Builder()
                                .url(com.ixbetro.smartcam.util.HttpUriCollection.REGISTER_APP_OPEN_QRCODE)
                                .post(requestBody)
                                .build();
                        Response response = okHttpClient.newCall(request).execute();
                        if (response.isSuccessful()) {
                            // Stored before the body is inspected, so a code the server answers
                            // with NoData still replaces opencode, even though the Fail event
                            // disables Next.
                            this.opencode = opencode;
                            String responeseMessage = response.body().string();
                            if (!responeseMessage.contains("NoData")) {
                                Log.d("測試 開通碼", responeseMessage);

                                // The body must be a JSON array whose first object has type, hid
                                // and cdata. A missing key throws and ends in the catch with no
                                // event posted.
                                JSONArray jsonArray = new JSONArray(responeseMessage);
                                JSONObject jsonObject = jsonArray.getJSONObject(0);

                                type = jsonObject.getString("type");
                                hid = jsonObject.getString("hid");
                                cdata = jsonObject.getString("cdata");

                                // The bean is filled before Success is posted, so it is complete
                                // by the time Next becomes enabled.
                                deviceBean.setcDATA(cdata);
                                deviceBean.sethID(hid);

                                EventBus.getDefault().post(new Event.VerifyEvent(ResultCode.CONTROL_EVENT_APP_OPENCODE_RES, "Success"));
                            } else {
                                Log.d("測試 開通碼", "NoData");
                                EventBus.getDefault().post(new Event.VerifyEvent(ResultCode.CONTROL_EVENT_APP_OPENCODE_RES, "Fail"));
                            }
                        } else {
                            Log.d("測試 開通碼", "Fail");
                            EventBus.getDefault().post(new Event.VerifyEvent(ResultCode.CONTROL_EVENT_APP_OPENCODE_RES, "Fail"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
        );
    }

    /**
     * 二维码解析回调函数
     */
    private int REQUEST_CODE;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE) {
            if (data == null) {
                return;
            }
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            // A result_type of 1 carries the decoded text in result_string; 2 is a decode failure
            // and changes nothing.
            if (bundle.getInt("result_type") == 1) {
                TextInputEditText editText = findViewById(R.id.et_community_code);
                // setText also fires afterTextChanged, so a scanned value of 8 to 25 characters is
                // sent by the watcher as well as by the direct call below. The direct call has no
                // length check.
                editText.setText(bundle.getString("result_string"));
                codeVerify(bundle.getString("result_string"));
            } else if (bundle.getInt("result_type") == 2) {
                //解析二維碼失敗
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Swallowing Back leaves Cancel and Next as the only ways off this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;//屏蔽返回鍵，使其失效
        }
        return super.onKeyDown(keyCode, event);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Event.VerifyEvent event) {
        // VerifyEvents of any other type are ignored here.
        if (event.type == ResultCode.CONTROL_EVENT_APP_OPENCODE_RES) {
            if (event.body.equals("Success")) {
                findViewById(R.id.btn_fc_next).setEnabled(true);
                findViewById(R.id.iv_house_status).setBackground(getResources().getDrawable(R.drawable.icon_ok));
                TextView textView = findViewById(R.id.tv_community_info);
                textView.setText(cdata);
            } else {
                // Failure disables Next again, so a rejected code is not passed on after an
                // earlier success.
                findViewById(R.id.btn_fc_next).setEnabled(false);
                findViewById(R.id.iv_house_status).setBackground(getResources().getDrawable(R.drawable.icon_ng));
                TextView textView = findViewById(R.id.tv_community_info);
                textView.setText("開通碼無效");
            }

        }
    }

}
