/*
 * Shows the devices stored in the local Room database and lets the user either delete one or
 * verify the account against the server before connecting to it. Loading runs on the thread pool:
 * getDeviceList refills the shared devices and values fields, then posts a
 * CONTROL_EVENT_DEVICE_LIST event, and the main-thread subscriber hands values to the adapter. A
 * row tap does its blocking network work on the pool as well. On success it writes the chosen
 * device into shared preferences and posts a camera connection event, whose outcome returns as a
 * ReceiveChannelInfo event. EventBus registration follows onStart and onStop, and onResume reloads
 * the list and checks for a newer app version each time the screen returns.
 */
package com.ixbetro.smartcam.device;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixbetro.smartcam.R;
import com.ixbetro.smartcam.acc.Activtiy_SMS_Re;
import com.ixbetro.smartcam.agreement.ThreadPoolUtil;
import com.ixbetro.smartcam.device.util.RefreshFootAdapter;
import com.ixbetro.smartcam.event.Event;
import com.ixbetro.smartcam.gcm.MyInstanceIDListenerService;
import com.ixbetro.smartcam.history.utils.DividerItemDecoration;
import com.ixbetro.smartcam.history.utils.RefreshRecyclerAdater;
import com.ixbetro.smartcam.room.DeviceDatabase;
import com.ixbetro.smartcam.room.DeviceEntity;
import com.ixbetro.smartcam.util.Activity_Login;
import com.ixbetro.smartcam.util.Activity_main_wh;
import com.ixbetro.smartcam.util.CircleDimenUpdate;
import com.ixbetro.smartcam.util.DeviceKeyChangeDialog;
import com.ixbetro.smartcam.util.MyApplication;
import com.ixbetro.smartcam.util.ResultCode;
import com.ixbetro.smartcam.util.UtilMessageDialog;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.mylhyl.circledialog.CircleDialog;
import com.mylhyl.circledialog.callback.ConfigButton;
import com.mylhyl.circledialog.callback.ConfigDialog;
import com.mylhyl.circledialog.params.ButtonParams;
import com.mylhyl.circledialog.params.DialogParams;
import com.mylhyl.circledialog.view.listener.OnLvItemClickListener;

import java.util.LinkedList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class DeviceList extends AppCompatActivity implements View.OnClickListener {

    private String TAG = "DeviceList";

    /**
     * mRecyclerView hosts the device rows and also serves as the anchor view for every snackbar
     * this activity shows.
     */
    private RecyclerView mRecyclerView, mRecyclerView_center_monitor;
    private RefreshRecyclerAdater sadapter;

    /**
     * The adapter holds no data of its own here; UpdateListView hands it the values list after
     * every load.
     */
    private RefreshFootAdapter adapter;
    private LinearLayoutManager linearLayoutManager;
    private int lastVisibleItem;
    private int page = 1;

    /**
     * Set on each row tap and read later by the verification branches, which use its cDATA text to
     * choose the DEVICE_TYPE preference.
     */
    private DeviceEntity connetoin_deviceEntity;
    /**
     * Created lazily when a key-error result arrives; the null and visibility check before
     * creating it stops a second dialog from stacking on a visible one.
     */
    private DeviceKeyChangeDialog deviceKeyChangeDialog;
    /**
     * Shared by every network call in this class; each call assigns a fresh body just before
     * building its own request.
     */
    private FormBody requestBody;

    private ArrayAdapter<String[]> mAdapter;
    /**
     * One row per device, each {cDATA, dRights} in the same order as devices, or a single
     * one-element placeholder row when no devices are stored; cleared and rebuilt on every load.
     */
    List<String[]> values = new LinkedList<String[]>();

    /**
     * Last list read from Room by getDeviceList; null until the first load finishes, and row
     * positions from the adapter index into it.
     */
    private List<DeviceEntity> devices;

    /**
     * Delete mode flag toggled by the tv_delete button; while true a row tap asks to delete that
     * device instead of connecting, and a confirmed delete turns it off again.
     */
    private boolean blDelete = false;

    private DialogFragment dialogFragment = new DialogFragment();//connet error dialog

    private int error_count = 0;

    /**
     * Builds the list UI, routes both header buttons to onClick and installs the row-tap handler
     * that does all per-device work. No data is loaded here; onResume calls getDeviceList, so the
     * snackbar below covers the gap until the first list event arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_list);

        mRecyclerView = findViewById(R.id.recycler_view);

        // The loading notice is shown before any data exists, because the first rows only appear
        // once the pool task in getDeviceList posts its list event.
        UtilMessageDialog.showSnacker(findViewById(R.id.recycler_view), "載入清單中...");

        findViewById(R.id.tv_delete).setOnClickListener(this);
        findViewById(R.id.tv_function).setOnClickListener(this);

        //此参数设置RecyclerView的布局样式是LinearLayout那种样式(列表样式)，并加入分隔线
        linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        adapter = new RefreshFootAdapter(this);
        mRecyclerView.setAdapter(adapter);

        new CircleDimenUpdate();

        adapter.setOnItemClickListener(new RefreshFootAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                // The tap handler moves to the thread pool because the connect path below runs a
                // synchronous HTTP call that must not block the main thread.
                ThreadPoolUtil.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A null list means the first load has not finished; an empty list
                            // means no devices are stored, and the single placeholder row is then
                            // tappable, so both cases lead to the add-device prompt at the end.
                            if (devices != null && devices.size() != 0) {

                                // The position comes from the adapter and is valid only while
                                // devices and the displayed rows come from the same load.
                                final DeviceEntity deviceEntity = devices.get(position);//從Room拿到設備清單的物件與資料 並放set connection 參數
                                // Kept in the field so the branches below, and later code, can
                                // read the device that was tapped.
                                connetoin_deviceEntity = deviceEntity;

                                // Delete mode asks for confirmation first; cancelling leaves both
                                // the device and delete mode unchanged.
                                if (blDelete) {
                                    new CircleDialog.Builder()
                                            .setCanceledOnTouchOutside(false)
                                            .setCancelable(false)
                                            .setTitle("提示")
                                            .setText("是否確定刪除該設備")
                                            .setNegative("取消", null)
                                            .setPositive("確定", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                    ThreadPoolUtil.getInstance().execute(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // deleteDevice queues its own request on the pool,
                                                            // so the reload on the next line can run before the
                                                            // deletion finishes; deleteDevice reloads again once
                                                            // the server or local delete succeeds.
                                                            deleteDevice(deviceEntity);
                                                            getDeviceList();
                                                            blDelete = false;
                                                            UtilMessageDialog.showSnacker(findViewById(R.id.recycler_view), "關閉刪除模式");
                                                        }
                                                    });

                                                    // White is the off colour for the delete button,
                                                    // matching the toggle in onClick.
                                                    TextView textView = findViewById(R.id.tv_delete);
                                                    textView.setTextColor(Color.WHITE);
                                                }
                                            }).show(getSupportFragmentManager());
                                } else {
                                    //自動登入--設備快速配對認證
                                    Log.d("測試-Room deviceEntity	", deviceEntity.getAll());

                                    UtilMessageDialog.showSnacker(findViewById(R.id.recycler_view), "帳戶驗證中...");
                                    // The account check for the tapped device runs as its own pool
                                    // task, after the verifying snackbar is posted.
                                    ThreadPoolUtil.getInstance().execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            //device 類型
                                            if (deviceEntity.getdDeviceType() == null) {
                                                // A stored device with no type is treated as type
                                                // "cu" for this request.
                                                deviceEntity.setdDeviceType("cu");
                                            }
                                            // Any device with a non-null dWeigent is sent as "cm",
                                            // even when it already had a type; for example a
                                            // device stored as "cu" with dWeigent set is verified
                                            // as "cm".
                                            if (deviceEntity.getdWeigent() != null) {
                                                deviceEntity.setdDeviceType("cm");
                                            }

                                            // The form carries the login token (empty when none is
                                            // stored), the device's house id, the type chosen
                                            // above and the phone model; the call below is
                                            // synchronous and blocks this pool thread.
                                            try {
                                                //設備快速配對之帳號驗證
                                                requestBody = new FormBody.Builder()
                                                        .add("cToken", PreferenceManager.getDefaultSharedPreferences(DeviceList.this).getString("USER_TOKEN", ""))
                                                        .add("hid", deviceEntity.gethID())
                                                        .add("type", deviceEntity.getdDeviceType())
                                                        .add("device", MyApplication.getSystemModel())
                                                        .build();

                                                OkHttpClient okHttpClient = new OkHttpClient();
                                                Request request = new Request.Builder()
                                                        .url(com.ixbetro.smartcam.util.HttpUriCollection.DEVICE_VERIFY2)
                                                        .post(requestBody)
                                                        .build();
                                                Response response = okHttpClient.newCall(request).execute();
                                                // The body is read before the status check, so a
                                                // failed HTTP status still consumes the body before
                                                // the network-error dialog is shown.
                                                final String ret = response.body().string();

                                                Log.d("設備驗證-->\t", ret);

                                                if (response.isSuccessful()) {
                                                    // The checks run in order and match substrings, so
                                                    // the first token found in the body decides the
                                                    // branch; a body containing "suc" is handled as
                                                    // success even if it also contains an error word.
                                                    if (ret.contains("suc")) {
                                                        //加入綁定權限
                                                        JSONObject jsonObject = new JSONArray(ret).getJSONObject(0);

                                                        // On success the body is a JSON array whose first
                                                        // object carries three flags as strings; each is
                                                        // tested with contains("True") rather than parsed as
                                                        // a boolean.
                                                        String accRights = jsonObject.getString("accrights");
                                                        String smsCheck = jsonObject.getString("smscheck");
                                                        String living = jsonObject.getString("living");

                                                        // Outcome map: accrights false gives an
                                                        // account-cancelled snackbar, smscheck false opens
                                                        // the SMS verification screen, living false shows a
                                                        // no-permission dialog, and only all three true go
                                                        // on to connect.
                                                        if (accRights.contains("True")) {
                                                            if (smsCheck.contains("True")) {
                                                                // When all three flags pass, the cloud id, house id
                                                                // and device id are saved under DEVICE_SELECT,
                                                                // HOUSE_ID and DEVICE_ID so the connection code can
                                                                // read the chosen device from preferences.
                                                                if (living.contains("True")) {

                                                                    //以雲ID for connection
                                                                    PreferenceManager.getDefaultSharedPreferences(DeviceList.this)
                                                                            .edit()
                                                                            .putString("DEVICE_SELECT", String.valueOf(deviceEntity.getcID()))
                                                                            .apply();

                                                                    //房屋 ID
                                                                    PreferenceManager.getDefaultSharedPreferences(DeviceList.this)
                                                                            .edit()
                                                                            .putString("HOUSE_ID", deviceEntity.gethID())
                                                                            .apply();

                                                                    //設備 ID
                                                                    PreferenceManager.getDefaultSharedPreferences(DeviceList.this)
                                                                            .edit()
                                                                            .putString("DEVICE_ID", deviceEntity.getdID())
                                                                            .apply();

                                                                    //DATABASE write ==> rights change from 0 to1
                                                                    if (deviceEntity.getdRights().equals("0")) {
                                                                        // A device stored with rights "0" is promoted to "1"
                                                                        // once the server accepts it; the update below
                                                                        // persists this so the next list load shows it as
                                                                        // authorized.
                                                                        deviceEntity.setdRights("1");
                                                                    }

                                                                    DeviceDatabase.getDatabase(getApplicationContext()).getDeviceEntityDao().updateDevice(deviceEntity);

                                                                    // A cDATA containing either of the two
                                                                    // centre-monitor labels selects the
                                                                    // HomeTek_Center_Monitor type; any other device is
                                                                    // stored as plain HomeTek, and both branches copy
                                                                    // the device type into MyApplication.
                                                                    if (connetoin_deviceEntity.getcDATA().contains("中央監控") | connetoin_deviceEntity.getcDATA().contains("雲保全")) {
                                                                        //DEVICE TYPE SET
                                                                        MyApplication.Select_Device_Type = deviceEntity.getdDeviceType();

                                                                        PreferenceManager.getDefaultSharedPreferences(DeviceList.this)
                                                                                .edit()
                                                                                .putString("DEVICE_TYPE", "HomeTek_Center_Monitor")
                                                                                .apply();

                                                                    } else {//否則原本設備
                                                                        //DEVICE TYPE SET
                                                                        PreferenceManager.getDefaultSharedPreferences(DeviceList.this)
                                                                                .edit()
                                                                                .putString("DEVICE_TYPE", "HomeTek")
                                                                                .apply();

                                                                        MyApplication.Select_Device_Type = deviceEntity.getdDeviceType();
                                                                    }

                                                                    Log.d(TAG, "帳號OK 簡訊OK 居住OK 嘗試連線");

                                                                    // The entity is published to MyApplication before
                                                                    // the event is posted, so the connection handler can
                                                                    // find it; the result returns asynchronously through
                                                                    // onEvent(ReceiveChannelInfo).
                                                                    MyApplication.setDeviceEntity(deviceEntity);
                                                                    EventBus.getDefault().post(new Event.EventType(Event.CAMERA_CONNECTION));

                                                                } else {

                                                                    // The server reports no permission for this house or
                                                                    // host, so a one-button notice is shown and the
                                                                    // local rights flag is reset to "0".
                                                                    UtilMessageDialog.setDialogFragment_OneButton(getSupportFragmentManager(), "提示", "本帳號無該戶別/主機之使用權限\r\n如有疑問請聯繫範例科技");
                                                                    //權限
                                                                    deviceEntity.setdRights("0");
                                                                    DeviceDatabase.getDatabase(getApplicationContext()).getDeviceEntityDao().updateDevice(deviceEntity);
                                                                    // The list event makes the main-thread subscriber
                                                                    // push values to the adapter again.
                                                                    EventBus.getDefault().post(new Event.ControlType(ResultCode.CONTROL_EVENT_DEVICE_LIST));

                                                                }
                                                            } else {
                                                                // An account without SMS verification is sent to the
                                                                // SMS screen with its token, and this activity
                                                                // closes so the user cannot return to the list
                                                                // without re-entering.
                                                                startActivity(new Intent()
                                                                        .setClass(getApplicationContext(), Activtiy_SMS_Re.class)
                                                                        .putExtra("cToken", PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("USER_TOKEN", "")));

                                                                finish();
                                                            }
                                                        } else {
                                                            // accrights without "True" means the account has
                                                            // been cancelled; nothing is stored and no
                                                            // connection is attempted.
                                                            UtilMessageDialog.showSnacker(findViewById(R.id.recycler_view), "此帳號已被註銷");
                                                        }
                                                    } else if (ret.contains("texp")) {
                                                        // The remaining tokens map to snackbars, for example
                                                        // a "texp" body asks the user to log in again
                                                        // because the account timestamp is invalid.
                                                        UtilMessageDialog.showSnacker(findViewById(R.id.recycler_view), "帳號時間戳記異常，請重新登入。");
                                                    } else if (ret.contains("norights")) {
                                                        UtilMessageDialog.showSnacker(findViewById(R.id.recycler_view), "帳號權限未開通");
                                                    } else if (ret.contains("nosms")) {
                                                        UtilMessageDialog.showSnacker(findViewById(R.id.recycler_view), "帳號未經過簡訊驗證");
                                                    } else if (ret.contains("nodata")) {
                                                        UtilMessageDialog.showSnacker(findViewById(R.id.recycler_view), "查無帳號");
                                                    } else if (ret.contains("dataerror")) {
                                                        // "dataerror" must be tested before "error" because
                                                        // it contains that word; with the order swapped, a
                                                        // "dataerror" body would be reported as system error
                                                        // (2).
                                                        UtilMessageDialog.showSnacker(findViewById(R.id.recycler_view), "系統錯誤，請稍後再試(1)");
                                                    } else if (ret.contains("error")) {
                                                        UtilMessageDialog.showSnacker(findViewById(R.id.recycler_view), "系統錯誤，請稍後再試(2)");
                                                    } else if (ret.contains("nodetail")) {
                                                        // A "nodetail" body still saves the selection and
                                                        // device type, then opens the main screen directly
                                                        // without posting a connection event; it is reached
                                                        // only when no earlier token, including "error", is
                                                        // present.
                                                        UtilMessageDialog.showSnacker(findViewById(R.id.recycler_view), "系統錯誤，請稍後再試(3)");

                                                        //以雲ID for connection
                                                        PreferenceManager.getDefaultSharedPreferences(DeviceList.this)
                                                                .edit()
                                                                .putString("DEVICE_SELECT", String.valueOf(deviceEntity.getcID()))
                                                                .apply();

                                                        //房屋 ID
                                                        PreferenceManager.getDefaultSharedPreferences(DeviceList.this)
                                                                .edit()
                                                                .putString("HOUSE_ID", deviceEntity.gethID())
                                                                .apply();

                                                        //設備 ID
                                                        PreferenceManager.getDefaultSharedPreferences(DeviceList.this)
                                                                .edit()
                                                                .putString("DEVICE_ID", deviceEntity.getdID())
                                                                .apply();

                                                        // Same type choice as the success path, but
                                                        // MyApplication.Select_Device_Type is left unchanged
                                                        // here.
                                                        if (connetoin_deviceEntity.getcDATA().contains("中央監控") | connetoin_deviceEntity.getcDATA().contains("雲保全")) {
                                                            //DEVICE TYPE SET
                                                            PreferenceManager.getDefaultSharedPreferences(DeviceList.this)
                                                                    .edit()
                                                                    .putString("DEVICE_TYPE", "HomeTek_Center_Monitor")
                                                                    .apply();
                                                        } else {//否則原本設備
                                                            //DEVICE TYPE SET
                                                            PreferenceManager.getDefaultSharedPreferences(DeviceList.this)
                                                                    .edit()
                                                                    .putString("DEVICE_TYPE", "HomeTek")
                                                                    .apply();
                                                        }

                                                        startActivity(new Intent().setClass(DeviceList.this, Activity_main_wh.class));
                                                        finish();
                                                    }
                                                } else {
                                                    // A non-2xx status is shown as a phone network
                                                    // problem.
                                                    UtilMessageDialog.setDialogFragment_OneButton(getSupportFragmentManager(), "提示", "請確認當前手機網路正常連線");
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                // Any exception in the request or JSON parsing,
                                                // including I/O failure or a missing key, ends in
                                                // the same network dialog.
                                                UtilMessageDialog.setDialogFragment_OneButton(getSupportFragmentManager(), "提示", "請確認當前手機網路正常連線");
                                            }
                                        }
                                    });
                                }
                            } else {
                                // With no devices, the only way out of this prompt opens the
                                // add-device screen with from=Acc and closes this list.
                                new CircleDialog.Builder()
                                        .setCanceledOnTouchOutside(false)
                                        .setCancelable(false)
                                        .setTitle("提示")
                                        .setText("請先新增設備")
                                        .setNegative("確定", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                startActivity(new Intent().setClass(DeviceList.this, DeviceInsertFromListActivity.class)
                                                        .putExtra("from", "Acc"));
                                                finish();
                                                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                                            }
                                        })
                                        .show(getSupportFragmentManager());
                            }
                        } catch (Exception e) {
                            // Exceptions outside the request, such as a stale position no longer
                            // present in devices, are only printed.
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Asks the server for the newest version number and, when it is higher than the installed
     * version code, offers to open the store page. The comparison is numeric: a server "42"
     * against an installed 41 shows the dialog, while 41 only logs that the app is current.
     */
    public void AskVersion() {

        ThreadPoolUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The fixed form identifies the platform and the app family so the server can
                    // return the matching version entry.
                    requestBody = new FormBody.Builder()
                            .add("device", "android")
                            .add("type", "cloud")
                            .build();

                    OkHttpClient okHttpClient = new OkHttpClient();
                    Request request = new Request.Builder()
                            .url(com.ixbetro.smartcam.util.HttpUriCollection.APP_ASK_NEW_VERSION)
                            .post(requestBody)
                            .build();
                    Response response = okHttpClient.newCall(request).execute();
                    if (response.isSuccessful()) {
                        String ret = response.body().string();

                        // The reply is a JSON array whose first object holds "ver" as a string; a
                        // non-numeric value throws NumberFormatException in Integer.valueOf and
                        // ends silently in the catch.
                        JSONArray jsonArray = new JSONArray(ret);

                        JSONObject object = jsonArray.getJSONObject(0);

                        String ver = object.getString("ver");

                        if (Integer.valueOf(ver) > Integer.valueOf(MyApplication.getVersionCode(getApplicationContext()))) {

                            // The negative button is labelled as the update action and opens the
                            // store; the positive button carries the cancel label and has no
                            // listener, so it only dismisses the dialog.
                            new CircleDialog.Builder()
                                    .setCanceledOnTouchOutside(false)
                                    .setCancelable(false)
                                    .setTitle("提示")
                                    .setText("	目前有新版本可以更新，是否立即更新?")
                                    .setNegative("更新", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            Intent intent = new Intent(Intent.ACTION_VIEW);
                                            // The market scheme opens this package's store page;
                                            // without a store app installed, startActivity throws.
                                            intent.setData(Uri.parse("market://details?id=" + "com.ixbetro.smartcam"));
                                            startActivity(intent);
                                        }
                                    })
                                    .setPositive("取消", null)
                                    .show(getSupportFragmentManager());
                        } else {
                            Log.d(TAG, "目前版本為最新");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Deletes one device, first on the server and then from Room by its cloud id, and reloads the
     * list after a local delete. The work runs on the pool because the request is synchronous.
     */
    private void deleteDevice(DeviceEntity deviceEntity) {
        // A missing type defaults to "cu" as in the connect path, but there is no "cm" override
        // here.
        if (deviceEntity.getdDeviceType() == null) {
            deviceEntity.setdDeviceType("cu");
        }

        ThreadPoolUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Devices whose cDATA contains the test-use label never reach the server; only the
                // local row is removed.
                if (deviceEntity.getcDATA().contains("檢測使用")) {
                    ThreadPoolUtil.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            DeviceDatabase.getDatabase(DeviceList.this).getDeviceEntityDao().deleteDevice(deviceEntity.getcID());
                            getDeviceList();
                        }
                    });
                } else {
                    try {
                        // The server needs the login token, house id, device id and type to
                        // identify which binding to remove.
                        requestBody = new FormBody.Builder()
                                .add("cToken", PreferenceManager.getDefaultSharedPreferences(DeviceList.this).getString("USER_TOKEN", ""))
                                .add("hid", deviceEntity.gethID())
                                .add("did", deviceEntity.getdID())
                                .add("type", deviceEntity.getdDeviceType())
                                .build();

                        OkHttpClient okHttpClient = new OkHttpClient();
                        Request request = new Request.Builder()
                                .url(com.ixbetro.smartcam.util.HttpUriCollection.DEVICE_DELETE_2)
                                .post(requestBody)
                                .build();
                        Response response = okHttpClient.newCall(request).execute();

                        if (response.isSuccessful()) {
                            final String ret = response.body().string();
                            // Only a "suc" body or one of the tokens below removes the local row;
                            // any other body leaves the device in place.
                            if (ret.contains("suc")) {
                                UtilMessageDialog.showSnacker(findViewById(R.id.recycler_view), "設備刪除成功");
                                DeviceDatabase.getDatabase(DeviceList.this).getDeviceEntityDao().deleteDevice(deviceEntity.getcID());
                                getDeviceList();
                            } else if ((ret.contains("norights") | ret.contains("nodevice") | ret.contains("noData"))) {
                                // A server answer of no rights, no device or no data is treated as
                                // already deleted, so the local row is removed too and the device
                                // list stays in step with the server.
                                UtilMessageDialog.showSnacker(findViewById(R.id.recycler_view), "設備刪除成功");
                                DeviceDatabase.getDatabase(DeviceList.this).getDeviceEntityDao().deleteDevice(deviceEntity.getcID());
                                getDeviceList();
                            } else if (ret.contains("dataerror")) {
                                // "dataerror" is tested before "error" for the same substring
                                // reason as in the verify path.
                                UtilMessageDialog.showSnacker(findViewById(R.id.recycler_view), "系統錯誤(1)");
                            } else if (ret.contains("error")) {
                                UtilMessageDialog.showSnacker(findViewById(R.id.recycler_view), "系統錯誤(2)");
                            }
                        } else {
                            // A non-2xx status leaves both server and local data unchanged and
                            // only reports a network problem.
                            Log.d("DetailDelete", "Fail");
                            UtilMessageDialog.showSnacker(findViewById(R.id.recycler_view), "請確認當前網路正常");
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Registration is guarded because EventBus rejects registering a subscriber twice;
     * onEvent(ReceiveChannelInfo) may also unregister early, so onStop checks before
     * unregistering.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Reloading here picks up devices added or changed on other screens each time this activity
     * returns to the foreground; the version check also repeats on every resume.
     */
    @Override
    protected void onResume() {
        super.onResume();

        getDeviceList();
        AskVersion();
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    //*========================================================================================================================*

    private void getDeviceList() {
        // Reads all devices from Room on the pool and rebuilds values in the same order, then
        // posts the list event so the adapter update runs on the main thread. Two stored devices
        // give two {cDATA, dRights} rows; none gives one placeholder row.
        Log.d(TAG, "取得設備清單");
        ThreadPoolUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {

                    // Clearing first keeps rows from a previous load from being shown again after
                    // a device is deleted.
                    values.clear();

                    devices = DeviceDatabase.getDatabase(DeviceList.this).getDeviceEntityDao().getAll();

                    // The event is posted in both branches, so the adapter is refreshed even when
                    // the list becomes empty.
                    if (!(devices == null) && !(devices.size() == 0)) {

                        for (int i = 0; i < devices.size(); i++) { //set content

                            Log.d("測試-Room DeviceList", devices.get(i).getAll());

                            // Each row is {cDATA, dRights}, in the same order as devices, so an
                            // adapter position indexes devices directly.
                            values.add(new String[]{devices.get(i).getcDATA(), devices.get(i).getdRights()});

                        }
                        EventBus.getDefault().post(new Event.ControlType(ResultCode.CONTROL_EVENT_DEVICE_LIST));

                    } else {
                        // The placeholder row has one element and no rights value; a tap on it
                        // finds devices empty and shows the add-device prompt.
                        values.add(new String[]{"目前尚無任何設備"});
                        EventBus.getDefault().post(new Event.ControlType(ResultCode.CONTROL_EVENT_DEVICE_LIST));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Logs the account out by sending the login token and push token to the logout endpoint. On
     * success it wipes every stored device, marks the token as the string "null" and opens the
     * login screen; other results only show a snackbar.
     */
    private void Clear_PushToken() {
        ThreadPoolUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {

                    // DEVICE_TOKEN is the push token saved elsewhere; sending it with the login
                    // token lets the server drop push delivery for this phone.
                    requestBody = new FormBody.Builder()
                            .add("cToken", PreferenceManager.getDefaultSharedPreferences(DeviceList.this).getString("USER_TOKEN", ""))
                            .add("pushToken", PreferenceManager.getDefaultSharedPreferences(DeviceList.this).getString("DEVICE_TOKEN", ""))
                            .build();

                    OkHttpClient okHttpClient = new OkHttpClient();
                    Request request = new Request.Builder()
                            .url(com.ixbetro.smartcam.util.HttpUriCollection.LOGIN_OUT)
                            .post(requestBody)
                            .build();
                    Response response = okHttpClient.newCall(request).execute();
                    if (response.isSuccessful()) {
                        String ret = response.body().string();

                        Log.d("Clear FCM_TOKEN", ret);

                        response.body().close();

                        // The reply is a JSON array whose first object has "type" and "result"; a
                        // missing key throws and ends in the catch without logging out.
                        JSONArray jsonArray = new JSONArray(ret);
                        JSONObject object = jsonArray.getJSONObject(0);

                        String type = object.getString("type");
                        String result = object.getString("result");

                        // Success is matched with contains, while the failure cases below need
                        // exact equality, so a result such as "wrong " with a trailing space would
                        // match none of them and show nothing.
                        if (type.contains("Logout") && result.contains("suc")) {

                            // All devices are deleted before the login screen opens, so the next
                            // account starts with an empty local list.
                            DeviceDatabase.getDatabase(DeviceList.this).getDeviceEntityDao().deleteAll();

                            PreferenceManager.getDefaultSharedPreferences(DeviceList.this)
                                    .edit()
                                    .putString("USER_TOKEN", "null")
                                    .apply();

                            //start new activity
                            startActivity(new Intent().setClass(DeviceList.this, Activity_Login.class));
                            // Finishing here stops the back key from returning to a list that
                            // belongs to the logged-out account.
                            finish();

                        } else if (type.equals("Logout") && result.equals("wrong")) {
                            UtilMessageDialog.showSnacker(findViewById(R.id.recycler_view), "登出失敗(查無帳號)");
                        } else if (type.equals("Logout") && result.equals("norights")) {
                            UtilMessageDialog.showSnacker(findViewById(R.id.recycler_view), "帳號已被停權");
                        } else if (type.equals("Logout") && result.equals("error")) {
                            UtilMessageDialog.showSnacker(findViewById(R.id.recycler_view), "系統錯誤");
                        }
                    } else {
                        Log.d("Clear FCM_TOKEN", "Clear Fail" + response.body().string());
                        response.body().close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Pushes the current values rows into the adapter and scrolls to the top; it touches views, so
     * it is only reached from the main-thread subscriber below.
     */
    public void UpdateListView() {

        adapter.addItem(values);
        mRecyclerView.scrollToPosition(0);

    }

    /**
     * Runs on the main thread, so the pool tasks that post these events can safely cause view
     * updates. Type 0 reloads from Room, the list event redraws from values, the insert event
     * opens the add-device screen, and any other type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Event.ControlType event) {
        switch (event.type) {
            case 0:
                getDeviceList();
                break;

            case ResultCode.CONTROL_EVENT_DEVICE_LIST:
                UpdateListView();
                break;

            case ResultCode.CONTROL_EVENT_DEVICE_INSERT:
                startActivity(new Intent().setClass(DeviceList.this, DeviceInsertFromListActivity.class)
                        .putExtra("from", "Acc"));

                finish();
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                break;

            default:
                break;
        }
    }

    /**
     * Handles connection results posted after a CAMERA_CONNECTION event, running on the poster's
     * thread because no thread mode is given. Code 1 means connecting, 2 success, 0, 3, 6 and 8
     * failures, and 5 a wrong connection key; other codes do nothing.
     */
    @Subscribe
    public void onEvent(Event.ReceiveChannelInfo event) {
        int result = event.resultCode;
        Log.d(TAG, "EventBus 回傳" + result);

        if (result == 1) {
            UtilMessageDialog.showSnacker(findViewById(R.id.recycler_view), "主機連線中...");//已在連線

        } else if (result == 2) { //連線成功
            // Unregistering before finish stops further connection results from reaching this
            // closing activity.
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }

            startActivity(new Intent().setClass(DeviceList.this, Activity_main_wh.class));

            finish();
            error_count = 0;

        } else if (result == 0 || result == 3 || result == 6 || result == 8) {

            String title = "設備連線失敗";

            // The title defaults to a generic failure; 3 means interrupted, 0 abnormal and 6 timed
            // out, while 8 keeps the default title.
            switch (result) {
                case 3:
                    title = "設備連線中斷";
                    break;
                case 0:
                    title = "設備連線異常";
                    break;
                case 6:
                    title = "設備連線逾時";
                    break;
            }
            try {
                // The error dialog appears only when the camera session is really down, so a late
                // failure code after a successful connection is ignored.
                if (!MyApplication.getCamera("DeviceList").isSessionConnected()) {
                    if (!dialogFragment.isVisible()) {
                        Log.d(TAG, "dialogFragment is InVisible -->顯示視窗");

                        new CircleDialog.Builder()
                                .setCanceledOnTouchOutside(false)
                                .setCancelable(false)
                                .setTitle(title)
                                .setText("請確認主機及手機當前網路功能正常。")
                                .setNegative("確定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Confirming the dialog posts a disconnection event so the
                                        // connection state is torn down before the user retries.
                                        EventBus.getDefault().post(new Event.EventType(Event.CAMERA_DISCONNECTION));
                                    }
                                })
                                .show(getSupportFragmentManager());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (result == 5) {
            // A wrong key shows a snackbar and opens the key-change dialog so the user can enter a
            // new key.
            UtilMessageDialog.showSnacker(findViewById(R.id.recycler_view), "連線金鑰錯誤。");

            if (deviceKeyChangeDialog == null || !deviceKeyChangeDialog.isVisible()) {
                deviceKeyChangeDialog = new DeviceKeyChangeDialog();

                deviceKeyChangeDialog.getInstance().show(getSupportFragmentManager(), "DeviceKeyError");
            }
        }
    }

    //*====================================================================================================================================================================
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is intercepted with a confirmation that closes the whole application
        // through MyApplication.appExit instead of only this activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            new CircleDialog.Builder()
                    .setCanceledOnTouchOutside(false)
                    .setCancelable(false)
                    .setTitle("提示")
                    .setText("確認關閉此應用程式？")
                    .configDialog(new ConfigDialog() {
                        @Override
                        public void onConfig(DialogParams params) {
                            params.animStyle = R.style.dialogWindowAnim;
                        }
                    })
                    .setNegative("取消", null)
                    .setPositive("確定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MyApplication.appExit();
                        }
                    })
                    .show(getSupportFragmentManager());

            // Returning true consumes the back press, so the activity is not finished while the
            // dialog is shown.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Handles the two header buttons: tv_delete toggles delete mode, and tv_function opens an
     * action menu.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_delete:

                // Red marks delete mode as on and white as off; the row-tap handler reads blDelete
                // to decide between deleting and connecting.
                if (blDelete) {
                    blDelete = false;
                    TextView textView = findViewById(R.id.tv_delete);
                    textView.setTextColor(Color.WHITE);
                    UtilMessageDialog.showSnacker(findViewById(R.id.recycler_view), "關閉刪除模式");
                } else {
                    blDelete = true;
                    TextView textView = findViewById(R.id.tv_delete);
                    textView.setTextColor(Color.RED);
                    UtilMessageDialog.showSnacker(findViewById(R.id.recycler_view), "開啟刪除模式");
                }
                break;
            case R.id.tv_function:

                // The menu positions are fixed: 0 adds a device, 1 reloads the list, 2 runs a push
                // test and 3 logs out, matching the cases in the switch below.
                String[] array = {"新增設備", "重整清單", "推播測試", "帳號登出"};

                new CircleDialog.Builder()
                        .configDialog(new ConfigDialog() {
                            @Override
                            public void onConfig(DialogParams params) {
                                params.animStyle = R.style.dialogWindowAnim;
                            }
                        })
                        .setTitle("請選擇操作")
                        .setTitleColor(Color.BLUE)
                        .configDialog(new ConfigDialog() {
                            @Override
                            public void onConfig(DialogParams params) {
                                params.animStyle = R.style.dialogWindowAnim;
                            }
                        })
                        .setItems(array, new OnLvItemClickListener() {
                            @Override
                            public boolean onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                switch (position) {
                                    case 0:
                                        startActivity(new Intent().setClass(DeviceList.this, DeviceInsertFromListActivity.class)
                                                .putExtra("from", "Acc"));
                                        finish();
                                        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                                        break;
                                    case 1:
                                        // Reload reads Room again on the pool and redraws through
                                        // the list event, without contacting the server.
                                        getDeviceList();
                                        break;

                                    case 2:
                                        // The push test re-sends the current push token to the
                                        // server, so a test notification can reach this phone.
                                        new CircleDialog.Builder()
                                                .setCanceledOnTouchOutside(true)
                                                .setCancelable(true)
                                                .setTitle("推播功能測試")
                                                .setText("請稍後確認是否有正常收到推播通知。")
                                                .setNegative("取消", null)
                                                .setPositive("確定", new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {

                                                        ThreadPoolUtil.getInstance().execute(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                try {
                                                                    Log.d(TAG, "刪除FCM Instance ID");
                                                                    // The token is fetched asynchronously; the
                                                                    // registration call runs in the success listener, so
                                                                    // a failed token fetch sends nothing.
                                                                    FirebaseMessaging.getInstance().getToken()
                                                                            .addOnSuccessListener(new OnSuccessListener<String>() {
                                                                                @Override
                                                                                public void onSuccess(String token) {
                                                                                    MyInstanceIDListenerService myInstanceIDListenerService = new MyInstanceIDListenerService();
                                                                                    myInstanceIDListenerService.sendRegistrationToServer(token, DeviceList.this);
                                                                                }
                                                                            });
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                        });
                                                    }
                                                })
                                                .show(getSupportFragmentManager());
                                        break;

                                    case 3:
                                        new CircleDialog.Builder()
                                                .setCanceledOnTouchOutside(true)
                                                .setCancelable(true)
                                                .setTitle("提示")
                                                .setText("該功能會將此帳號登出，是否確定登出?")
                                                .setNegative("取消", null)
                                                .setPositive("確定", new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        // Logout runs only after this second confirmation;
                                                        // Clear_PushToken does the server call and local
                                                        // cleanup.
                                                        Clear_PushToken();
                                                    }
                                                })
                                                .show(getSupportFragmentManager());
                                        break;

                                    default:
                                        break;
                                }
                                return true;
                            }
                        })
                        .setNegative("取消", null)
                        .configNegative(new ConfigButton() {
                            @Override
                            public void onConfig(ButtonParams params) {
                                params.textColor = Color.RED;
                            }
                        })
                        .show(getSupportFragmentManager());
                break;
        }
    }
}
