/*
 * Notification settings screen with two rows that open system settings pages: the app's
 * notification settings, and the request to exempt the app from battery optimization. The rows are
 * Post entries shown by MyAdapter_Notification, and a click is routed by the text of the clicked
 * view's tag. Both the toolbar back button and the hardware back key start Activity_Setting and
 * finish this activity.
 */
package com.ixbetro.smartcam.Setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixbetro.smartcam.R;
import com.ixbetro.smartcam.util.MyApplication;
import com.ixbetro.smartcam.util.UtilMessageDialog;

import java.util.ArrayList;

import okhttp3.FormBody;

public class Activity_Notification_Setting extends AppCompatActivity implements View.OnClickListener {
    private static String TAG = Activity_Notification_Setting.class.getSimpleName();
    public FormBody requestBody;
    DialogFragment dialogFragment = new DialogFragment();
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private MyAdapter_Notification mAdapter;
    public final Handler mHandler = new MyHandler(this);
    ArrayList<String> NotificationStatus = new ArrayList<>();
    /**
     * Created with the channel-settings action, but the notification row replaces that action and
     * adds the package extra each time before starting it.
     */
    Intent intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_list);
        initView();

    }

    private void initView() {
        findViewById(R.id.System_SettingActivity_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.recycler_title)).setText("通知設定");
        mRecyclerView = findViewById(R.id.recyclerview_setting);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        ArrayList<Post> postsList = new ArrayList<>();
        postsList.add(new Post("APP通知設定", null));
        postsList.add(new Post("關閉程式省電最佳化", null));
        mAdapter = new MyAdapter_Notification(this, postsList);
        mAdapter.setOnItemClickLitener(new MyAdapter_Notification.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                Log.d(TAG, "目前點擊\t" + position);
                // The cases use the same text as the two Post titles above; a tag with any other
                // text does nothing.
                switch (view.getTag().toString()) {
                    case "APP通知設定":
                        // On versions below Android O, clicking this row does nothing.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                            intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
                            startActivity(intent);
                        }
                        break;

                    case "關閉程式省電最佳化": {
                        // If the app is already exempt from battery optimization, only a snackbar
                        // is shown; otherwise the system request screen opens for the package
                        // given in the URI.
                        if (MyApplication.isIgnoringBatteryOptimizations(Activity_Notification_Setting.this)) {
                            UtilMessageDialog.showSnacker(getCurrentFocus(), "APP電池最佳化已關閉。");
                        } else {
                            startActivity(new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS).setData(Uri.parse("package:com.ixbetro.smartcam")));
                        }
                        break;
                    }

                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        mRecyclerView.setAdapter(mAdapter);
        selectNotificationSetting();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.System_SettingActivity_back:
                // Starts a new Activity_Setting and then finishes, the same as the hardware back
                // key below.
                startActivity(new Intent().setClass(this, Activity_Setting.class));
                finish();
                break;

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true stops the default back handling, so back always leads to Activity_Setting
        // and never to whatever was below in the task.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 退回键
            startActivity(new Intent().setClass(this, Activity_Setting.class));
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void sendNotificationSeting(View v, final int bool, final int type) {
    }

    private void switchNotificationSetting(View v, int bool) {
        switch (v.getId()) {

            default:
                break;
        }

    }

    private void selectNotificationSetting() {
    }

    public void changeNotification(ArrayList notification) {
    }

    public void askAllPushStatus() {

    }
}
