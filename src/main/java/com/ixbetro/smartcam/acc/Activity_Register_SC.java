/*
 * Runs the account registration screen. Five inputs are checked locally with RegexUtils: on focus
 * change, on each email edit, and again when register is pressed. Each check stores its result in
 * a boolean field and colors a prompt. The duplicate account check and the registration request
 * run on pool threads, and registration waits for the user to confirm the phone number in a
 * dialog. Pool threads never touch views; they post VerifyEvent objects that onEvent handles on
 * the main thread. A successful registration opens Activity_SMS with the token from the response
 * and the extras this screen was started with.
 */
package com.ixbetro.smartcam.acc;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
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
import com.ixbetro.smartcam.util.MyApplication;
import com.ixbetro.smartcam.util.ResultCode;
import com.ixbetro.smartcam.util.UtilMessageDialog;
import com.ixbetro.smartcam.utilcode.util.RegexUtils;
import com.google.android.material.textfield.TextInputEditText;
import com.mylhyl.circledialog.CircleDialog;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registration screen. Registering needs six flags to be true. Five come from local format checks.
 * The sixth, bl_acc_notRepeat, is set only by the server duplicate check in accRepeat. The outcome
 * of every network call comes back as an Event.VerifyEvent with type
 * CONTROL_EVENT_APP_REGISTER_RES.
 */
public class Activity_Register_SC extends AppCompatActivity implements View.OnClickListener, View.OnFocusChangeListener {

    /*Variables*/
    private String str_acc = "", str_pw = "", str_name = "", str_phone = "", str_email = "";
    //驗證輸入是否正確
    private boolean bl_acc = false, bl_pw = false, bl_name = false, bl_phone = false, bl_email = false, bl_acc_notRepeat;

    //傳遞資訊
    private DeviceBean deviceBean;
    /**
     * Read from the launching intent in init and only forwarded to Activity_SMS on success;
     * nothing else on this screen reads it.
     */
    private String opencode;

    //token
    private String token;


    /**
     * init must run after setContentView, because every lookup in it finds views by id in the
     * inflated layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_sc);
        init();
    }

    /**
     * Clicks go to the cancel text and three buttons, and focus changes go to all five inputs.
     * Only the email input also gets a text watcher, so email is the one field rechecked on every
     * edit.
     */
    public void init() {
        findViewById(R.id.tv_register_sc_cancel).setOnClickListener(this); //取消 (回到登入頁面)
        findViewById(R.id.btn_register).setOnClickListener(this); //一般註冊
        findViewById(R.id.btn_clear).setOnClickListener(this); //一般清除
        findViewById(R.id.btn_sc_repeat).setOnClickListener(this); //一般重複
        findViewById(R.id.input_acc).setOnFocusChangeListener(this); //一般-帳號
        findViewById(R.id.input_pw).setOnFocusChangeListener(this); //一般-密碼
        findViewById(R.id.input_email).setOnFocusChangeListener(this); //一般-信箱
        ((TextInputEditText) findViewById(R.id.input_email)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Runs after every change to the email text, including the setText("") done by the
            // clear button, so clearing briefly turns the email prompt red before the clear code
            // resets it.
            @Override
            public void afterTextChanged(Editable s) {
                // Any exception is printed and swallowed, leaving bl_email and the prompt at their
                // previous values.
                try {
                    if (!RegexUtils.isEmail(((TextInputEditText) findViewById(R.id.input_email)).getText().toString())) {
                        Log.d("測試-註冊-信箱", "格式不符-\t" + ((TextInputEditText) findViewById(R.id.input_email)).getText());
                        ((TextView) findViewById(R.id.tv_sc_prompt_email)).setTextColor(Color.RED);
                        ((TextView) findViewById(R.id.tv_sc_prompt_email)).setText(R.string.Register_SC_Prompt_Email);
                        bl_email = false;
                    } else {
                        Log.d("測試-註冊-信箱", "格式符合-\t" + ((TextInputEditText) findViewById(R.id.input_email)).getText());
                        ((TextView) findViewById(R.id.tv_sc_prompt_email)).setTextColor(Color.GREEN);
                        ((TextView) findViewById(R.id.tv_sc_prompt_email)).setText("Email格式正確。");
                        bl_email = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        findViewById(R.id.input_name).setOnFocusChangeListener(this); //一般-姓名
        findViewById(R.id.input_phone).setOnFocusChangeListener(this); //一般-手機號碼

        /*取得傳遞資訊*/
        deviceBean = (DeviceBean) getIntent().getSerializableExtra("deviceBean");
        // Both extras are null if the launching intent did not include them; they are passed on
        // unchanged when Success opens Activity_SMS.
        opencode = getIntent().getStringExtra("opencode");
    }

    /**
     * 查看 帳號 密碼 姓名 信箱 電話 格式
     */
    private void re_check() {
        /*for(帳號)*/
        if (!RegexUtils.isAcc(((TextInputEditText) findViewById(R.id.input_acc)).getText().toString())) {
            Log.d("測試-註冊-帳號", "格式不符-\t" + ((TextInputEditText) findViewById(R.id.input_acc)).getText());
            ((TextView) findViewById(R.id.tv_sc_prompt_acc)).setTextColor(Color.RED);
            ((TextView) findViewById(R.id.tv_sc_prompt_acc)).setText(R.string.Register_SC_Prompt_Acc);
            bl_acc = false;
        } else {
            Log.d("測試-註冊-帳號", "格式符合-\t" + ((TextInputEditText) findViewById(R.id.input_acc)).getText());
            ((TextView) findViewById(R.id.tv_sc_prompt_acc)).setTextColor(Color.GREEN);
            ((TextView) findViewById(R.id.tv_sc_prompt_acc)).setText("此帳號可使用。");
            // The valid-format prompt set here replaces any duplicate-check text shown by onEvent,
            // while bl_acc_notRepeat itself is left untouched.
            bl_acc = true;
        }
        /*for(密碼)*/
        if (!RegexUtils.isPw(((TextInputEditText) findViewById(R.id.input_pw)).getText().toString())) {
            // Unlike the other fields, the password text is not written to the log in either
            // branch.
            Log.d("測試-註冊-密碼", "格式不符-\t");
            ((TextView) findViewById(R.id.tv_sc_prompt_pw)).setTextColor(Color.RED);
            ((TextView) findViewById(R.id.tv_sc_prompt_pw)).setText(R.string.Register_SC_Prompt_Pw);
            bl_pw = false;
        } else {
            Log.d("測試-註冊-密碼", "格式符合-\t");
            ((TextView) findViewById(R.id.tv_sc_prompt_pw)).setTextColor(Color.GREEN);
            ((TextView) findViewById(R.id.tv_sc_prompt_pw)).setText("密碼格式正確。");
            bl_pw = true;
        }
        /*for(姓名)*/
        if (!RegexUtils.isUsername(((TextInputEditText) findViewById(R.id.input_name)).getText().toString())) {
            Log.d("測試-註冊-姓名", "格式不符-\t" + ((TextInputEditText) findViewById(R.id.input_name)).getText());
            ((TextView) findViewById(R.id.tv_sc_prompt_name)).setTextColor(Color.RED);
            ((TextView) findViewById(R.id.tv_sc_prompt_name)).setText(R.string.Register_SC_Prompt_Name);
            bl_name = false;
        } else {
            Log.d("測試-註冊-姓名", "格式符合-\t" + ((TextInputEditText) findViewById(R.id.input_name)).getText());
            ((TextView) findViewById(R.id.tv_sc_prompt_name)).setTextColor(Color.GREEN);
            ((TextView) findViewById(R.id.tv_sc_prompt_name)).setText("姓名格式正確。");
            bl_name = true;
        }
        /*for(信箱)*/
        if (!RegexUtils.isEmail(((TextInputEditText) findViewById(R.id.input_email)).getText().toString())) {
            Log.d("測試-註冊-信箱", "格式不符-\t" + ((TextInputEditText) findViewById(R.id.input_email)).getText());
            ((TextView) findViewById(R.id.tv_sc_prompt_email)).setTextColor(Color.RED);
            ((TextView) findViewById(R.id.tv_sc_prompt_email)).setText(R.string.Register_SC_Prompt_Email);
            bl_email = false;
        } else {
            Log.d("測試-註冊-信箱", "格式符合-\t" + ((TextInputEditText) findViewById(R.id.input_email)).getText());
            ((TextView) findViewById(R.id.tv_sc_prompt_email)).setTextColor(Color.GREEN);
            ((TextView) findViewById(R.id.tv_sc_prompt_email)).setText("Email格式正確。");
            bl_email = true;
        }
        /*for(手機號碼)*/
        if (!RegexUtils.isMobileSimple(((TextInputEditText) findViewById(R.id.input_phone)).getText().toString())) {
            Log.d("測試-註冊-手機號", "格式不符-\t" + ((TextInputEditText) findViewById(R.id.input_phone)).getText());
            ((TextView) findViewById(R.id.tv_sc_prompt_phone)).setText(R.string.Register_SC_Prompt_Phone);
            ((TextView) findViewById(R.id.tv_sc_prompt_phone)).setTextColor(Color.RED);
            bl_phone = false;
        } else {
            Log.d("測試-註冊-手機號", "格式符合-\t" + ((TextInputEditText) findViewById(R.id.input_phone)).getText());
            ((TextView) findViewById(R.id.tv_sc_prompt_phone)).setTextColor(Color.GREEN);
            ((TextView) findViewById(R.id.tv_sc_prompt_phone)).setText("手機號碼格式正確。");
            // re_check only updates the five format flags; the duplicate flag keeps whatever
            // accRepeat or the clear button last set.
            bl_phone = true;
        }
    }

    @Override
    public void onClick(View v) {

        // The click ids are the ones wired up in init; any other view id falls through with no
        // action.
        switch (v.getId()) {

            // A duplicate request needs both a valid format and more than 6 characters. For
            // example, a 6-character account that passes isAcc sends nothing and leaves the prompt
            // as it was. An invalid format only turns the prompt red and does not change bl_acc.
            case R.id.btn_sc_repeat:
                /*(重複-帳號)*/
                if (RegexUtils.isAcc(((TextInputEditText) findViewById(R.id.input_acc)).getText().toString())) {
                    if (((TextInputEditText) findViewById(R.id.input_acc)).getText().toString().length() > 6) {
                        accRepeat(((TextInputEditText) findViewById(R.id.input_acc)).getText().toString());
                    }
                } else {
                    ((TextView) findViewById(R.id.tv_sc_prompt_acc)).setTextColor(Color.RED);
                    ((TextView) findViewById(R.id.tv_sc_prompt_acc)).setText(R.string.Register_SC_Prompt_Acc);
                }
                break;

            // Inputs are emptied before prompts are reset because setText on the email input runs
            // its text watcher, which paints the email prompt red; the later color and text resets
            // bring it back to black and the default hint.
            case R.id.btn_clear:
                /*(清除-以重新輸入)*/
                ((TextInputEditText) findViewById(R.id.input_acc)).setText("");
                ((TextInputEditText) findViewById(R.id.input_pw)).setText("");
                ((TextInputEditText) findViewById(R.id.input_email)).setText("");
                ((TextInputEditText) findViewById(R.id.input_name)).setText("");
                ((TextInputEditText) findViewById(R.id.input_phone)).setText("");

                ((TextInputEditText) findViewById(R.id.input_acc)).setEnabled(true);

                ((TextView) findViewById(R.id.tv_sc_prompt_acc)).setTextColor(Color.BLACK);
                ((TextView) findViewById(R.id.tv_sc_prompt_pw)).setTextColor(Color.BLACK);
                ((TextView) findViewById(R.id.tv_sc_prompt_email)).setTextColor(Color.BLACK);
                ((TextView) findViewById(R.id.tv_sc_prompt_name)).setTextColor(Color.BLACK);
                ((TextView) findViewById(R.id.tv_sc_prompt_phone)).setTextColor(Color.BLACK);

                ((TextView) findViewById(R.id.tv_sc_prompt_acc)).setText(R.string.Register_SC_Prompt_Acc);
                ((TextView) findViewById(R.id.tv_sc_prompt_pw)).setText(R.string.Register_SC_Prompt_Pw);
                ((TextView) findViewById(R.id.tv_sc_prompt_email)).setText(R.string.Register_SC_Prompt_Email);
                ((TextView) findViewById(R.id.tv_sc_prompt_name)).setText(R.string.Register_SC_Prompt_Name);
                ((TextView) findViewById(R.id.tv_sc_prompt_phone)).setText(R.string.Register_SC_Prompt_Phone);

                // All six flags go false, so register is refused until each field validates again
                // and a new duplicate check reports AccOK.
                bl_acc = false;
                bl_pw = false;
                bl_name = false;
                bl_email = false;
                bl_phone = false;
                bl_acc_notRepeat = false;
                break;

            // getEditText runs first so str_phone in the dialog and the values sent by accRegister
            // match the screen at this press.
            case R.id.btn_register:
                /*for(註冊)*/
                getEditText(); //取得EditText資料
                // Rechecking here overwrites results left from earlier focus changes, so the flag
                // test below reflects the current text for the five format checks.
                re_check();//檢查註冊格式

                //判斷資料是否齊備
                if (bl_acc && bl_pw && bl_name && bl_email && bl_phone && bl_acc_notRepeat) {
                    Log.d("測試 點擊註冊", "資料齊全");
                    // The dialog cannot be dismissed by touching outside it or by cancel gestures;
                    // its negative button closes it with no action, and its positive button starts
                    // the request.
                    new CircleDialog.Builder()
                            .setCanceledOnTouchOutside(false)
                            .setCancelable(false)
                            .setTitle("提示") //標題
                            .setText("你輸入的電話為:「" + str_phone + "」是否正確。") //內容
                            .setNegative("取消", null) //按鈕:取消 事件:回歸DialogFragment
                            .setPositive("確認", new View.OnClickListener() { //按鈕:確認
                                @Override
                                public void onClick(View v) {
                                    try {
                                        // accRegister returns at once after handing work to the
                                        // pool; the outcome arrives later through onEvent, so
                                        // nothing follows here.
                                        accRegister(str_acc, str_pw, str_email, str_name, str_phone);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            })
                            .show(getSupportFragmentManager());

                } else {
                    // Each false flag requests its own snack bar, so one press can trigger
                    // several. A false duplicate flag shares the account message even when the
                    // format is valid.
                    Log.d("測試 點擊註冊", "資料不齊全");
                    if (!bl_acc || !bl_acc_notRepeat) {
                        UtilMessageDialog.showSnacker(getCurrentFocus(), "請確認帳號格式正確、是否重複");
                    }
                    if (!bl_pw) {
                        UtilMessageDialog.showSnacker(getCurrentFocus(), "請確認密碼格式是否正確");
                    }
                    if (!bl_name) {
                        UtilMessageDialog.showSnacker(getCurrentFocus(), "請確認姓名格式是否正確");
                    }
                    if (!bl_email) {
                        UtilMessageDialog.showSnacker(getCurrentFocus(), "請確認信箱格式是否正確");
                    }
                    if (!bl_phone) {
                        UtilMessageDialog.showSnacker(getCurrentFocus(), "請確認行動電話格式是否正確");
                    }
                }
                break;

            // With the back key consumed by onKeyDown, this text view is the way back to the login
            // screen from here.
            case R.id.tv_register_sc_cancel:
                /*(取消-回登入)*/
                startActivity(new Intent().setClass(this, Activity_Login.class));
                finish();
                // The transition is set right after finish so leaving uses the left-to-right
                // slide.
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
                break;
        }
    }

    /**
     * Copies the current text of all five inputs into the str_ fields. Those fields stay empty
     * strings until the first register press and are read later by the dialog, by accRegister's
     * caller and by onEvent on Success.
     */
    private void getEditText() {
        /*取得EditText內容*/
        str_acc = ((TextInputEditText) findViewById(R.id.input_acc)).getText().toString(); //取得 帳號
        str_pw = ((TextInputEditText) findViewById(R.id.input_pw)).getText().toString(); //取得 密碼
        str_email = ((TextInputEditText) findViewById(R.id.input_email)).getText().toString(); //取得 信箱
        str_name = ((TextInputEditText) findViewById(R.id.input_name)).getText().toString(); //取得 姓名
        str_phone = ((TextInputEditText) findViewById(R.id.input_phone)).getText().toString(); //取得 手機號碼
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Subscribing here and unsubscribing in onStop means an event posted while the screen is
        // stopped reaches no handler on this screen, such as a registration result that arrives
        // while another app is in front.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with onStart; EventBus throws if the same subscriber is registered twice, so each
        // start needs a matching stop.
        EventBus.getDefault().unregister(this);
    }

    //確認帳號是否重複
    public void accRepeat(final String acc) {

        // The blocking execute call runs on the shared pool, away from the main thread. The
        // request goes to the same URL as registration but carries only the acc field.
        ThreadPoolUtil.getInstance().execute(() -> {
            try {
                FormBody requestBody = new FormBody.Builder()
                        .add("acc", acc)
                        .build();
                OkHttpClient client = new OkHttpClient();
                Request request = new Request.Builder()
                        .url(com.ixbetro.smartcam.util.HttpUriCollection.REGISTER_APP_ACC)
                        .post(requestBody)
                        .build();
                // execute blocks this pool thread until a response arrives or the call fails; a
                // failure jumps to the catch.
                Response response = client.newCall(request).execute();
                // The body is read before the status check so it can be logged; string() consumes
                // it, so it is read only once.
                String json = response.body().string();
                if (response.isSuccessful()) {
                    Log.d("測試 查詢帳號是否重複", json);
                    // Any successful body containing AccOK anywhere counts as available, and every
                    // other successful body counts as a duplicate. Example: a 200 body containing
                    // AccOK posts AccNotRepeat and sets the flag true.
                    if (json.contains("AccOK")) {
                        Log.d("測試 查詢帳號是否重複", "AccNotRepeat");
                        EventBus.getDefault().post(new Event.VerifyEvent(ResultCode.CONTROL_EVENT_APP_REGISTER_RES, "AccNotRepeat"));
                        // The flag is written on this pool thread after the event is posted;
                        // onEvent never reads it, so it only matters at the next register press.
                        bl_acc_notRepeat = true;
                    } else {
                        Log.d("測試 查詢帳號是否重複", "AccRepeat");
                        EventBus.getDefault().post(new Event.VerifyEvent(ResultCode.CONTROL_EVENT_APP_REGISTER_RES, "AccRepeat"));
                        bl_acc_notRepeat = false;
                    }
                } else {
                    Log.d("測試 查詢帳號是否重複", "error");
                    EventBus.getDefault().post(new Event.VerifyEvent(ResultCode.CONTROL_EVENT_APP_REGISTER_RES, "Error"));
                    bl_acc_notRepeat = false;
                }
            } catch (Exception e) {
                // When the request or body read throws, no event is posted and bl_acc_notRepeat
                // keeps its previous value, so the account prompt does not change.
                e.printStackTrace();
            }
        });
    }

    //註冊帳號
    public void accRegister(final String str_acc, final String str_pw, final String str_email, final String str_name, final String str_phone) {

        // The form carries the five inputs, a fixed type of android, and the push token from
        // default shared preferences, which is an empty string when DEVICE_TOKEN was never stored.
        ThreadPoolUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    FormBody requestBody = new FormBody.Builder()
                            .add("acc", str_acc)
                            .add("pwd", str_pw)
                            .add("name", str_name)
                            .add("mail", str_email)
                            .add("num", str_phone)
                            .add("type", "android")
                            .add("push", PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("DEVICE_TOKEN", ""))
                            .build();
                    OkHttpClient client = new OkHttpClient();
                    Request request = new Request.Builder()
                            .url(com.ixbetro.smartcam.util.HttpUriCollection.REGISTER_APP_ACC)
                            .post(requestBody)
                            .build();
                    Response response = client.newCall(request).execute();
                    String json = response.body().string();
                    if (response.isSuccessful()) {
                        // Success is decided by a plain substring match on the exact text
                        // "result":"suc" with no spaces. After that match, the body must parse as
                        // a JSON array whose first object has a "token", or the catch posts Error.
                        if (!json.contains("\"result\":\"suc\"")) {
                            Log.d("測試 帳號註冊", "Fail");
                            EventBus.getDefault().post(new Event.VerifyEvent(ResultCode.CONTROL_EVENT_APP_REGISTER_RES, "Fail"));
                        } else {
                            Log.d("測試 帳號註冊", "Success");
                            JSONArray jsonArray = new JSONArray(json);
                            JSONObject jsonObject = jsonArray.getJSONObject(0);
                            // token is stored before Success is posted so that onEvent, running
                            // later on the main thread, can forward it to Activity_SMS.
                            token = jsonObject.getString("token");
                            EventBus.getDefault().post(new Event.VerifyEvent(ResultCode.CONTROL_EVENT_APP_REGISTER_RES, "Success"));
                        }
                    } else {
                        Log.d("測試 帳號註冊", "Error");
                        EventBus.getDefault().post(new Event.VerifyEvent(ResultCode.CONTROL_EVENT_APP_REGISTER_RES, "Error"));
                    }
                } catch (Exception e) {
                    // Exceptions from the request or from JSON parsing end here and show the
                    // Error dialog.
                    e.printStackTrace();
                    EventBus.getDefault().post(new Event.VerifyEvent(ResultCode.CONTROL_EVENT_APP_REGISTER_RES, "Error"));
                }
            }
        });
    }

    /**
     * Same request flow and result handling as accRegister. The form has no mail field, sends the
     * device brand as type, and adds the system model as device.
     */
    public void accRegister2(final String str_acc, final String str_pw, final String str_email, final String str_name, final String str_phone) {

        ThreadPoolUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    FormBody requestBody = new FormBody.Builder()
                            .add("acc", str_acc)
                            .add("pwd", str_pw)
                            .add("name", str_name)
                            .add("num", str_phone)
                            .add("type", MyApplication.getDeviceBrand())
                            .add("device", MyApplication.getSystemModel())
                            .add("push", PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("DEVICE_TOKEN", ""))
                            .build();
                    OkHttpClient client = new OkHttpClient();
                    Request request = new Request.Builder()
                            .url(com.ixbetro.smartcam.util.HttpUriCollection.REGISTER_APP_ACC)
                            .post(requestBody)
                            .build();
                    Response response = client.newCall(request).execute();
                    // The body is read whatever the status code. A non-2xx status posts Error, not
                    // Fail.
                    String json = response.body().string();
                    if (response.isSuccessful()) {
                        if (!json.contains("\"result\":\"suc\"")) {
                            Log.d("測試 帳號註冊", "Fail");
                            EventBus.getDefault().post(new Event.VerifyEvent(ResultCode.CONTROL_EVENT_APP_REGISTER_RES, "Fail"));
                        } else {
                            Log.d("測試 帳號註冊", "Success");
                            JSONArray jsonArray = new JSONArray(json);
                            JSONObject jsonObject = jsonArray.getJSONObject(0);
                            token = jsonObject.getString("token");
                            EventBus.getDefault().post(new Event.VerifyEvent(ResultCode.CONTROL_EVENT_APP_REGISTER_RES, "Success"));
                        }
                    } else {
                        Log.d("測試 帳號註冊", "Error");
                        EventBus.getDefault().post(new Event.VerifyEvent(ResultCode.CONTROL_EVENT_APP_REGISTER_RES, "Error"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    EventBus.getDefault().post(new Event.VerifyEvent(ResultCode.CONTROL_EVENT_APP_REGISTER_RES, "Error"));
                }
            }
        });
    }

    /**
     * For the back key the OR short-circuits to true, which consumes the event so this screen
     * stays open and super is never called. Other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 返回鍵不作用
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    /**
     * Runs both when a field gains focus and when it loses it, since hasFocus is not checked. The
     * view is looked up again by its id and cast, which relies on the listener being attached only
     * to the five TextInputEditText inputs.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        String text = ((TextInputEditText) findViewById(v.getId())).getText().toString();
        // An empty field leaves its flag and prompt as they were, so moving through blank inputs
        // shows no red prompts.
        if (text.length() > 0) {
            switch (v.getId()) {
                case R.id.input_acc:
                    /*for(帳號)*/
                    if (!RegexUtils.isAcc(((TextInputEditText) findViewById(R.id.input_acc)).getText().toString())) {
                        Log.d("測試-註冊-帳號", "格式不符-\t" + ((TextInputEditText) findViewById(R.id.input_acc)).getText());
                        ((TextView) findViewById(R.id.tv_sc_prompt_acc)).setTextColor(Color.RED);
                        ((TextView) findViewById(R.id.tv_sc_prompt_acc)).setText(R.string.Register_SC_Prompt_Acc);
                        bl_acc = false;
                    } else {
                        Log.d("測試-註冊-帳號", "格式符合-\t" + ((TextInputEditText) findViewById(R.id.input_acc)).getText());
                        ((TextView) findViewById(R.id.tv_sc_prompt_acc)).setTextColor(Color.GREEN);
                        ((TextView) findViewById(R.id.tv_sc_prompt_acc)).setText("此帳號格式正確。");
                        bl_acc = true;
                        // A valid account starts a duplicate request on every focus change,
                        // entering or leaving, with no length limit, unlike the button, which
                        // needs more than 6 characters.
                        accRepeat(((TextInputEditText) findViewById(R.id.input_acc)).getText().toString());
                    }
                    break;

                case R.id.input_pw:
                    /*for(密碼)*/
                    if (!RegexUtils.isPw(((TextInputEditText) findViewById(R.id.input_pw)).getText().toString())) {
                        Log.d("測試-註冊-密碼", "格式不符-\t");
                        ((TextView) findViewById(R.id.tv_sc_prompt_pw)).setTextColor(Color.RED);
                        ((TextView) findViewById(R.id.tv_sc_prompt_pw)).setText(R.string.Register_SC_Prompt_Pw);
                        bl_pw = false;
                    } else {
                        Log.d("測試-註冊-密碼", "格式符合-\t");
                        ((TextView) findViewById(R.id.tv_sc_prompt_pw)).setTextColor(Color.GREEN);
                        ((TextView) findViewById(R.id.tv_sc_prompt_pw)).setText("密碼格式正確。");
                        bl_pw = true;
                    }
                    break;

                // The text watcher has already run this same check after the last edit, so this
                // branch normally repeats the current prompt and flag.
                case R.id.input_email:
                    /*for(信箱)*/
                    if (!RegexUtils.isEmail(((TextInputEditText) findViewById(R.id.input_email)).getText().toString())) {
                        Log.d("測試-註冊-信箱", "格式不符-\t" + ((TextInputEditText) findViewById(R.id.input_email)).getText());
                        ((TextView) findViewById(R.id.tv_sc_prompt_email)).setTextColor(Color.RED);
                        ((TextView) findViewById(R.id.tv_sc_prompt_email)).setText(R.string.Register_SC_Prompt_Email);
                        bl_email = false;
                    } else {
                        Log.d("測試-註冊-信箱", "格式符合-\t" + ((TextInputEditText) findViewById(R.id.input_email)).getText());
                        ((TextView) findViewById(R.id.tv_sc_prompt_email)).setTextColor(Color.GREEN);
                        ((TextView) findViewById(R.id.tv_sc_prompt_email)).setText("Email格式正確。");
                        bl_email = true;
                    }
                    break;

                case R.id.input_name:
                    /*for(姓名)*/
                    if (!RegexUtils.isUsername(((TextInputEditText) findViewById(R.id.input_name)).getText().toString())) {
                        Log.d("測試-註冊-姓名", "格式不符-\t" + ((TextInputEditText) findViewById(R.id.input_name)).getText());
                        ((TextView) findViewById(R.id.tv_sc_prompt_name)).setTextColor(Color.RED);
                        ((TextView) findViewById(R.id.tv_sc_prompt_name)).setText(R.string.Register_SC_Prompt_Name);
                        bl_name = false;
                    } else {
                        Log.d("測試-註冊-姓名", "格式符合-\t" + ((TextInputEditText) findViewById(R.id.input_name)).getText());
                        ((TextView) findViewById(R.id.tv_sc_prompt_name)).setTextColor(Color.GREEN);
                        ((TextView) findViewById(R.id.tv_sc_prompt_name)).setText("姓名格式正確。");
                        bl_name = true;
                    }
                    break;

                case R.id.input_phone:
                    /*for(手機號碼)*/
                    if (!RegexUtils.isMobileSimple(((TextInputEditText) findViewById(R.id.input_phone)).getText().toString())) {
                        Log.d("測試-註冊-手機號", "格式不符-\t" + ((TextInputEditText) findViewById(R.id.input_phone)).getText());
                        ((TextView) findViewById(R.id.tv_sc_prompt_phone)).setText(R.string.Register_SC_Prompt_Phone);
                        ((TextView) findViewById(R.id.tv_sc_prompt_phone)).setTextColor(Color.RED);
                        bl_phone = false;
                    } else {
                        Log.d("測試-註冊-手機號", "格式符合-\t" + ((TextInputEditText) findViewById(R.id.input_phone)).getText());
                        ((TextView) findViewById(R.id.tv_sc_prompt_phone)).setTextColor(Color.GREEN);
                        ((TextView) findViewById(R.id.tv_sc_prompt_phone)).setText("手機號碼格式正確。");
                        bl_phone = true;
                    }
                    break;
            }
        }
    }

    /**
     * ThreadMode.MAIN delivers on the main thread, which is why views can be changed here although
     * every event is posted from a pool thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Event.VerifyEvent verify) {
        // Only type CONTROL_EVENT_APP_REGISTER_RES is handled. Other VerifyEvent types are ignored
        // by this screen.
        if (verify.type == ResultCode.CONTROL_EVENT_APP_REGISTER_RES) {
            // Body strings not listed here are ignored. AccNotRepeat and AccRepeat only change the
            // account prompt, because accRepeat already set the flag.
            switch (verify.body) {
                case "AccNotRepeat":
                    ((TextView) findViewById(R.id.tv_sc_prompt_acc)).setTextColor(Color.GREEN);
                    ((TextView) findViewById(R.id.tv_sc_prompt_acc)).setText("此帳號可使用。");
                    break;

                case "AccRepeat":
                    ((TextView) findViewById(R.id.tv_sc_prompt_acc)).setTextColor(Color.RED);
                    ((TextView) findViewById(R.id.tv_sc_prompt_acc)).setText("此帳號已重複。");
                    break;

                case "Success":
                    // Sends on the token from the response, the phone captured by the last
                    // getEditText, and the two extras from the launching intent. finish removes
                    // this screen from the back stack.
                    startActivity(new Intent().setClass(this, Activity_SMS.class)
                            .putExtra("token", token)
                            .putExtra("deviceBean", deviceBean)
                            .putExtra("phone", str_phone)
                            .putExtra("opencode", opencode));
                    finish();
                    overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                    break;

                // Fail means a 2xx response without the success marker. Error covers a non-2xx
                // status and any exception in accRegister. Both are shown as one-button dialogs
                // and leave the form as it was.
                case "Fail":
                    UtilMessageDialog.setDialogFragment_OneButton(getSupportFragmentManager(), "錯誤提示", "帳號註冊失敗");
                    break;

                case "Error":
                    UtilMessageDialog.setDialogFragment_OneButton(getSupportFragmentManager(), "錯誤提示", "網路異常，請檢查手機是否可正常上網");
                    break;
            }
        }
    }

}
