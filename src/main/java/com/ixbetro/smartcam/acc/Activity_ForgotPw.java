/*
 * Runs the password reset flow. The user enters an account and phone, requests an SMS code, then
 * submits the code to get a new password, with each step sent as a form POST on a pool thread. The
 * send button asks for a first code with type 1 and starts a TimeCountUtil on that button; later
 * presses call the re-send endpoint. A code can be typed or filled in from an incoming SMS, either
 * through the handler given to SMSContentObserver or through a VerifyEvent. Server replies are
 * matched by substring and shown as snackbars or dialogs.
 */
package com.ixbetro.smartcam.acc;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.ixbetro.smartcam.R;
import com.ixbetro.smartcam.agreement.ThreadPoolUtil;
import com.ixbetro.smartcam.event.Event;
import com.ixbetro.smartcam.util.Activity_Login;
import com.ixbetro.smartcam.util.ResultCode;
import com.ixbetro.smartcam.util.UtilMessageDialog;
import com.ixbetro.smartcam.utilcode.util.TimeCountUtil;
import com.mylhyl.circledialog.CircleDialog;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class Activity_ForgotPw extends AppCompatActivity implements View.OnClickListener {

    /**
     * Copied from the input fields on each click and read later by the pool thread that builds the
     * request.
     */
    private String str_acc, str_phone, str_sms;
    private String TAG = "Activity_ForgotPw";
    /**
     * False until the first send press and not cleared in this class, so every later press goes to
     * the re-send endpoint.
     */
    private boolean bl_send = false;
    private TimeCountUtil mTimeCountUtil;
    private SMSContentObserver smsContentObserver;
    private EditText et_forgot_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgotpw);
        init();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration runs from onStart to onStop, so SMS events of type CONTROL_EVENT_SMS_CODE
        // arrive only while the screen is visible.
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

    private void init() {
        findViewById(R.id.btn_forgot_pw_send).setOnClickListener(this);
        findViewById(R.id.btn_forgot_pw_next).setOnClickListener(this);
        findViewById(R.id.tv_forgot_pw_cancel).setOnClickListener(this);
        et_forgot_code = findViewById(R.id.et_forgot_code);

        // Built on the send button with a total of 60000 ms and a step of 1000 ms, and started
        // only on the first send.
        mTimeCountUtil = new TimeCountUtil(findViewById(R.id.btn_forgot_pw_send), 60000, 1000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_forgot_pw_next:
                str_acc = ((EditText) findViewById(R.id.et_forgot_acc)).getText().toString();
                str_phone = ((EditText) findViewById(R.id.et_forgot_phone)).getText().toString();
                str_sms = ((EditText) findViewById(R.id.et_forgot_code)).getText().toString();
                // Each field must exceed a minimum length. An account of 7 characters, a phone of
                // 9 digits and a code of 5 digits pass, while a 4-digit code stops here with a
                // snackbar.
                if (str_acc.length() <= 6 || str_phone.length() <= 8 || str_sms.length() <= 4) {
                    UtilMessageDialog.showSnacker(getCurrentFocus(), "請輸入簡訊驗證碼");
                } else {
                    HttpRequest("next");
                }
                break;
            case R.id.btn_forgot_pw_send:
                str_acc = ((EditText) findViewById(R.id.et_forgot_acc)).getText().toString();
                str_phone = ((EditText) findViewById(R.id.et_forgot_phone)).getText().toString();
                UtilMessageDialog.showSnacker(getCurrentFocus(), "重新請求驗證碼");

                if (!bl_send) {
                    HttpRequest("Request");
                    bl_send = true;
                    mTimeCountUtil.start();
                } else {
                    HttpRequest("re-send");
                }

                try {
                    // Toggles the soft keyboard after sending so the user can type the code; any
                    // failure is only printed.
                    InputMethodManager m = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    m.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case R.id.tv_forgot_pw_cancel:
                startActivity(new Intent().setClass(this, Activity_Login.class));
                finish();
                break;
            default:
                break;
        }

    }

    private void HttpRequest(final String type) {
        ThreadPoolUtil.getInstance().execute(() -> {
            try {
                String base_url = "";
                FormBody requestBody = new FormBody.Builder().build();

                // Types are matched with contains, so the three branches need distinct substrings.
                // next and re-send send type 2, Request sends type 1, and only next carries the
                // code.
                if (type.contains("next")) {
                    // accPhone joins the two fields with no separator; for example, account
                    // user123 and phone 0912345678 give user1230912345678.
                    requestBody = new FormBody.Builder()
                            .add("userAcc", str_acc)
                            .add("phone", str_phone)
                            .add("accPhone", str_acc + str_phone)
                            .add("type", "2")
                            .add("code", str_sms)
                            .build();
                    base_url = com.ixbetro.smartcam.util.HttpUriCollection.FORGOT_PW_URI;
                } else if (type.contains("Request")) {
                    requestBody = new FormBody.Builder()
                            .add("userAcc", str_acc)
                            .add("phone", str_phone)
                            .add("accPhone", str_acc + str_phone)
                            .add("type", "1")
                            .build();
                    base_url = com.ixbetro.smartcam.util.HttpUriCollection.FORGOT_PW_URI;
                } else if (type.contains("re-send")) {
                    base_url = com.ixbetro.smartcam.util.HttpUriCollection.FORGOT_PW_RESEND;
                    requestBody = new FormBody.Builder()
                            .add("userAcc", str_acc)
                            .add("phone", str_phone)
                            .add("accPhone", str_acc + str_phone)
                            .add("type", "2")
                            .build();
                }

                Request request = new Request.Builder().url(base_url).post(requestBody).build();
                OkHttpClient httpClient = new OkHttpClient();
                Call call = httpClient.newCall(request);
                Response response = call.execute();

                // The body is read before the status is checked, so it is logged even for a failed
                // status.
                String responseMessage = response.body().string();
                Log.d(TAG, responseMessage);

                if (response.isSuccessful()) {
                    if (type.contains("Request")) {

                        // TRUE is matched after upper-casing, so true and True also count; the
                        // other markers are matched case-sensitively.
                        if (responseMessage.toUpperCase().contains("TRUE")) {
                            UtilMessageDialog.showSnacker(getCurrentFocus(), "簡訊發送成功，請稍後");
                            // Locks the account and phone fields once a code is sent, so the later
                            // next request uses the same pair the code was sent for.
                            runOnUiThread(() -> {
                                ((EditText) findViewById(R.id.et_forgot_acc)).setEnabled(false);
                                ((EditText) findViewById(R.id.et_forgot_phone)).setEnabled(false);
                            });
                        } else if (responseMessage.contains("false")) {
                            UtilMessageDialog.setDialogFragment_OneButton(getSupportFragmentManager(), "提示", "簡訊寄送失敗");
                        } else if (responseMessage.contains("wrong")) {
                            UtilMessageDialog.setDialogFragment_OneButton(getSupportFragmentManager(), "提示", "查無此帳號或帳號權限已被鎖定");
                        } else if (responseMessage.contains("error")) {
                            UtilMessageDialog.showSnacker(getCurrentFocus(), "系統錯誤");
                        }
                    } else if (type.contains("next")) {
                        // smserror is tested before the generic error branch because it also
                        // contains error. Reordering would show the system-error snackbar for it.
                        if (responseMessage.toUpperCase().contains("SUC")) {

                            // The dialog cannot be closed by back or an outside touch, so the
                            // confirm button, which returns to Activity_Login, is the only way
                            // out.
                            new CircleDialog.Builder()
                                    .setCanceledOnTouchOutside(false)
                                    .setCancelable(false)
                                    .setTitle("提示")
                                    .setText("新密碼修改成功，簡訊寄送成功")
                                    .setPositive("確定", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            startActivity(new Intent().setClass(Activity_ForgotPw.this, Activity_Login.class));
                                            finish();
                                        }
                                    }).show(getSupportFragmentManager());
                        } else if (responseMessage.contains("smserror")) {
                            // no message is shown for an SMS error
                        } else if (responseMessage.contains("codewrong")) {
                            UtilMessageDialog.showSnacker(getCurrentFocus(), "簡訊驗證碼錯誤");
                        } else if (responseMessage.contains("accwrong")) {
                            UtilMessageDialog.showSnacker(getCurrentFocus(), "查無帳號與手機資料");
                        } else if (responseMessage.contains("error")) {
                            UtilMessageDialog.showSnacker(getCurrentFocus(), "系統錯誤，請稍後再試");
                        }
                    } else if (type.contains("re-send")) {
                        // over3 and wrong are checked before error; a reply matching none of the
                        // markers shows nothing.
                        if (responseMessage.contains("repeatOK")) {
                            UtilMessageDialog.showSnacker(getCurrentFocus(), "發送簡訊成功");
                        } else if (responseMessage.contains("over3")) {
                            UtilMessageDialog.setDialogFragment_OneButton(getSupportFragmentManager(), "提示", "超過3次當日不能再發送簡訊");
                        } else if (responseMessage.contains("wrong")) {
                            UtilMessageDialog.showSnacker(getCurrentFocus(), "查無帳號與手機資料");
                        } else if (responseMessage.contains("error")) {
                            UtilMessageDialog.showSnacker(getCurrentFocus(), "系統錯誤，請稍後再試");
                        }
                    }
                } else {
                    // Any non-2xx status, whatever the type, shows the network-check snackbar.
                    UtilMessageDialog.showSnacker(getCurrentFocus(), "請確認當前網路是否正常");
                }
            } catch (Exception e) {
                // Network and I/O failures are only printed; the user sees no message.
                e.printStackTrace();
            }
        });
    }


    @Subscribe
    public void onEvent(Event.VerifyEvent event) {
        switch (event.type) {
            case ResultCode.CONTROL_EVENT_SMS_CODE:
                // Takes the text after the first [ and removes every ]; for example, body
                // abc[123456] gives tempMsg[1] 123456] and code 123456.
                String[] tempMsg = event.body.split("\\[", 6);
                String code = tempMsg[1].replace("]", "");

                // The length test counts the unstripped piece, so 123456] (7 characters) passes,
                // and 12345] (6) also passes with a 5-digit code.
                if (tempMsg[1].length() >= 6) {
                    et_forgot_code.setText(code);
                }

                break;
        }
    }

    /**
     * Created on the main thread while the activity is built, so messages from SMSContentObserver
     * are handled there and may touch the view.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 从消息中获取验证码并填充

            String code = String.valueOf(msg.what);
            // The code travels as msg.what and is shown as its decimal text, so what 123456
            // becomes 123456; leading zeros do not survive an int.
            et_forgot_code.setText(code);

        }
    };


}
