/*
 * Shows a two-page eHome screen (control and status) in a ViewPager kept in step with a TabLayout,
 * and sends device commands through MySocketThread when created, when a tab is chosen and when the
 * camera is found connected. Results come back as EventBus events on the main thread: relay
 * replies recolour three relay buttons, status replies light six status points, channel-info codes
 * update the connection header, and two event types open or close a progress dialog. One Handler
 * is shared by both pages and every socket thread, and Closetimer clears it before leaving or
 * stopping. EventBus registration spans onStart to onStop, so events reach this screen only while
 * it is started.
 */
package com.ixbetro.smartcam.ehome;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixbetro.smartcam.R;
import com.ixbetro.smartcam.agreement.HexHelper;
import com.ixbetro.smartcam.agreement.MySocketThread;
import com.ixbetro.smartcam.event.Event;
import com.ixbetro.smartcam.util.Activity_main_wh;
import com.ixbetro.smartcam.util.DeviceKeyChangeDialog;
import com.ixbetro.smartcam.util.MyApplication;
import com.ixbetro.smartcam.util.ResultCode;
import com.ixbetro.smartcam.util.UtilMessageDialog;
import com.google.android.material.tabs.TabLayout;
import com.mylhyl.circledialog.CircleDialog;
import com.mylhyl.circledialog.callback.ConfigButton;
import com.mylhyl.circledialog.callback.ConfigDialog;
import com.mylhyl.circledialog.params.ButtonParams;
import com.mylhyl.circledialog.params.DialogParams;
import com.mylhyl.circledialog.view.listener.OnLvItemClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import okhttp3.FormBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class eHomeActivity_tabs extends AppCompatActivity {
    private final  String TAG="eHomeActivity_tabs";
    private TabLayout mTablayout;
    private ViewPager mViewPager;
    private List<PageView> pageList;
    /**
     * One handler per activity, passed to both pages and to every MySocketThread, so clearing it
     * in Closetimer drops pending work for all of them at once.
     */
    private final Handler mHandler = new MyHandler_tabs(this);
    public Timer timer;
    public FormBody requestBody;
    /**
     * Replaced by a fresh instance each time a key-error code arrives and no dialog is showing.
     */
    private DeviceKeyChangeDialog deviceKeyChangeDialog = new DeviceKeyChangeDialog(); // dialog

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ehome_tab);
        // Any pending device switch in MyApplication runs before the pages are built and the first
        // command is sent.
        checkNotification();
        // Must run before initView, because the pager adapter reads pageList as soon as it is set.
        initData();
        initView();
        new MySocketThread(mHandler,this,1,"stringCommand","");

    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground; the result is posted as a ReceiveChannelInfo
        // event, which this activity receives because onStart registered it with EventBus before
        // onResume.
        checkConnetionStatus();  // 判斷 camera 是否連線

    }
    private void initData() {
            pageList = new ArrayList<>();
            // List order must match tab order: index 0 is the control page, index 1 the status
            // page, which the tab listener and setCurrentItem(1) below both rely on.
            pageList.add(new PageOne_btn(this,mHandler));    //pager 在這裡
            pageList.add(new PageTwo(this,mHandler));
    }

    private void initView() {
        mTablayout = findViewById(R.id.tabs);
        mTablayout.addTab(mTablayout.newTab().setText("eHome控制"));
        mTablayout.addTab(mTablayout.newTab().setText("eHome狀態"));

        mViewPager = findViewById(R.id.pager);
        mViewPager.setAdapter(new SamplePagerAdapter());
        // Listeners are attached before the extras are read, so setCurrentItem(1) below also moves
        // the tab selection through the page-change listener.
        initListener();
        //Bundle接收
        try {
            // Any exception while reading the extras is printed and the remaining extras are
            // skipped; the screen still opens on the first page.
            Bundle extras = this.getIntent().getExtras();
            if (extras != null) {
                String Notification =   extras.getString("HOME");
                if(Notification != null && Notification.contains("EHOMEDEVICECHANGE")){
                    mViewPager.setCurrentItem(1);
                }
                String HID  = extras.getString("hID");
                String select_id = extras.getString("select_id");
                // Both extras must be present; then they are saved to the default shared
                // preferences as HOUSE_ID and DEVICE_SELECT, and event type 119 is posted only
                // after both writes.
                if(HID!=null&& select_id !=null){
                    PreferenceManager.getDefaultSharedPreferences(this).edit().putString("HOUSE_ID", HID).apply();
                    PreferenceManager.getDefaultSharedPreferences(this).edit().putString("DEVICE_SELECT", select_id).apply();
                    EventBus.getDefault().post(new Event.EventType(119));
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * ViewPager 與TabLayout打包
     */
    private void initListener() {
        // Each tab selection moves the pager and sends a refresh for that page: the control tab
        // sends a fixed stringCommand payload, the status tab an eHomeStatusCommand. Reselecting
        // the current tab sends nothing.
        mTablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mViewPager.setCurrentItem(tab.getPosition());
              //分頁按鈕切換
                if(tab.getPosition() == 0){
                    new MySocketThread(mHandler, eHomeActivity_tabs.this,1,"stringCommand","044152");
                }else if (tab.getPosition() == 1){
                    new MySocketThread(mHandler, eHomeActivity_tabs.this,1,"eHomeStatusCommand","");
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Swiping the pager selects the matching tab, which in turn fires onTabSelected above, so
        // a swipe also sends the page's refresh command.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTablayout));
    }

    /**
    页面适配器，填充pageList
     */
    private class SamplePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            //返回的页数和pageList的长度一样
            return pageList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            //将pageList中的每一项viewPageItem加入到viewPager中
            container.addView(pageList.get(position));
            // The page objects are the views themselves, held in pageList, so the same instances
            // are added back whenever the pager needs them.
            return pageList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            //从container中移除object这个page
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Works because instantiateItem returns the page view itself as its key.
            return o == view;
        }

        @Override
        public int getItemPosition(Object object) {
            // 每次都重新建立頁面
            return POSITION_NONE;
        }
    }
    /**
     * The clicked view's id picks the action; any other id does nothing.
     */
    public void Click(View v){
        switch (v.getId()){
            case R.id.btn_ehome_setting:
                // Each menu position opens a different screen; positions 1 and 2 open the same
                // settings activity, told apart by the "type" extra.
                String[]items= {"語音學習","eHOME控制設定","eHOME狀態點設定"};
                new CircleDialog.Builder()
                        .configDialog(new ConfigDialog() {
                            @Override
                            public void onConfig(DialogParams params) {
                                params.animStyle = R.style.dialogWindowAnim;
                            }
                        })
                        .setTitle("請選擇操作")
                        .setTitleColor(Color.BLUE)
                        .setItems(items, new OnLvItemClickListener() {
                            @Override
                            public boolean onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                switch (position){
                                    case 0:
                                        // Each choice starts the target, clears pending handler
                                        // work, then finishes this screen so it is not left on the
                                        // back stack.
                                        startActivity(new Intent().setClass(eHomeActivity_tabs.this,eHomeVoiceLearn.class));
                                        Closetimer();
                                        finish();
                                        break;
                                    case 1:
                                        startActivity(new Intent().putExtra("type","eHomeCtl").setClass(eHomeActivity_tabs.this,eHomeSettingActivity.class));
                                        Closetimer();
                                        finish();
                                        break;
                                    case 2:
                                        startActivity(new Intent().putExtra("type","eHomeStatus").setClass(eHomeActivity_tabs.this,eHomeSettingActivity.class));
                                        Closetimer();
                                        finish();
                                        break;
                                }
                                // Returning true tells the dialog the item click was handled.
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

            case R.id.eHomeActivity_back:
                // The on-screen back button goes to Activity_main_wh explicitly instead of relying
                // on the back stack.
                startActivity(new Intent().setClass(eHomeActivity_tabs.this, Activity_main_wh.class));
                Closetimer();
                finish();
                break;
        }
    }

    // 實體 back
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // The hardware back key takes the same path as the on-screen back button; other keys fall
        // through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 结束当前Activity
            Closetimer();
            startActivity(new Intent().setClass(eHomeActivity_tabs.this, Activity_main_wh.class));
            finish();

            // 返回true表示事件已被处理，不继续在Activity中处理
            return true;
        }
        // 对于其他按鍵事件，交给父類別的方法去處理
        return super.onKeyDown(keyCode, event);
    }
    /**
     * 停止計時器件
     */
    public void Closetimer() {
        try {
            // A null token removes every pending callback and message queued on mHandler, not just
            // those of one kind.
            mHandler.removeCallbacksAndMessages(null);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Each button's tag holds its boolean on/off state next to the matching look, so the state can
     * be read back from the view; the ids are found from the activity because the page views live
     * inside the pager.
     */
    public void  eHomeRelayStatus_btn(boolean relay1,boolean relay2,boolean relay3){
        Button btn_1 =findViewById(R.id.button_relay1);
        Button btn_2 =findViewById(R.id.button_relay2);
        Button btn_3 =findViewById(R.id.button_relay_SavePower);
        if(relay1){
            btn_1.setTag(true);
            changeDraw(btn_1,true);
        }else{
            btn_1.setTag(false);
            changeDraw(btn_1,false);
        }
        if(relay2){
            btn_2.setTag(true);
            changeDraw(btn_2,true);
        }else{
            btn_2.setTag(false);
            changeDraw(btn_2,false);
        }
        if(relay3){
            btn_3.setTag(true);
            changeDraw(btn_3,true);
        }else{
            btn_3.setTag(false);
            changeDraw(btn_3,false);
        }
    }
    /**
     * The label is the same in both states; only the background drawable and the text colour show
     * on or off.
     */
    private void changeDraw(Button b,boolean isOn){
        if(!isOn){
            b.setBackground(getResources().getDrawable(R.drawable.btn_before));
            b.setTextColor(getResources().getColor(R.color.ActionBar));
            b.setText("開啟/關閉");

        }
        else{
            b.setBackground(getResources().getDrawable(R.drawable.btn_after));
            b.setTextColor(Color.WHITE);
            b.setText("開啟/關閉");
        }
    }
    @Override
    protected void onStart() {
        Log.i(TAG, "onStart");
        // Registered in onStart and unregistered in onStop, so event delivery stops whenever the
        // screen is no longer started.
        EventBus.getDefault().register(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Pending handler work is dropped whenever the screen stops, before unregistering from
        // EventBus.
        Closetimer();
        EventBus.getDefault().unregister(this);
        Log.i(TAG, "onStop");
        super.onStop();
    }
    //接收傳送資料
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Event.SendRecieve SendRecieve) {
        // A reply whose first byte matches neither branch is only logged; the relay branch reads
        // byte 3 and the status branch bytes 1, 2 and 5.
        byte[] reply =SendRecieve.temp;
        //開關
        if(reply[0]==0x52) {
            // The low three bits of byte 3 give relay 1, relay 2 and the saver relay in that
            // order; for example, 0x06 turns relay 2 and the saver relay on and relay 1 off.
            // Values above 0x07 leave the buttons as they were.
            switch (reply[3]) {
                case 0x00:
                    eHomeRelayStatus_btn(false, false, false);
                    break;
                case 0x01:
                    eHomeRelayStatus_btn(true, false, false);
                    break;
                case 0x02:
                    eHomeRelayStatus_btn(false, true, false);
                    break;
                case 0x03:
                    eHomeRelayStatus_btn(true, true, false);
                    break;
                case 0x04:
                    eHomeRelayStatus_btn(false, false, true);
                    break;
                case 0x05:
                    eHomeRelayStatus_btn(true, false, true);
                    break;
                case 0x06:
                    eHomeRelayStatus_btn(false, true, true);
                    break;
                case 0x07:
                    eHomeRelayStatus_btn(true, true, true);
                    break;
            }
        }
        else  if(reply[0]==0x45 && reply[1]==0x53 && reply[2]==0x3A) {
            // Each mask picks one of the low six bits of byte 5, so sign extension of the byte
            // never matters. A point lights up when its bit is 0 and goes dark when it is set. For
            // example, 0x05 lights points 2, 4, 5 and 6 and darkens points 1 and 3.
            int [] masks ={1,2,4,8,16,32};
            int n1 = masks[0] & reply[5];
            int n2 = masks[1] & reply[5];
            int n3 = masks[2] & reply[5];
            int n4 = masks[3] & reply[5];
            int n5 = masks[4] & reply[5];
            int n6 = masks[5] & reply[5];
            int [] n={n1,n2,n3,n4,n5,n6};

            Log.d("eHome狀態點1", String.valueOf(n1));
            Log.d("eHome狀態點2", String.valueOf(n2));
            Log.d("eHome狀態點3", String.valueOf(n3));
            Log.d("eHome狀態點4", String.valueOf(n4));
            Log.d("eHome狀態點5", String.valueOf(n5));
            Log.d("eHome狀態點6", String.valueOf(n6));
            // Point i+1 takes the bit at mask i, so bit 0 drives point 1 and bit 5 drives point 6.
            for(int i=0; i< 6 ; i++){
                eHomeStatus(i+1,n[i]==0);
            }
        }
        // Every reply is logged in hex, whichever branch handled it.
        Log.d("eHomeActivity", "回應" + HexHelper.bytesToHex(reply));
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the device-switch check runs again for a reused activity; the tab and house extras
        // are read from getIntent() in initView during onCreate only.
        checkNotification();
    }

    private void checkNotification() {        //判斷是否需要轉換裝置
        // Runs the device switch only when MyApplication's flag is set; otherwise nothing happens.
        if (MyApplication.needChangeDevice) {
            MyApplication.changeDeviceConnection();
        }
    }

    private void checkConnetionStatus() {
        Log.d("eHomeActivity_tabs", "checkConnetionStatus()");
        try {
            // Connected means both the session and the channel for MyApplication.avChannel are up;
            // otherwise, including when there is no camera, code 8 and event type 117 are posted.
            if (MyApplication.getCamera("eHomeActivity_tabs") != null) { // 如果　camera　不是 null，就去　檢查有沒有連上
                if (MyApplication.getCamera("eHomeActivity_tabs").isChannelConnected(MyApplication.avChannel)
                        && MyApplication.getCamera("eHomeActivity_tabs").isSessionConnected()) {    // session
                    Log.i("eHomeActivity_tabs", "Camera 確認已連線");
                    EventBus.getDefault().post(new Event.ReceiveChannelInfo(2));
                } else {
                    Log.i("eHomeActivity_tabs", "Camera 確認未連線");
                    EventBus.getDefault().post(new Event.ReceiveChannelInfo(8));
                    EventBus.getDefault().post(new Event.EventType(117));
                }
            } else {
                Log.i("eHomeActivity_tabs", "Camera 確認未連線");
                EventBus.getDefault().post(new Event.ReceiveChannelInfo(8));    // 連線失敗
                EventBus.getDefault().post(new Event.EventType(117));
            }
        } catch (Exception e) {
            // Any exception from the camera checks is printed and no event is posted.
            e.printStackTrace();
        }

    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Event.ReceiveChannelInfo receiveChannelInfo) {
        // Codes 0, 1, 2, 5, 6 and 8 change the connection header; any other code is only logged.
        int type = receiveChannelInfo.resultCode;
        Log.d("eHomeActivity_tabs", "EventBus 回傳" + type);
        switch (type) {
            case 0:              // 主機連線異常
                findViewById(R.id.main_device_status).setBackgroundResource(R.drawable.main_off);
                ((TextView) findViewById(R.id.tv_device_name)).setText("主機連線異常");
                break;
            case 1:               // 連線確認中
                // The "checking" header is shown only while the link is not fully up, so it never
                // overwrites a connected header.
                if (!MyApplication.getCamera("eHomeActivity_tabs").isSessionConnected() || !MyApplication.getCamera("eHomeActivity_tabs").isChannelConnected(MyApplication.avChannel)) {
                    findViewById(R.id.main_device_status).setBackgroundResource(R.drawable.main_off);
                    ((TextView) findViewById(R.id.tv_device_name)).setText("連線確認中");
                }
                break;
            case 2:               // 已連線
                // Connection is checked again before the header turns green and a fixed
                // stringCommand is sent; the application context is passed to the socket thread.
                if (MyApplication.getCamera("eHomeActivity_tabs").isSessionConnected() && MyApplication.getCamera("eHomeActivity_tabs").isChannelConnected(MyApplication.avChannel)) {
                    findViewById(R.id.main_device_status).setBackgroundResource(R.drawable.main_on);
                    new MySocketThread(mHandler, getApplicationContext(),1,"stringCommand","05766572");
                    findViewById(R.id.main_device_status).setBackgroundResource(R.drawable.main_on);
                    ((TextView) findViewById(R.id.tv_device_name)).setText(MyApplication.getCamera("eHomeActivity_tabs").getName());
                    ((TextView) findViewById(R.id.tv_device_name)).setVisibility(View.VISIBLE);
                }
                break;
            case 5:
                findViewById(R.id.main_device_status).setBackgroundResource(R.drawable.main_off);
                // 連線金鑰錯誤：顯示金鑰變更對話框
                if (!deviceKeyChangeDialog.isVisible()) {
                    // 如果原本不存在，就表現出來
                    deviceKeyChangeDialog = new DeviceKeyChangeDialog();
                    deviceKeyChangeDialog.getInstance().show(getSupportFragmentManager(), "DeviceKeyError");
                }
                ((TextView) findViewById(R.id.tv_device_name)).setText("連線金鑰錯誤。");
                break;
            case 6:
                // The timeout text is shown only when a camera object exists; otherwise the header
                // is left unchanged.
                if (MyApplication.getCamera("eHomeActivity_tabs") != null) {
                    findViewById(R.id.main_device_status).setBackgroundResource(R.drawable.main_off);
                    ((TextView) findViewById(R.id.tv_device_name)).setText("主機連線逾時");
                }
                break;

            case 8:
                findViewById(R.id.main_device_status).setBackgroundResource(R.drawable.main_off);
                ((TextView) findViewById(R.id.tv_device_name)).setText("主機連線失敗");
                break;
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Event.EventType eventType) {
        // Only the progress-dialog open and close types are handled here; any other type is
        // ignored by this screen.
        switch (eventType.type) {

            case ResultCode.DELAY_DIALOG_OPEN:         //開始轉圈圈
                UtilMessageDialog.setDialogFragment_progress(this, "提示", "控制中，請稍後...");
                break;
            case ResultCode.DELAY_DIALOG_CLOSE:       //關閉轉圈圈
                UtilMessageDialog.dismissDialogFragment();
                break;
        }
    }
    /**
     * Switches a point on (true) or off (false). An index outside 1..6 leaves the views as they
     * were.
     */
    private void   eHomeStatus(int point , boolean status){
        // Uses the same on and off drawables as the connection indicator in the header.
        int background = status ? R.drawable.main_on : R.drawable.main_off;
            switch (point){
                case 1:
                    findViewById(R.id.eHome_status_1).setBackgroundResource(background);
                    break;
                case 2:
                    findViewById(R.id.eHome_status_2).setBackgroundResource(background);
                    break;
                case 3:
                    findViewById(R.id.eHome_status_3).setBackgroundResource(background);
                    break;
                case 4:
                    findViewById(R.id.eHome_status_4).setBackgroundResource(background);
                    break;
                case 5:
                    findViewById(R.id.eHome_status_5).setBackgroundResource(background);
                    break;
                case 6:
                    findViewById(R.id.eHome_status_6).setBackgroundResource(background);
                    break;
            }
    }
}
