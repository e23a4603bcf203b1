/*
 * Registers a device under a house account in two network steps, then saves it locally. When
 * opened with from "FcAcc", it takes the house's DeviceBean from the intent and posts the
 * community code to learn the community's city. A scanned QR code is checked against the region
 * arrays for that city and written into the device-code field. Pressing insert posts that code
 * with the user token and house id and fills the bean from the JSON reply. Worker threads from
 * ThreadPoolUtil report back through EventBus VerifyEvents, and the main-thread handler saves a
 * DeviceEntity and returns to DeviceList.
 */
package com.ixbetro.smartcam.device;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ixbetro.smartcam.R;
import com.ixbetro.smartcam.agreement.ThreadPoolUtil;
import com.ixbetro.smartcam.event.Event;
import com.ixbetro.smartcam.room.DeviceBean;
import com.ixbetro.smartcam.room.DeviceDatabase;
import com.ixbetro.smartcam.room.DeviceEntity;
import com.ixbetro.smartcam.util.Activity_Login;
import com.ixbetro.smartcam.util.ResultCode;
import com.ixbetro.smartcam.util.UtilMessageDialog;
import com.mylhyl.circledialog.CircleDialog;
import com.uuzuche.lib_zxing.activity.CaptureActivity;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;
import com.yanzhenjie.permission.AndPermission;

import java.util.Arrays;
import java.util.Objects;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class DeviceInsertActivity extends AppCompatActivity implements View.OnClickListener, View.OnLongClickListener {
    private static String TAG = "DeviceInsertActivity";
    /**
     * City of the community, taken from the first element of the community-check reply; scanned
     * codes are not validated until it holds more than two characters.
     */
    private String city;
    /**
     * House name copied from the incoming bean; when a scanned code starts with "CM", its part
     * before the first "-" becomes part of the device name.
     */
    private String cdata;
    private String hid;
    /**
     * Set to "community" when the scanner is launched; onActivityResult validates a scan only
     * while it holds that value.
     */
    private String type = "";
    private String from = "";
    /**
     * Form body of the latest request; each network call replaces it before sending.
     */
    private FormBody requestBody;
    /**
     * Device being built up: replaced by the intent's bean for "FcAcc", filled with UID, device
     * id, wiegand and type from the add reply, then copied into the saved DeviceEntity.
     */
    private DeviceBean deviceBean = new DeviceBean();
    /**
     * Never assigned, so it keeps 0; that value both starts the scanner and identifies its result.
     */
    private int REQUEST_CODE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_insert_register);
        Intent intent = getIntent();
        // The intent must carry a "from" extra, because it is compared with equals before any null
        // check; only "FcAcc" loads a bean and starts the community check.
        this.from = intent.getStringExtra("from");
        init();
        Log.d(TAG, "from: " + this.from);
        if (this.from.equals("FcAcc")) {
            this.deviceBean = (DeviceBean) intent.getSerializableExtra("deviceBean");
            this.cdata = this.deviceBean.getcDATA();
            String opencode = intent.getStringExtra("opencode");
            Log.d(TAG, this.deviceBean.getcDATA() + "/" + this.deviceBean.gethID());
            ((TextView) findViewById(R.id.tv_house_name)).setText(this.deviceBean.getcDATA());
            ((TextView) findViewById(R.id.tv_community_name)).setText(opencode);
            // Runs on a worker thread; until its reply sets city, scanned codes are ignored.
            checkCommunityCode(opencode);
        }
        // The camera permission serves the QR scanner; if any of the three is missing, all three
        // are requested under request code 100.
        String[] permissionList = {Manifest.permission.CAMERA, Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS};
        if (AndPermission.hasPermission(this, permissionList)) {
            Log.d(TAG, "權限檢查:簡訊讀取-有權限");
        } else {
            Log.d(TAG, "權限檢查:簡訊讀取-沒權限->詢問使用者授權");
            AndPermission.with(this).requestCode(100).permission(permissionList).send();
        }
    }

    /**
     * Prepares the scanner's display settings before any scan can start and routes the scan,
     * insert and cancel views to this activity.
     */
    public void init() {
        ZXingLibrary.initDisplayOpinion(this);
        findViewById(R.id.device_qrcode).setOnClickListener(this);
        findViewById(R.id.btn_Device_Insert).setOnClickListener(this);
        findViewById(R.id.btn_Device_Insert).setOnLongClickListener(this);
        findViewById(R.id.tv_register_fc_cancel).setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration follows the visible lifetime: VerifyEvents posted while the activity is
        // stopped are not delivered to it, since they are sent with post and not as sticky events.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onLongClick(View v) {
        v.getId();
        // Returning false leaves the long press unconsumed, so the normal click handling still
        // runs.
        return false;
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id: insert sends the typed device code, the QR view opens the
        // scanner, and cancel returns to DeviceList.
        int id = view.getId();
        if (id != R.id.btn_Device_Insert) {
            if (id != R.id.device_qrcode) {
                if (id == R.id.tv_register_fc_cancel) {
                    startActivity(new Intent().setClass(this, DeviceList.class));
                    finish();
                }
            } else {
                // Marks the scan as a community-device scan so that onActivityResult will check
                // its region.
                this.type = "community";
                startActivityForResult(new Intent(this, CaptureActivity.class), this.REQUEST_CODE);
            }
        } else {
            try {
                // Codes of three characters or fewer are dropped without a message; for example
                // "AB12" is sent and "AB1" is not.
                if (((TextView) findViewById(R.id.tv_device_name)).getText().toString().length() > 3) {
                    getDeviceUID_new(((TextView) findViewById(R.id.tv_device_name)).getText().toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /* OkHttp 呼叫*/
    /*取得社區 city post(opencode, type=hid)*/
    private void checkCommunityCode(final String CommunityCode) {
        // Posts opencode with type "hid" and, on a 2xx reply, reads city from the first object of
        // the returned JSON array. A non-2xx reply, a body that is not an array, an empty array or
        // a missing city key each post a "Fail" OPENCODE_RES event, which the handler only logs.
        ThreadPoolUtil.getInstance().execute(() -> {
            try {
                this.requestBody = new FormBody.Builder()
                        .add("opencode", CommunityCode)
                        .add("type", "hid")
                        .build();
                OkHttpClient okHttpClient = new OkHttpClient();
                Response response = okHttpClient.newCall(new Request.Builder()
                        .url(com.ixbetro.smartcam.util.HttpUriCollection.REGISTER_APP_OPEN_QRCODE)
                        .post(this.requestBody)
                        .build())
                        .execute();

                if (response.isSuccessful()) {
                    String responseData = response.body().string();
                    Log.d(TAG, "社區驗證OK-->" + responseData);
                    JSONArray jsonArray = new JSONArray(responseData);
                    this.city = jsonArray.getJSONObject(0).getString("city");
                    EventBus.getDefault().post(new Event.VerifyEvent(ResultCode.CONTROL_EVENT_APP_OPENCODE_RES, "Success"));
                    return;
                }
                Log.d(TAG, "社區驗證Fail");
                EventBus.getDefault().post(new Event.VerifyEvent(ResultCode.CONTROL_EVENT_APP_OPENCODE_RES, "Fail"));
            } catch (Exception e) {
                Log.d(TAG, "社區驗證Exception");
                EventBus.getDefault().post(new Event.VerifyEvent(ResultCode.CONTROL_EVENT_APP_OPENCODE_RES, "Fail"));
                e.printStackTrace();
            }
        });
    }

    /* 呼叫 Cloud 取回UID post(cToken、hid、dcode) */
    private void getDeviceUID_new(final String deviceCode) {
        // Shows a non-cancelable progress dialog, then posts the token, house id and device code
        // from a worker thread. The dialog is closed either when a 2xx reply arrives or by the
        // DEVICE_RES handler.
        if (deviceCode.length() > 0) {
            Log.d(TAG, "getDeviceUID-->" + deviceCode);
            UtilMessageDialog.setDialogFragment_progress(getSupportFragmentManager(), "提示", "裝置驗證...", false, false);
            this.deviceBean.setcPW(this.deviceBean.getcPW());
            ThreadPoolUtil.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        DeviceInsertActivity.this.requestBody = new FormBody.Builder()
                                .add("cToken", PreferenceManager.getDefaultSharedPreferences(DeviceInsertActivity.this).getString("USER_TOKEN", ""))
                                .add("hid", DeviceInsertActivity.this.deviceBean.gethID())
                                .add("dcode", deviceCode)
                                .build();

                        Log.d(TAG, hid + "\n" + deviceCode);
                        Response response = new OkHttpClient().newCall(new Request.Builder().
                                url(com.ixbetro.smartcam.util.HttpUriCollection.DEVICE_ADD_2)
                                .post(DeviceInsertActivity.this.requestBody)
                                .build()).execute();
                        if (response.isSuccessful()) {
                            // Each 2xx reply closes the progress dialog here, including the
                            // branches that post no event.
                            UtilMessageDialog.dismissDialogFragment();
                            String responseStr = response.body().string();
                            Log.d(DeviceInsertActivity.TAG, "新增設備 new -->" + responseStr);
                            // The body is parsed as a JSON array before any branch is chosen, so a
                            // body that is not an array throws and ends as a "Fail" event from the
                            // catch.
                            JSONArray jsonarray = new JSONArray(responseStr);
                            // Replies are classified by substring tests in this order, and the
                            // first match wins: a body holding both "suc" and "repeat" counts as
                            // success, and "error" only counts when "derror" is absent. A body
                            // matching none of the words, such as "[]", ends with no dialog and no
                            // event.
                            if (responseStr.contains("suc")) {
                                Log.d(DeviceInsertActivity.TAG, "DetailInsert -- > suc");

                                // Each array element overwrites the bean's fields, so with several
                                // elements the last one's values remain; getString throws when uid
                                // or deviceID is missing, which ends as a "Fail" event.
                                for (int i = 0; i < jsonarray.length(); i++) {
                                    JSONObject jsonobject = jsonarray.getJSONObject(i);
                                    String UID = jsonobject.getString("uid");
                                    String dID = jsonobject.getString("deviceID");//DeviceID

                                    if (UID != null && UID.length() > 0) {
                                        DeviceInsertActivity.this.deviceBean.setcUID(UID);
                                        Log.d(TAG, "UID:\t" + UID);
                                    }

                                    // The wiegand key is read only when that word appears anywhere
                                    // in the body; an empty value is stored as a single space.
                                    if (responseStr.contains("wiegand")) {
                                        String wiegand = jsonobject.getString("wiegand");

                                        if (wiegand != null && wiegand.length() > 0) {
                                            DeviceInsertActivity.this.deviceBean.setdWeigent(wiegand);
                                            Log.d(TAG, "wiegand:\t" + wiegand);
                                        } else {
                                            DeviceInsertActivity.this.deviceBean.setdWeigent(" ");
                                        }
                                    }

                                    if (dID != null && dID.length() > 0) {
                                        // The device id is written both to default shared
                                        // preferences under DEVICE_ID and to the bean.
                                        PreferenceManager.getDefaultSharedPreferences(DeviceInsertActivity.this).edit().putString("DEVICE_ID", dID).apply();
                                        DeviceInsertActivity.this.deviceBean.setdID(dID);
                                        Log.d(TAG, "UID:\t" + dID);
                                    }
                                }

                                // The handler for this event saves the bean and leaves the screen,
                                // so all bean fields must be set before posting.
                                EventBus.getDefault().post(new Event.VerifyEvent(ResultCode.CONTROL_EVENT_APP_DEVICE_RES, "Success"));
                            } else if (responseStr.contains("false")) {
                                // These failure branches show a one-button dialog and post no
                                // event; the progress dialog was already closed above.
                                UtilMessageDialog.setDialogFragment_OneButton(DeviceInsertActivity.this.getSupportFragmentManager(), "提示", "設備新增失敗");
                                Log.d(DeviceInsertActivity.TAG, "DetailInsert -- > false");
                            } else if (responseStr.contains("error") && !responseStr.contains("derror")) {
                                UtilMessageDialog.setDialogFragment_OneButton(DeviceInsertActivity.this.getSupportFragmentManager(), "提示", "系統錯誤");
                                Log.d(DeviceInsertActivity.TAG, "DetailInsert -- > error");
                            } else if (responseStr.contains("derror")) {
                                UtilMessageDialog.setDialogFragment_OneButton(DeviceInsertActivity.this.getSupportFragmentManager(), "提示", "設備驗證碼錯誤，查無該設備");
                                Log.d(DeviceInsertActivity.TAG, "DetailInsert -- > derror");
                            } else if (responseStr.contains("repeat")) {
                                Log.d(DeviceInsertActivity.TAG, "DetailInsert -- > repeat");
                                // An already registered device is handled like success, but the
                                // device type is also set: "cm" when a non-empty wiegand comes
                                // back, "cu" when it is empty or absent.
                                for (int i = 0; i < jsonarray.length(); i++) {
                                    JSONObject jsonobject = jsonarray.getJSONObject(i);
                                    String UID = jsonobject.getString("uid");

                                    if (UID != null && UID.length() > 0) {
                                        DeviceInsertActivity.this.deviceBean.setcUID(UID);
                                        Log.d(TAG, "UID:\t" + UID);
                                    }
                                    String dID = jsonobject.getString("deviceID");//DeviceID

                                    if (responseStr.contains("wiegand")) {
                                        String wiegand = jsonobject.getString("wiegand");

                                        if (wiegand != null && wiegand.length() > 0) {
                                            DeviceInsertActivity.this.deviceBean.setdWeigent(wiegand);
                                            DeviceInsertActivity.this.deviceBean.setdDeviceType("cm");
                                            Log.d(TAG, "wiegand:\t" + wiegand);
                                        } else {
                                            DeviceInsertActivity.this.deviceBean.setdWeigent(" ");
                                            DeviceInsertActivity.this.deviceBean.setdDeviceType("cu");
                                        }
                                    }else{
                                        DeviceInsertActivity.this.deviceBean.setdDeviceType("cu");
                                    }

                                    if (dID != null && dID.length() > 0) {
                                        PreferenceManager.getDefaultSharedPreferences(DeviceInsertActivity.this).edit().putString("DEVICE_ID", dID).apply();
                                        DeviceInsertActivity.this.deviceBean.setdID(dID);
                                        Log.d(TAG, "UID:\t" + dID);
                                    }
                                }

                                EventBus.getDefault().post(new Event.VerifyEvent(ResultCode.CONTROL_EVENT_APP_DEVICE_RES, "Success"));
                            } else if (responseStr.contains("norights")) {
                                // The dialog can only be closed by its button, which clears
                                // USER_TOKEN, opens the login screen and finishes this activity.
                                Log.d(DeviceInsertActivity.TAG, "DetailInsert -- > norights");
                                new CircleDialog.Builder().setCanceledOnTouchOutside(false).setCancelable(false).setTitle("提示").setText("此帳號戳記異常，請重新登入").setPositive("確定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        PreferenceManager.getDefaultSharedPreferences(DeviceInsertActivity.this).edit().putString("USER_TOKEN", "").apply();
                                        DeviceInsertActivity.this.startActivity(new Intent().setClass(DeviceInsertActivity.this, Activity_Login.class));
                                        DeviceInsertActivity.this.finish();
                                    }
                                }).show(DeviceInsertActivity.this.getSupportFragmentManager());
                            }
                        } else {
                            Log.d("測試 UID", "Fail");
                            // Any non-2xx response, like an exception below, becomes a 166 "Fail",
                            // which the handler shows as an invalid activation code.
                            EventBus.getDefault().post(new Event.VerifyEvent(ResultCode.CONTROL_EVENT_APP_DEVICE_RES, "Fail"));
                        }
                    } catch (Exception e) {
                        // Network failures and JSON errors both end as a "Fail" event, which the
                        // handler shows as an invalid activation code.
                        EventBus.getDefault().post(new Event.VerifyEvent(ResultCode.CONTROL_EVENT_APP_DEVICE_RES, "Fail"));
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only on this REQUEST_CODE, and only when result_type is 1, type is "community" and
        // city has more than two characters. A result_type of 2 shows a parse-failure toast, and
        // every other case returns silently.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == this.REQUEST_CODE && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                if (bundle.getInt("result_type") != 1) {
                    if (bundle.getInt("result_type") == 2) {
                        Toast.makeText(this, "解析失敗", Toast.LENGTH_LONG).show();
                        return;
                    }
                    return;
                } else if (this.type.equals("community") && this.city != null && this.city.length() > 2) {
                    String[] AreaList = new String[0];
                    int i = -1;
                    // Codes of 36 or more characters are ignored; requireNonNull throws if the
                    // bundle has no result_string.
                    if (Objects.requireNonNull(bundle.getString("result_string")).length() < 36) {
                        String device_verify = bundle.getString("result_string");
                        // A leading "CM" is dropped before the region lookup, and the device name
                        // becomes a fixed label plus the house name before its first "-"; for
                        // example, cdata "A-12" contributes "A".
                        if (device_verify.indexOf("CM") == 0) {
                            Log.d("", "中央監控雲主機");
                            device_verify = device_verify.substring(2);
                            this.deviceBean.setcDATA("雲保全-"+this.cdata.split("-")[0]);
                        }
                        // The first three characters select the region. A remainder shorter than 3
                        // characters matches no region.
                        String qrCodeHead = device_verify.substring(0, Math.min(3, device_verify.length()));
                        Log.d(TAG, "設備地區-->" + qrCodeHead);
                        switch (Objects.requireNonNull(qrCodeHead)) {
                            case "TET":
                                i = 0;
                                break;
                            case "TMD":
                                i = 1;
                                break;
                            case "TNH":
                                i = 2;
                                break;
                            case "TSH":
                                i = 3;
                                break;
                            default:
                                break;
                        }
                        // An unknown head leaves AreaList empty, which prints as "[]" and cannot
                        // contain a city of three or more characters, so the device is marked NG.
                        if (i == 0) {
                            AreaList = getResources().getStringArray(R.array.TET);
                        } else if (i == 1) {
                            AreaList = getResources().getStringArray(R.array.TMD);
                        } else if (i == 2) {
                            AreaList = getResources().getStringArray(R.array.TNH);
                        } else if (i == 3) {
                            AreaList = getResources().getStringArray(R.array.TSH);
                        }
                        Log.d(TAG, "區域列表-->" + Arrays.toString(AreaList));
                        ((TextView) findViewById(R.id.tv_device_name)).setText(bundle.getString("result_string"));
                        // The city is matched as a substring of the printed list; for example, the
                        // list [North, South] prints as "[North, South]" and matches city "North".
                        // A match shows the OK icon, otherwise the NG icon and a warning snackbar
                        // appear, and the code stays in the field either way.
                        if (Arrays.toString(AreaList).contains(this.city)) {
                            findViewById(R.id.iv_device_status).setBackground(getResources().getDrawable(R.drawable.icon_ok));
                            return;
                        }
                        findViewById(R.id.iv_device_status).setBackground(getResources().getDrawable(R.drawable.icon_ng));
                        UtilMessageDialog.showSnacker(findViewById(R.id.iv_device_status), "[警告]您的設備不屬於此區域，請聯繫您的設備供應商");
                        return;
                    }
                    return;
                }
            } else {
                return;
            }
        }
    }

    /* Event 監聽器 */
    /* OpenCode(社區) InsertDevice(設備）結果 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Event.VerifyEvent event) {
        // Runs on the main thread. OPENCODE_RES results are only logged, while DEVICE_RES closes
        // the progress dialog and either saves the device or shows the invalid-code dialog.
        if (event.type == ResultCode.CONTROL_EVENT_APP_OPENCODE_RES) {
            if (event.body.equals("Success")) {
                Log.d(TAG, "CONTROL_EVENT_APP_OPENCODE_RES--> Success");
            } else {
                Log.d(TAG, "CONTROL_EVENT_APP_OPENCODE_RES--> Fail");
            }
        } else if (event.type == ResultCode.CONTROL_EVENT_APP_DEVICE_RES) {
            UtilMessageDialog.dismissDialogFragment();
            if (event.body.equals("Success")) {
                Log.d(TAG, "CONTROL_EVENT_APP_DEVICE_RES--> Success");
                // The entity is built from the bean on the main thread, with "1" as its seventh
                // argument, and then inserted on a pool thread; DeviceList is started only after
                // the insert returns.
                DeviceEntity deviceEntity = new DeviceEntity(deviceBean.getcDATA(), deviceBean.getcUID(), deviceBean.getcPW(),
                        deviceBean.gethID(), deviceBean.getdID(), deviceBean.getdWeigent(),"1",deviceBean.getdDeviceType());
                ThreadPoolUtil.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        DeviceDatabase.getDatabase(DeviceInsertActivity.this).getDeviceEntityDao().insert(deviceEntity);
                        DeviceInsertActivity.this.startActivity(new Intent().setClass(DeviceInsertActivity.this, DeviceList.class));
                        DeviceInsertActivity.this.finish();
                    }
                });
                return;
            } else {
                Log.d(TAG, "CONTROL_EVENT_APP_DEVICE_RES--> Fail");
                UtilMessageDialog.dismissDialogFragment();
                UtilMessageDialog.setDialogFragment_OneButton(getSupportFragmentManager(), "提示", "開通碼無效");
            }
        }
    }
}
