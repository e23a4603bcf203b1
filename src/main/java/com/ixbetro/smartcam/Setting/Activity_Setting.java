/*
 * Main settings menu that builds a list of titled rows, some of them depending on the stored
 * device type, and routes each click to another screen or dialog. Most branches start an activity
 * and finish this one, so other screens come back here through a new start rather than the back
 * stack. The device key row checks the shared camera from MyApplication before choosing which key
 * dialog to show. The device switch paths post CAMERA_DISCONNECTION on EventBus before opening
 * DeviceList.
 */
package com.ixbetro.smartcam.Setting;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixbetro.smartcam.R;
import com.ixbetro.smartcam.camera.CameraSettingActivity;
import com.ixbetro.smartcam.camera.PwChangeDialog;
import com.ixbetro.smartcam.camera.privacy;
import com.ixbetro.smartcam.device.DeviceList;
import com.ixbetro.smartcam.event.Event;
import com.ixbetro.smartcam.util.Activity_main_wh;
import com.ixbetro.smartcam.util.DeviceKeyChangeDialog;
import com.ixbetro.smartcam.util.MyApplication;
import com.mylhyl.circledialog.CircleDialog;

import java.util.ArrayList;

import okhttp3.FormBody;

import org.greenrobot.eventbus.EventBus;

public class Activity_Setting extends AppCompatActivity implements View.OnClickListener {
    private static String TAG = Activity_Setting.class.getSimpleName();
    public FormBody requestBody;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private MyAdapter mAdapter;

    /**
     * Kept so the key row can call isVisible() on the last dialog before opening another; the
     * first instance is never shown, so the first click always passes that check.
     */
    private DeviceKeyChangeDialog deviceKeyChangeDialog = new DeviceKeyChangeDialog();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_list);
        initView();

    }

    private void initView() {
        findViewById(R.id.System_SettingActivity_back).setOnClickListener(this);
        mRecyclerView = findViewById(R.id.recyclerview_setting);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        ArrayList<Post> postsList = new ArrayList<>();
        postsList.add(new Post("系統資訊", null));
        postsList.add(new Post("APP使用版本", null));
        postsList.add(new Post("設備/主機版本", null));
        postsList.add(new Post("相關設定", null));
        postsList.add(new Post("推播通知設定", null));
        // Reads DEVICE_TYPE with a default of HomeTek, and adds the member and key rows only when
        // the value does not contain HomeTek_Center_Monitor. For example, the default HomeTek
        // lacks that text, so both rows appear, while HomeTek_Center_Monitor_2 would hide them.
        if (!PreferenceManager.getDefaultSharedPreferences(this).getString("DEVICE_TYPE", "HomeTek").contains("HomeTek_Center_Monitor")) {
            postsList.add(new Post("設備成員資訊", null));
            postsList.add(new Post("設備金鑰設定", null));
        }
        postsList.add(new Post("APP帳號密碼修改", null));
        postsList.add(new Post("隱私權政策", null));

        mAdapter = new MyAdapter(this, postsList);
        mAdapter.setOnItemClickLitener(new MyAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                // Matches the clicked view's tag text against the row titles; a title with no
                // matching case does nothing.
                switch (view.getTag().toString()) {
                    case "隱私權政策":
                        //前往隱私權政策
                        startActivity(new Intent().setClass(Activity_Setting.this, privacy.class));
                        finish();
                        break;
                    case "APP帳號密碼修改":
                        // Opens as a dialog on top of this screen, which stays open, unlike the
                        // rows that finish it.
                        new PwChangeDialog().getInstance().show(getSupportFragmentManager(), "PwChangeDialog");
                        break;
                    case "推播通知設定":
                        startActivity(new Intent().setClass(Activity_Setting.this, CameraSettingActivity.class));
                        finish();
                        break;
                    case "設備金鑰設定": {
                        // The key dialog is offered only while the shared camera reports both its
                        // session and channel 0 as connected; otherwise a prompt that cannot be
                        // cancelled is shown.
                        if (MyApplication.getCamera(TAG).isSessionConnected() &&
                                MyApplication.getCamera(TAG).isChannelConnected(0)) {
                            Log.d(TAG, "MyApplication.getCamera().getPassword() received");
                            // The password check chooses the fragment tag: a password containing
                            // this literal opens the dialog under FCDeviceKeyChange, and any other
                            // password opens it under SCDeviceKeyChange.
                            if (MyApplication.getCamera(TAG).getPassword().contains("qq123456")) {
                                // Skipping show() while the held dialog is visible stops repeated
                                // clicks from stacking a second copy; a new instance then replaces
                                // the held one.
                                if (!deviceKeyChangeDialog.isVisible()) {
                                    deviceKeyChangeDialog = new DeviceKeyChangeDialog();
                                    deviceKeyChangeDialog.getInstance().show(getSupportFragmentManager(), "FCDeviceKeyChange");
                                }
                            } else {
                                if (!deviceKeyChangeDialog.isVisible()) {
                                    deviceKeyChangeDialog = new DeviceKeyChangeDialog();
                                    deviceKeyChangeDialog.getInstance().show(getSupportFragmentManager(), "SCDeviceKeyChange");
                                }
                            }
                        } else {
                            // Neither an outside touch nor back cancels it, so its single button
                            // is the only way out, and that button opens DeviceList and finishes
                            // this screen.
                            new CircleDialog.Builder()
                                    .setCanceledOnTouchOutside(false)
                                    .setCancelable(false)
                                    .setTitle("提示")
                                    .setText("請確認與設備間是否連線正常。")
                                    .setNegative("確定", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            startActivity(new Intent().setClass(Activity_Setting.this, DeviceList.class));
                                            finish();
                                        }
                                    })
                                    .show(getSupportFragmentManager());

                        }
                        break;
                    }
                    case "切換設備":
                        // The disconnection event is posted before DeviceList is started, the same
                        // order as in the btn_changeDevice branch.
                        EventBus.getDefault().post(new Event.EventType(Event.CAMERA_DISCONNECTION));
                        startActivity(new Intent().setClass(Activity_Setting.this, DeviceList.class));
                        finish();
                        // Called right after finish() so the slide animation applies to this
                        // transition.
                        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                        break;
                    case "設備成員資訊":
                        //前往設備成員資訊
                        startActivity(new Intent().setClass(Activity_Setting.this, HouseMember.class));
                        finish();
                        break;


                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.System_SettingActivity_back:
                startActivity(new Intent().setClass(this, Activity_main_wh.class));
                finish();
                break;
            case R.id.btn_changeDevice: {
                // Tells EventBus subscribers to drop the camera connection before the device list
                // opens.
                EventBus.getDefault().post(new Event.EventType(Event.CAMERA_DISCONNECTION));
                startActivity(new Intent().setClass(this, DeviceList.class));
                finish();
                break;
            }
            default:
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key and opens Activity_main_wh instead, just as the toolbar back
        // button does.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 退回键
            startActivity(new Intent().setClass(this, Activity_main_wh.class));
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
