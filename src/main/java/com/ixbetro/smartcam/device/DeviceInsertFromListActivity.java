/*
 * Guides a user through adding a device to their list by scanning two QR codes and then
 * confirming. The first scan is a community open code. It is verified by a background POST that
 * fills hid, cdata and city. The second scan is a device code, accepted only when its three-letter
 * prefix selects a region list containing city. The insert button then posts the token, hid and
 * code. Both replies come back as VerifyEvent posts that onEvent handles on the main thread; a
 * successful insert is written to the local device database before returning to DeviceList. The
 * order of steps matters: community scan, then device scan, then insert.
 */
package com.ixbetro.smartcam.device;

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

public class DeviceInsertFromListActivity extends AppCompatActivity implements View.OnClickListener, View.OnLongClickListener {
    private String TAG = "DeviceInsertFromListActivity";
    /**
     * Shared by both background requests; each one builds a fresh body just before sending, so no
     * value carries over between calls.
     */
    private FormBody requestBody;
    /**
     * Never assigned, so it holds the int default of 0 for both scans; onActivityResult tells the
     * two scans apart by type, not by request code.
     */
    private int REQUEST_CODE;
    /**
     * hid, cdata and city come from the community reply, deviceCode from an accepted device scan,
     * and type records which scan is waiting for a result.
     */
    private String deviceCode, cdata, city, hid, uid, type;
    /**
     * Collects values from the community and device replies and is turned into a DeviceEntity only
     * after a successful insert.
     */
    private DeviceBean deviceBean = new DeviceBean();

    @Override
    protected void onCreate (Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_device_insert_add);
        // A scan still open when the system recreated the screen returns here, routed by the kept type.
        if (savedInstanceState != null) type = savedInstanceState.getString("type");
        init();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only type is kept, while hid, city, cdata and deviceCode are not saved. After
        // recreation, city is null, so a device scan is refused until the community code is
        // scanned again.
        outState.putString("type", type);
    }

    @Override
    protected void onStart(){
        super.onStart();
        // Registering here and unregistering in onStop means any VerifyEvent posted while the
        // screen is stopped reaches no handler in this instance.
        EventBus.getDefault().register(this);
        // Called on every start so the scan library is set up before either scan button can launch
        // CaptureActivity.
        ZXingLibrary.initDisplayOpinion(this);
    }

    @Override
    protected void onStop () {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    public void init(){
        this.findViewById(R.id.tv_device_insert_cancel).setOnClickListener(this);
        this.findViewById(R.id.btn_house_qrcode).setOnClickListener(this);
        this.findViewById(R.id.btn_device_qrcode).setOnClickListener(this);
        this.findViewById(R.id.btn_Device_Insert).setOnClickListener(this);
        // A long press on the insert button goes to the test screen instead (see onLongClick).
        findViewById(R.id.btn_Device_Insert).setOnLongClickListener(this);
    }

    @Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.btn_Device_Insert:
                // A device code is accepted only after a region-checked scan has stored it in
                // deviceCode.
                if (deviceCode != null && deviceCode.length() > 1) {
                    getDeviceUID_new(deviceCode);
                }else{
                    UtilMessageDialog.setDialogFragment_OneButton(getSupportFragmentManager(),"提示","請照步驟依序掃描條碼");
                }
                break;
            case R.id.btn_house_qrcode:
                // type must be set before launching the scanner, because onActivityResult reads it
                // to decide whether the returned text is a community code or a device code.
                type = "community";
                Intent intent = new Intent(DeviceInsertFromListActivity.this, CaptureActivity.class);
                this.startActivityForResult(intent, REQUEST_CODE);
                break;
            case R.id.btn_device_qrcode:
                type = "device";
                intent = new Intent(DeviceInsertFromListActivity.this, CaptureActivity.class);
                this.startActivityForResult(intent, REQUEST_CODE);
                break;
            case R.id.tv_device_insert_cancel:
                // Finishing keeps this screen off the back stack, so Back from DeviceList does not
                // return to a half-filled form.
                startActivity(new Intent().setClass(DeviceInsertFromListActivity.this, DeviceList.class));
                finish();
                break;
        }
    }

    /**
     * Shows a progress dialog and sends the POST on a pool thread. Every outcome, including
     * exceptions, posts CONTROL_EVENT_APP_OPENCODE_RES, so onEvent always gets the chance to
     * dismiss that dialog.
     */
    private void checkCommunityCode(final String CommunityCode){
        UtilMessageDialog.setDialogFragment_progress(getSupportFragmentManager(), "提示", "社區驗證...",false,false);
        ThreadPoolUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    requestBody = new FormBody.Builder()
                            .add("opencode", CommunityCode)
                            .add("type", "hid")
                            .build();
                    OkHttpClient client = new OkHttpClient();
                    Request request = new Request.Builder()
                            .url(com.ixbetro.smartcam.util.HttpUriCollection.REGISTER_APP_OPEN_QRCODE)
                            .post(requestBody)
                            .build();
                    Response response = client.newCall(request).execute();
                    if (response.isSuccessful()) {
                        // The reply must be a JSON array whose first object has hid, cdata and
                        // city. An empty array or a missing key throws JSONException, which the
                        // catch below reports as Fail.
                        String str = response.body().string();
                        Log.d(TAG, "社區驗證OK-->" + str);
                        JSONArray jsonArray = new JSONArray(str);
                        JSONObject jsonObject = jsonArray.getJSONObject(0);

                        hid = jsonObject.getString("hid");
                        cdata = jsonObject.getString("cdata");
                        // city is later required to be longer than two characters before any
                        // device scan is accepted, so a successful reply here is what unlocks the
                        // second step.
                        city = jsonObject.getString("city");

                        // hid goes into the insert request and, with cdata, into the saved entity.
                        deviceBean.setcDATA(cdata);
                        deviceBean.sethID(hid);

                        // Posted from the worker thread; the MAIN thread mode on onEvent moves the
                        // handling onto the UI thread.
                        EventBus.getDefault().post(new Event.VerifyEvent(ResultCode.CONTROL_EVENT_APP_OPENCODE_RES, "Success"));
                    }else{
                        Log.d(TAG, "社區驗證Fail");


                        EventBus.getDefault().post(new Event.VerifyEvent(ResultCode.CONTROL_EVENT_APP_OPENCODE_RES, "Fail"));
                    }
                }catch (Exception e){
                    Log.d(TAG, "社區驗證Exception");
                    EventBus.getDefault().post(new Event.VerifyEvent(ResultCode.CONTROL_EVENT_APP_OPENCODE_RES, "Fail"));
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The reply is posted as event 166 for success, "repeat", non-2xx responses and exceptions. The
     * other keywords show a dialog directly, so no event follows them.
     */
    private void getDeviceUID_new(final String deviceCode){
        if (deviceCode.length() > 0){
            Log.d(TAG, "getDeviceUID-->" + deviceCode );
            deviceBean.setcPW(deviceBean.getcPW());
            ThreadPoolUtil.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try{
                        requestBody = new FormBody.Builder()
                                .add("cToken", PreferenceManager.getDefaultSharedPreferences(DeviceInsertFromListActivity.this).getString("USER_TOKEN", ""))
                                .add("hid" , deviceBean.gethID())
                                .add("dcode", deviceCode)
                                .build();
                        Log.d(TAG, hid + "\n" + deviceCode);
                        OkHttpClient client = new OkHttpClient();
                        Request request = new Request.Builder()
                                .url(com.ixbetro.smartcam.util.HttpUriCollection.DEVICE_ADD_2)

                                .post(requestBody)
                                .build();
                        Response response = client.newCall(request).execute();
                        if (response.isSuccessful()) {
                            // Dismissed before parsing, so the progress dialog is gone for every
                            // 2xx outcome, including the keyword branches that post no event.
                            UtilMessageDialog.dismissDialogFragment();

                            String resultInfo = response.body().string();
                            Log.d(TAG, "新增設備 -->" + resultInfo);
                            JSONArray jsonArray = new JSONArray(resultInfo);
                            // Keywords are substring tests on the whole reply, tried in order, and
                            // the first match wins. "derror" is tested before "error" because it
                            // contains it; a reply with "derror" therefore shows the not-found
                            // message rather than the system-error one.
                            if (resultInfo.contains("suc")){
                                Log.d(TAG,"DetailInsert -- > suc");
                                // Each object overwrites uid, device type and deviceID, so with
                                // several objects the last one's values are kept. Every object
                                // must have uid and deviceID keys or a JSONException turns the
                                // result into Fail.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    String uid = jsonObject.getString("uid");
                                    if (uid != null && uid.length() > 0) {
                                        deviceBean.setcUID(uid);
                                        Log.d(TAG, "UID:\t" + uid);
                                    }

                                    // The test is on the whole reply text, so once "wiegand"
                                    // appears anywhere, every object must carry that key. A
                                    // non-empty value marks the device "cm"; an empty one stores a
                                    // single space and marks it "cu".
                                    if (resultInfo.contains("wiegand")) {
//                                    中央監控雲主機
                                        String wiegand = jsonObject.getString("wiegand");
                                        if (wiegand != null && wiegand.length() > 0) {
                                            deviceBean.setdWeigent(wiegand);
                                            deviceBean.setdDeviceType("cm");

                                            Log.d(TAG, "wiegand:\t" + wiegand);
                                        } else {
                                            deviceBean.setdWeigent(" ");
                                            deviceBean.setdDeviceType("cu");
                                        }
                                    }else {
                                        deviceBean.setdDeviceType("cu");
                                    }

                                    String deviceID = jsonObject.getString("deviceID");
                                    if (deviceID != null && deviceID.length() > 0) {
                                        // The device ID is also kept in preferences under
                                        // DEVICE_ID, apart from the bean.
                                        PreferenceManager.getDefaultSharedPreferences(DeviceInsertFromListActivity.this).edit().putString("DEVICE_ID",deviceID).apply();
                                        deviceBean.setdID(deviceID);
                                        Log.d(TAG, "deviceID:\t" + deviceID);
                                    }
                                }
                                EventBus.getDefault().post(new Event.VerifyEvent(ResultCode.CONTROL_EVENT_APP_DEVICE_RES, "Success"));
                            }else if (resultInfo.contains("false")){
                                UtilMessageDialog.setDialogFragment_OneButton(getSupportFragmentManager(),"提示","設備新增失敗");
                                Log.d(TAG,"DetailInsert -- > false");
                            }else if (resultInfo.contains("derror")){
                                UtilMessageDialog.setDialogFragment_OneButton(getSupportFragmentManager(),"提示","設備驗證碼錯誤，查無該設備");
                                Log.d(TAG,"DetailInsert -- > derror");
                            }else if (resultInfo.contains("error")){
                                UtilMessageDialog.setDialogFragment_OneButton(getSupportFragmentManager(),"提示","系統錯誤");
                                Log.d(TAG,"DetailInsert -- > error");
                            }else if (resultInfo.contains("repeat")){
                                // Handled like success except that no device type is set, so the
                                // bean keeps whatever dDeviceType it already had. The same Success
                                // event follows, so a repeated device is still saved locally.
                                Log.d(TAG,"DetailInsert -- > repeat");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    String uid = jsonObject.getString("uid");
                                    if (uid != null && uid.length() > 0) {
                                        deviceBean.setcUID(uid);
                                        Log.d(TAG, "UID:\t" + uid);
                                    }

                                    String deviceID = jsonObject.getString("deviceID");
                                    if (resultInfo.contains("wiegand")) {
                                        String wiegand = jsonObject.getString("wiegand");
                                        if (wiegand != null && wiegand.length() > 0) {
                                            deviceBean.setdWeigent(wiegand);
                                            Log.d(TAG, "wiegand:\t" + wiegand);
                                        } else {
                                            deviceBean.setdWeigent(" ");
                                        }
                                    }

                                    if (deviceID != null && deviceID.length() > 0) {
                                        PreferenceManager.getDefaultSharedPreferences(DeviceInsertFromListActivity.this).edit().putString("DEVICE_ID",deviceID).apply();
                                        deviceBean.setdID(deviceID);
                                        Log.d(TAG, "UID:\t" + deviceID);
                                    }
                                }

                                EventBus.getDefault().post(new Event.VerifyEvent(ResultCode.CONTROL_EVENT_APP_DEVICE_RES, "Success"));
                            }else if (resultInfo.contains("norights")){
                                Log.d(TAG,"DetailInsert -- > norights");
                                // The dialog cannot be cancelled or dismissed by touching outside,
                                // so confirming is the only way out: it clears the stored token
                                // and opens the login screen.
                                new CircleDialog.Builder()
                                        .setCanceledOnTouchOutside(false)
                                        .setCancelable(false)
                                        .setTitle("提示")
                                        .setText("此帳號戳記異常，請重新登入")
                                        .setPositive("確定", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                PreferenceManager.getDefaultSharedPreferences(DeviceInsertFromListActivity.this).edit().putString("USER_TOKEN","").apply();
                                                startActivity(new Intent().setClass(DeviceInsertFromListActivity.this, Activity_Login.class));
                                                finish();
                                            }
                                        })
                                        .show(getSupportFragmentManager());
                            }
                        }else{
                            // Non-2xx replies report Fail without closing the progress dialog
                            // here; onEvent dismisses it.
                            Log.d("測試 UID", "Fail");
                            EventBus.getDefault().post(new Event.VerifyEvent(ResultCode.CONTROL_EVENT_APP_DEVICE_RES, "Fail"));
                        }
                    }catch (Exception e){
                        EventBus.getDefault().post(new Event.VerifyEvent(ResultCode.CONTROL_EVENT_APP_DEVICE_RES, "Fail"));
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both scans share the same request code, and results without an Intent or extras are
        // dropped silently.
        if (requestCode == REQUEST_CODE) {
            if (data == null) return;
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            // result_type 1 carries the decoded text in result_string; 2 is reported with a
            // parse-failure toast, and other values do nothing.
            if (bundle.getInt("result_type") == 1) {
                if (type.equals("community")){
                    checkCommunityCode(bundle.getString("result_string"));
                }else if (type.equals("device")){
                    // A city longer than two characters shows that the community step succeeded;
                    // otherwise the device label asks for the community code first.
                    if (city != null && city.length() > 2){
                        String[] citys = new String[]{};
                        // Scans of 36 or more characters are ignored with no message.
                        if (Objects.requireNonNull(bundle.getString("result_string")).length() < 36) {
                            String device_verify = bundle.getString("result_string");

                            // "CM" counts only at the very start. It is removed for the region
                            // lookup, and the display name becomes 雲保全 plus the part of cdata
                            // before the first "-". For example, cdata "A-B" gives "雲保全-A".
                            if (device_verify.indexOf("CM") == 0){
                                Log.d("","中央監控雲主機");
                                device_verify = device_verify.substring(2);
                                deviceBean.setcDATA("雲保全"+"-"+cdata.split("-")[0]);
                            }
                            // The region is the first three characters after any "CM" prefix. A
                            // shorter string matches no region.
                            String qrCodeHead = Objects.requireNonNull(device_verify.substring(0, Math.min(3, device_verify.length())));
                            Log.d(TAG,"設備地區-->" + qrCodeHead);
                            // An unknown prefix leaves citys empty, whose text is "[]". That can
                            // never contain a city longer than two characters, so such a scan
                            // always fails the region check.
                            switch (qrCodeHead){
                                case "TNH":
                                    citys = getResources().getStringArray(R.array.TNH);
                                    break;

                                case "TET":
                                    citys = getResources().getStringArray(R.array.TET);
                                    break;

                                case "TSH":
                                    citys = getResources().getStringArray(R.array.TSH);
                                    break;

                                case "TMD":
                                    citys = getResources().getStringArray(R.array.TMD);
                                    break;
                            }

                            Log.d(TAG, "區域列表-->"+ Arrays.toString(citys));
                            ((TextView) findViewById(R.id.tv_device_name)).setText(bundle.getString("result_string"));

                            // The match is a substring test on the joined text "[a, b, ...]". A
                            // city equal to "ABC" therefore passes when any entry is "ABCD".
                            if (Arrays.toString(citys).contains(city)){
                                findViewById(R.id.iv_device_status).setBackground(getResources().getDrawable(R.drawable.icon_ok));
                                // deviceCode is kept only when the region matches, so the insert
                                // button stays blocked after a mismatched scan. The label shows the
                                // raw scan, including any "CM" prefix.
                                deviceCode = bundle.getString("result_string");
                            }else{
                                findViewById(R.id.iv_device_status).setBackground(getResources().getDrawable(R.drawable.icon_ng));
                                UtilMessageDialog.setDialogFragment_OneButton(getSupportFragmentManager(),"警告","您的設備不屬於此區域，請聯繫您的設備供應商");
                            }
                        }
                    }else{
                        ((TextView)findViewById(R.id.tv_device_name)).setText("請先掃描戶別開通碼");
                    }
                }
            } else if (bundle.getInt("result_type") == 2) {
                Toast.makeText(this, "解析失敗", Toast.LENGTH_LONG).show();
            }
        }
    }

    // 164: 社區開通碼驗證結果，166: 設備新增結果
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Event.VerifyEvent event) {
        switch (event.type){
            case ResultCode.CONTROL_EVENT_APP_OPENCODE_RES:
                // Both branches start by closing the progress dialog opened before the request.
                UtilMessageDialog.dismissDialogFragment();
                if (event.body.equals("Success")) {
                    Log.d(TAG, "CONTROL_EVENT_APP_OPENCODE_RES--> Success");
                    findViewById(R.id.tv_house_status).setBackground(getResources().getDrawable(R.drawable.icon_ok));
                    ((TextView) findViewById(R.id.tv_community_info)).setText(cdata);
                } else {
                    Log.d(TAG, "CONTROL_EVENT_APP_OPENCODE_RES--> Fail");
                    findViewById(R.id.tv_house_status).setBackground(getResources().getDrawable(R.drawable.icon_ng));
                    ((TextView) findViewById(R.id.tv_community_info)).setText("開通碼無效");
                }
                break;
            case ResultCode.CONTROL_EVENT_APP_DEVICE_RES:
               UtilMessageDialog.dismissDialogFragment();
                if (event.body.equals("Success")) {
                    Log.d(TAG, "CONTROL_EVENT_APP_DEVICE_RES--> Success");

                    // The entity is built from the bean on the main thread. The insert runs on a
                    // pool thread, and the move to DeviceList follows it in the same task, so the
                    // list opens only after the row is written.
                    DeviceEntity deviceEntity = new DeviceEntity(deviceBean.getcDATA(),deviceBean.getcUID(),deviceBean.getcPW(),deviceBean.gethID(),
                            deviceBean.getdID(),deviceBean.getdWeigent(),"1",deviceBean.getdDeviceType());
                    ThreadPoolUtil.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            DeviceDatabase.getDatabase(DeviceInsertFromListActivity.this).getDeviceEntityDao().insert(deviceEntity);
                            startActivity(new Intent().setClass(DeviceInsertFromListActivity.this, DeviceList.class));

                            finish();
                        }
                    });
                } else {
                    Log.d(TAG, "CONTROL_EVENT_APP_DEVICE_RES--> Fail");
                    // The screen stays open after a failure, so the user can press insert again
                    // with the same scanned codes.
                    UtilMessageDialog.showSnacker(findViewById(R.id.btn_Device_Insert),"設備新增失敗");
                }
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()){
            case R.id.btn_Device_Insert:
                startActivity(new Intent(DeviceInsertFromListActivity.this, DeviceInsertActivityForTest.class));
                finish();
                break;
        }

        // Returning false leaves the long press unconsumed, so Android may also deliver the normal
        // click on release, which runs the insert check.
        return false;
    }
}
