/*
 * Test screen that saves a device record directly, skipping the cloud checks of
 * DeviceInsertActivity. The name and password fields are prefilled, and the UID comes from typing,
 * a QR scan or the first camera found by a LAN search. Insert writes a DeviceEntity with a fixed
 * house id on a pool thread and then returns to DeviceList.
 */
package com.ixbetro.smartcam.device;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ixbetro.smartcam.R;
import com.ixbetro.smartcam.agreement.ThreadPoolUtil;
import com.ixbetro.smartcam.room.DeviceDatabase;
import com.ixbetro.smartcam.room.DeviceEntity;
import com.google.android.material.textfield.TextInputEditText;
import com.tutk.IOTC.st_LanSearchInfo;
import com.tutk.P2PCam264.MyCamera;
import com.uuzuche.lib_zxing.activity.CaptureActivity;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;

public class DeviceInsertActivityForTest extends AppCompatActivity implements View.OnClickListener {
    /**
     * Never assigned, so 0 both launches the scanner and matches its result.
     */
    private int REQUEST_CODE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deivice_insert_test);
        init();

    }

    /**
     * The UID field starts empty, so insert does nothing until a UID is scanned, searched or
     * typed.
     */
    public void init() {
        ZXingLibrary.initDisplayOpinion(this);
        findViewById(R.id.button_test_qrcode).setOnClickListener(this);
        findViewById(R.id.btn_test_Insert).setOnClickListener(this);
        findViewById(R.id.btn_test_Cancel).setOnClickListener(this);
        findViewById(R.id.btn_test_Search).setOnClickListener(this);
        ((TextInputEditText) findViewById(R.id.input_test_name)).setText("設備檢測使用");
        ((TextInputEditText) findViewById(R.id.input_test_uid)).setText("");
        ((TextInputEditText) findViewById(R.id.input_test_pw)).setText("qq123456");
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id != R.id.button_test_qrcode) {
            switch (id) {
                case R.id.btn_test_Cancel:
                    startActivity(new Intent().setClass(this, DeviceList.class));
                    finish();
                    return;
                case R.id.btn_test_Insert:
                    // All three fields must be non-empty; otherwise the press is ignored without a
                    // message.
                    if (((TextInputEditText) findViewById(R.id.input_test_name)).getText().toString().length() <= 0 || ((TextInputEditText) findViewById(R.id.input_test_uid)).getText().toString().length() <= 0 || ((TextInputEditText) findViewById(R.id.input_test_pw)).getText().toString().length() <= 0) {
                        return;
                    }
                    // Arguments follow the order used in DeviceInsertActivity: name, UID,
                    // password, house id "NotificationCheck", an empty device id, the text "null"
                    // as wiegand, "1", and type "cu".
                    final DeviceEntity deviceEntity = new DeviceEntity(((TextInputEditText) findViewById(R.id.input_test_name)).getText().toString(), ((TextInputEditText) findViewById(R.id.input_test_uid)).getText().toString(), ((TextInputEditText) findViewById(R.id.input_test_pw)).getText().toString(), "NotificationCheck","","null","1","cu");
                    // The insert runs on a pool thread, and DeviceList is started only after it
                    // returns.
                    ThreadPoolUtil.getInstance().execute(() -> {
                        DeviceDatabase.getDatabase(this).getDeviceEntityDao().insert(deviceEntity);
                        startActivity(new Intent().setClass(this, DeviceList.class));
                        finish();
                    });
                    return;
                case R.id.btn_test_Search:
                    getLAN_UID();
                    return;
                default:
                    return;
            }
        } else {
            startActivityForResult(new Intent(this, CaptureActivity.class), this.REQUEST_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == this.REQUEST_CODE && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            // A result_type of 1 puts the decoded text into the UID field, 2 shows a parse-failure
            // toast, and other values are ignored.
            if (bundle.getInt("result_type") == 1) {
                ((TextInputEditText) findViewById(R.id.input_test_uid)).setText(bundle.getString("result_string"));
            } else if (bundle.getInt("result_type") == 2) {
                Toast.makeText(this, "解析失敗", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Casts each byte of the first search hit's UID to a char. A null result logs the empty-value
     * message, while an empty array throws on index 0 and is logged as an exception.
     */
    public void getLAN_UID() {
        try {
            StringBuilder UID_SearchLAN_String = new StringBuilder("");
            st_LanSearchInfo[] array = MyCamera.SearchLAN();
            if (array != null) {
                for (byte b : array[0].UID) {
                    UID_SearchLAN_String.append((char) b);
                }
                Log.d("LAN UID -->", UID_SearchLAN_String.toString());
                ((TextInputEditText) findViewById(R.id.input_test_uid)).setText("");
                ((TextInputEditText) findViewById(R.id.input_test_uid)).setText(UID_SearchLAN_String.toString());
            } else {
                Log.d("LAN UID -->", "空值");
            }
        } catch (Exception e) {
            Log.d("LAN UID -->", "Exception");
            e.printStackTrace();
        }
    }
}
