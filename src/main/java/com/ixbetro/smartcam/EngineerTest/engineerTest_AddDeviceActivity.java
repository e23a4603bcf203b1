/*
 * Engineering test screen that adds a camera record to the local Room database, either after a QR
 * scan whose code a server accepts or straight from a test button. Server checks run on
 * ThreadPoolUtil workers with OkHttp and report back only through EventBus EventType posts
 * carrying the four RESULT_ codes. onEvent receives those posts on the main thread while the
 * activity is between onStart and onStop. On the scan path, onClick starts the capture activity,
 * onActivityResult reads its bundle, and checkDeviceCode posts the form and then queues the
 * insert.
 */
package com.ixbetro.smartcam.EngineerTest;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.ixbetro.smartcam.R;
import com.ixbetro.smartcam.agreement.ThreadPoolUtil;
import com.ixbetro.smartcam.event.Event;
import com.ixbetro.smartcam.room.DeviceDatabase;
import com.ixbetro.smartcam.room.DeviceEntity;
import com.ixbetro.smartcam.util.Activity_main_wh;
import com.ixbetro.smartcam.util.UtilMessageDialog;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;

import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class engineerTest_AddDeviceActivity extends AppCompatActivity  implements View.OnClickListener {
    private static String TAG = "engineerTest_AddDeviceActivity";


    /**
     * Shared by the checkUse and checkDeviceCode workers; each overwrites it before building its
     * own request.
     */
    RequestBody requestBody;

    /**
     * Never assigned, so it keeps the int default of zero; the scan launch and the
     * onActivityResult match both read this same field.
     */
    private int REQUEST_CODE;

    /**
     * Codes 0 to 3 travel as Event.EventType.type, so any EventType with one of these values
     * posted elsewhere in the app also reaches onEvent while this activity is registered.
     */
    private int RESULT_USE_CHECK_OK = 0;
    private int RESULT_USE_CHECK_FAIL = 1;
    private int RESULT_ADD_DEVICE_OK = 2;
    private int RESULT_ADD_DEVICE_FAIL = 3;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_engineer_adevice);
        initview();
        // The check posts its result later from a worker thread, and it is only delivered here if
        // onStart has already registered this activity.
        checkUse();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the unregister in onStop; plain posts made while the activity is stopped are
        // not delivered to it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    private void initview() {
        ZXingLibrary.initDisplayOpinion(this);
        findViewById(R.id.btn_engineer_add).setOnClickListener(this);
        findViewById(R.id.btn_engineer_01).setOnClickListener(this);
    }

    /**
     * Posts a form on a pool thread and turns the outcome into an event: a successful HTTP status
     * gives RESULT_USE_CHECK_OK, while a non-2xx status or any exception while building or
     * executing the call gives RESULT_USE_CHECK_FAIL.
     */
    private void checkUse() {
        ThreadPoolUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    requestBody = new FormBody.Builder().
                            add("", "").
                            add("", "")
                            .build();
                    final Request request = new Request.Builder()
                            .url("")
                            .post(requestBody)
                            .build();
                    final OkHttpClient client =  new OkHttpClient();
                    // execute() blocks until the response arrives, which is why the call runs
                    // inside the pool task and not on the main thread.
                    final Response response = client.newCall(request).execute();
                    if (response.isSuccessful()) {
                        EventBus.getDefault().post(new Event.EventType(RESULT_USE_CHECK_OK));
                    } else {
                        EventBus.getDefault().post(new Event.EventType(RESULT_USE_CHECK_FAIL));
                    }
                } catch (Exception e) {
                    EventBus.getDefault().post(new Event.EventType(RESULT_USE_CHECK_FAIL));
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends the scanned text as the deviceCode form field. On a successful status it posts
     * RESULT_ADD_DEVICE_OK first and then queues the insert, so the OK event can reach onEvent
     * before the row exists.
     */
    private void checkDeviceCode(String deviceCode) {
        ThreadPoolUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    requestBody = new FormBody.Builder().
                            add("deviceCode", deviceCode).
                            add("", "")
                            .build();
                    final Request request = new Request.Builder()
                            .url("")
                            .post(requestBody)
                            .build();
                    final OkHttpClient client =  new OkHttpClient();
                    final Response response = client.newCall(request).execute();
                    if (response.isSuccessful()) {
                        EventBus.getDefault().post(new Event.EventType(RESULT_ADD_DEVICE_OK));
                        //新增資料庫
                        DeviceEntity entity = new DeviceEntity("TEST",
                                "WJK1WHW6GM35562S111A",
                                "qq123456",
                                "987654",
                                "12345",
                                " ",
                                "1",
                                "cu"
                        );
                        // The insert runs as a separate pool task, so the Log line below does not
                        // wait for it, and an exception thrown inside it is not caught by the
                        // surrounding try.
                        ThreadPoolUtil.getInstance().execute(() -> {
                            DeviceDatabase.getDatabase(engineerTest_AddDeviceActivity.this).getDeviceEntityDao().insert(entity);
                        });
                        Log.d(TAG, entity.getAll());
                    } else {
                        EventBus.getDefault().post(new Event.EventType(RESULT_ADD_DEVICE_FAIL));
                    }
                } catch (Exception e) {
                    EventBus.getDefault().post(new Event.EventType(RESULT_ADD_DEVICE_FAIL));
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The scan button opens the ZXing CaptureActivity for a result under REQUEST_CODE;
        // btn_engineer_01 skips the server and writes a fixed test record directly.
        switch (v.getId()) {
            case R.id.btn_engineer_add:
                startActivityForResult(new Intent(engineerTest_AddDeviceActivity.this, com.uuzuche.lib_zxing.activity.CaptureActivity.class), REQUEST_CODE);
                break;
            case R.id.btn_engineer_01:
                //新增資料庫
                DeviceEntity entity = new DeviceEntity(
                        "TEST",
                        "WJK1WHW6GM35562S111A",
                        "qq123456",
                        "987654",
                        "12345",
                        " ",
                        "1",
                        "cu"
                );
                // Runs in this order on one pool thread: delete every row, insert the test entity,
                // then read all rows back. get(0) then takes the first row of that list for the
                // three preference writes.
                ThreadPoolUtil.getInstance().execute(() -> {
                    DeviceDatabase.getDatabase(engineerTest_AddDeviceActivity.this).getDeviceEntityDao().deleteAll();
                    DeviceDatabase.getDatabase(engineerTest_AddDeviceActivity.this).getDeviceEntityDao().insert(entity);
                    List<DeviceEntity> deviceList = DeviceDatabase.getDatabase(engineerTest_AddDeviceActivity.this).getDeviceEntityDao().getAll();
                    //寫入目前選擇的
                    PreferenceManager.getDefaultSharedPreferences(engineerTest_AddDeviceActivity.this).edit().putString("DEVICE_SELECT", String.valueOf(deviceList.get(0).getcID())).apply();
                    //寫入預設房屋ID
                    PreferenceManager.getDefaultSharedPreferences(engineerTest_AddDeviceActivity.this).edit().putString("HOUSE_ID", deviceList.get(0).gethID()).apply();
                    //寫入設備ID
                    PreferenceManager.getDefaultSharedPreferences(engineerTest_AddDeviceActivity.this).edit().putString("DEVICE_ID", deviceList.get(0).getdID()).apply();

                    // startActivity and finish are called from the pool thread, after the three
                    // preference edits, each saved by its own apply().
                    startActivity(new Intent().setClass(engineerTest_AddDeviceActivity.this, Activity_main_wh.class));
                    finish();
                });
                Log.d(TAG, entity.getAll());
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //處理掃描結果
        if (requestCode == REQUEST_CODE) {
            // A null Intent is ignored. result_type 1 carries the decoded text in result_string
            // and passes it to checkDeviceCode, result_type 2 shows a parse-failure snackbar, and
            // any other value does nothing.
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle.getInt("result_type") == 1) {
                    checkDeviceCode(bundle.getString("result_string"));
                } else if (bundle.getInt("result_type") == 2) {
                    UtilMessageDialog.showSnacker(getCurrentFocus(), "解析失敗");
                }
            }
        }
    }

    //EVENT BUS 事件處理
    @Subscribe(threadMode = ThreadMode.MAIN) //線程回調
    public void onEvent(Event.EventType eventType) {
        // ThreadMode.MAIN delivers this on the main thread; cmd is compared with the four RESULT_
        // codes, and any other value matches no branch.
        int cmd = eventType.type;
        if (cmd == RESULT_USE_CHECK_FAIL) {

        } else if (cmd == RESULT_USE_CHECK_OK) {

        } else if (cmd == RESULT_ADD_DEVICE_FAIL) {

        } else if (cmd == RESULT_ADD_DEVICE_OK) {

        }
    }

}
