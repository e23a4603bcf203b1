/*
 * Runs the login screen and decides whether it can be skipped. Each time the screen is created,
 * checkToken looks for a stored USER_TOKEN and goes straight to DeviceList when one is found.
 * Otherwise the login button posts the account, password and push token to the server on a pool
 * thread. The reply text is matched against keywords, and the outcome is either sent to mHandler
 * as a ResultCode message, shown in a dialog, or used to open the SMS check screen. A stored token
 * is what later lets checkToken skip the form.
 */
package com.ixbetro.smartcam.util;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Telephony;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.ixbetro.smartcam.R;
import com.ixbetro.smartcam.acc.Activity_ForgotPw;
import com.ixbetro.smartcam.acc.Activtiy_SMS_Re;
import com.ixbetro.smartcam.agreement.ThreadPoolUtil;
import com.ixbetro.smartcam.camera.privacy;
import com.ixbetro.smartcam.device.DeviceList;
import com.ixbetro.smartcam.event.Event;
import com.mylhyl.circledialog.CircleDialog;
import com.yanzhenjie.permission.AndPermission;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Login extends AppCompatActivity implements View.OnLongClickListener {
    private static String TAG = "Activity_Login";
    private int REQUEST_CODE;

    boolean Verification_noNet = false;

    private String cToken, cName, cID, HouseID;
    RequestBody requestBody;
    private SharedPreferences login;
    EditText login_Acc, login_Password;
    Button btn_login, btn_reg, btn_forget;
    Map<String,String> login_map;
    /**
     * Receives the login outcome from the worker thread. Pending messages are cleared in
     * onDestroy, in checkToken before finishing and when the back key is pressed, so a late result
     * is not handled after the screen has gone.
     */
    private final Handler mHandler = new MyHandler(this);
    private DialogFragment dialogFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        init();

        checkToken();
    }

    /**
     * Must run after setContentView, because it looks up the views of that layout. It asks for the
     * camera, notification and SMS permissions with request code 100 when the permission check
     * does not pass.
     */
    private void init() {
        Intent intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
        intent.putExtra("package", getPackageName());
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS};
        if (AndPermission.hasPermission(this, permissions)) {
            Log.d(TAG, "權限檢查:簡訊讀取-有權限");
        } else {
            Log.d(TAG, "權限檢查:簡訊讀取-沒權限->詢問使用者授權");
            AndPermission.with(this)
                    .requestCode(100)
                    .permission(permissions)
                    .send();
        }

        login_Acc = findViewById(R.id.login_Acc);
        login_Password = findViewById(R.id.login_Password);
        btn_login = findViewById(R.id.btn_login);
        btn_reg =findViewById(R.id.btn_reg);       //註冊
        btn_forget =findViewById(R.id.btn_forget);
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When Verification_noNet is set, pressing login only checks again for a stored
                // token and sends nothing to the server.
                if (Verification_noNet) {
                    checkToken();
                } else {
                    String acc = login_Acc.getText().toString().trim();
                    String password = login_Password.getText().toString().trim();
                    // Both fields are trimmed first, so input made only of spaces counts as empty
                    // and no request is sent.
                    if (acc.length() > 0 && password.length() > 0) {
                        UtilMessageDialog.showSnacker(getCurrentFocus(), "登錄中，請稍後...");
                        verification(acc, password);
                    } else UtilMessageDialog.showSnacker(getCurrentFocus(), "帳號密碼欄位請勿空白");
                }
            }
            private void verification(final String acc, final String pw) {
                // Runs off the UI thread. Results reach the UI as mHandler messages:
                // LOGIN_SUCCESS after "suc", LOGIN_LOGGED after "logged", LOGIN_FAIL after
                // "wrong", an HTTP failure or a JSON error, and LOGIN_EXCETION after any other
                // exception.
                ThreadPoolUtil.getInstance().execute(() -> {
                    try {
                        Log.d(TAG, login_Acc.getText().toString());
                        String post_url = HttpUriCollection.LOGIN_VALIDATE;
                        // Kept in a field, but it is rebuilt for every attempt. pushToken falls
                        // back to an empty string when no DEVICE_TOKEN has been stored.
                        requestBody = new FormBody.Builder()
                                .add("userAcc",acc)
                                .add("userPwd",pw)
                                .add("dtype","android")
                                .add("pushToken",PreferenceManager.getDefaultSharedPreferences(Activity_Login.this).getString("DEVICE_TOKEN", ""))
                                .build();

                        OkHttpClient httpClient = new OkHttpClient();
                        Request post_request = new Request.Builder()
                                .url(post_url)
                                .post(requestBody)
                                .build();

                        // A blocking call, which is allowed here because it runs on the pool
                        // thread; a network IOException ends in the general catch and sends
                        // LOGIN_EXCETION.
                        Response response = httpClient.newCall(post_request).execute();
                        if (response.isSuccessful()) {
                            // The body is read into a string once and then closed; every keyword
                            // test below works on this string.
                            String result = response.body().string();
                            response.body().close();
                            Log.d(TAG, "Response length: " + result.length());

                            // The branches test substrings in order, and the first match wins.
                            // "ptwrong" contains "wrong", so it has to be excluded here to reach
                            // its own branch. If no tested keyword appears, nothing is sent or
                            // shown.
                            if (result.contains("wrong") && !result.contains("ptwrong")) {        //密碼錯誤
                                Message m = new Message();
                                m.what = ResultCode.LOGIN_FAIL;
                                mHandler.sendMessage(m);
                            } else if (result.contains("ptwrong")) {        //設備錯誤
                                // This branch and the "norights" one show a dialog straight from
                                // the worker and send no handler message.
                                UtilMessageDialog.setDialogFragment_progress_closeByMySelf(Activity_Login.this,"提示","登入設備不符",2);
                            } else if (result.contains("norights")) {        //帳號停權
                                UtilMessageDialog.setDialogFragment_progress_closeByMySelf(Activity_Login.this,"提示","此帳號已被停權",2);
                            } else if (result.contains("suc")) {  //成功登入
                                JSONArray jsonArray = new JSONArray(result);
                                // With several objects the loop overwrites cToken each time, so
                                // the token of the last object is stored. For example,
                                // [{"cToken":"a"},{"cToken":"b"}] stores "b".
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    cToken = jsonObject.getString("cToken");
                                    Log.d(TAG,"cToken received");
                                }
                                // Stored as USER_TOKEN, which checkToken reads; a value longer
                                // than 8 characters makes the next launch skip this screen.
                                PreferenceManager.getDefaultSharedPreferences(Activity_Login.this).edit().putString("USER_TOKEN", cToken).apply();
                                Message m = new Message();
                                m.what = ResultCode.LOGIN_SUCCESS;
                                mHandler.sendMessage(m);
                            } else if (result.contains("logged")) {  //已登入過
                                // The inner catch only prints the error, so a bad "logged" reply
                                // sends no message at all, unlike the "suc" branch.
                                try {
                                    JSONArray jsonArray = new JSONArray(result);
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        cToken = jsonObject.getString("cToken");
                                        Log.d(TAG,"cToken received");
                                    }
                                    PreferenceManager.getDefaultSharedPreferences(Activity_Login.this).edit().putString("USER_TOKEN", cToken).apply();
                                    Message m = new Message();
                                    m.what = ResultCode.LOGIN_LOGGED;
                                    mHandler.sendMessage(m);
                                }
                                catch (Exception ex){ex.printStackTrace();}
                            } else if (result.contains("SmsNoPass")) {
                                JSONArray jsonArray = new JSONArray(result);
                                // Only the first object is read. A missing crid, phone or cToken
                                // key throws JSONException, which sends LOGIN_FAIL.
                                JSONObject jsonObject = jsonArray.getJSONObject(0);
                                String crid = jsonObject.getString("crid");
                                String phone = jsonObject.getString("phone");
                                // This local shadows the cToken field, so on this path the field
                                // and USER_TOKEN stay unchanged and the token reaches the SMS
                                // screen only as an extra.
                                String cToken = jsonObject.getString("cToken");
                                Activity_Login.this.startActivity(new Intent().setClass(Activity_Login.this, Activtiy_SMS_Re.class)
                                        .putExtra("crid", crid)
                                        .putExtra("phone", phone)
                                        .putExtra("cToken", cToken));
                                // The login screen is finished so that the SMS screen replaces it.
                                Activity_Login.this.finish();
                            }
                            else if (result.contains("error"))
                                UtilMessageDialog.setDialogFragment_progress_closeByMySelf(Activity_Login.this,"提示","系統錯誤，請確認網路當前正常，並稍後重新嘗試操作。",2);
                        } else {//Response 狀態回應失敗
                            // Any non-2xx status is reported with LOGIN_FAIL, the same as a
                            // wrong password.
                            Log.d(TAG, "Respone: Fail" + "\t" + response.body().string() + response.message());
                            Message m = new Message();
                            m.what = ResultCode.LOGIN_FAIL;
                            mHandler.sendMessage(m);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Message m = new Message();
                        m.what = ResultCode.LOGIN_FAIL;
                        mHandler.sendMessage(m);
                    } catch (Exception ex) {       //連線通道錯誤
                        ex.printStackTrace();
                        Message m = new Message();
                        m.what = ResultCode.LOGIN_EXCETION;
                        mHandler.sendMessage(m);
                    }
                });
            }
        });
        btn_login.setOnLongClickListener(this);
        // Registration opens privacy with from=noAcc and closes this screen.
        btn_reg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Activity_Login.this.startActivity(new Intent().setClass(Activity_Login.this, privacy.class).putExtra("from", "noAcc"));
                Activity_Login.this.finish();
                // Called after finish so the switch uses the slide animation.
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
            }
        });
        btn_forget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Activity_Login.this.startActivity(new Intent().setClass(Activity_Login.this, Activity_ForgotPw.class));
                Activity_Login.this.finish();
            }
        });
    }

    /**
     * Reads USER_TOKEN from the default preferences; an empty or missing token leaves the user on
     * the form.
     */
    private void checkToken() {
        Log.d(TAG,"PushToken:"+PreferenceManager.getDefaultSharedPreferences(this).getString("DEVICE_TOKEN",""));
        Log.d(TAG,"cToken set:"+(PreferenceManager.getDefaultSharedPreferences(this).getString("USER_TOKEN","").length() > 0));
        Log.d(TAG,"crid"+PreferenceManager.getDefaultSharedPreferences(this).getString("USER_ID",""));

        // A token of 8 characters or fewer is treated as absent. For example, a 9-character token
        // opens DeviceList and a 0-character one does not.
        if (PreferenceManager.getDefaultSharedPreferences(this).getString("USER_TOKEN", "").length() > 8 ) {
            Log.d(TAG,"登錄成功");
            startActivity(new Intent().setClass(this, DeviceList.class));
            // Clears queued login messages before finishing, so a result arriving now is not
            // handled by a closed screen.
            mHandler.removeCallbacksAndMessages(null);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Back does not close the screen directly. It clears pending messages and shows a dialog that
     * cannot be dismissed by touching outside or by pressing back. Returning true consumes the
     * key, so the default back handling does not run.
     */
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mHandler.removeCallbacksAndMessages(null);
            dialogFragment = new CircleDialog.Builder()
                .setCanceledOnTouchOutside(false)
                .setCancelable(false)
                .setTitle("提示")
                .setText("確認關閉此應用程式？")
                .setNegative("取消", null)
                .setPositive("確定", v -> {
                    // CAMERA_DISCONNECTION is posted to subscribers before the application exits.
                    EventBus.getDefault().post(new Event.EventType(Event.CAMERA_DISCONNECTION));
                    // Runs only when the user confirms the dialog; choosing cancel just closes the
                    // dialog.
                    MyApplication.appExit();
                })
                .show(getSupportFragmentManager());

                return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * A long press on login re-runs the token check. Returning false leaves the long press
     * unconsumed, so the click listener can still run when the finger is lifted.
     */
    @Override
    public boolean onLongClick(View view) {
        if (view.getId() == R.id.btn_login) {
            checkToken();
        }
        return false;
    }
}
