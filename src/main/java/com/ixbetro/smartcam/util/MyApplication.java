/*
 * Keeps one shared camera connection and the selected device record in static fields, and adds
 * device, version and time helpers for the rest of the app. A CAMERA_CONNECTION event runs
 * getConnetionData on a pool thread. It loads the first device matching the stored house id and
 * device type and posts CAMERA_GETDATA. The main-thread handler then builds a new MyCamera from
 * that row and calls startConnection, which connects, starts channel 0 and sends three IO control
 * requests. Session, channel and IO control callbacks from the camera are re-posted on EventBus.
 * changeDeviceConnection switches devices by posting a disconnection and then a connection event.
 */
package com.ixbetro.smartcam.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.util.Log;

import com.ixbetro.smartcam.R;
import com.ixbetro.smartcam.agreement.ThreadPoolUtil;
import com.ixbetro.smartcam.camera.CameraData;
import com.ixbetro.smartcam.event.Event;
import com.ixbetro.smartcam.room.DeviceDatabase;
import com.ixbetro.smartcam.room.DeviceEntity;
import com.google.firebase.messaging.FirebaseMessaging;
import com.tutk.IOTC.AVFrame;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.P2PCam264.MyCamera;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the IOTC listener of every camera that startConnection connects, and as an EventBus
 * subscriber from onCreate onward.
 */
public class MyApplication extends AbsSuperApplication implements IRegisterIOTCListener {
    private String TAG = "MyApplication";
    /**
     * The one camera shared app-wide; null means no connection parameters have been built yet,
     * which makes startConnection load them instead of connecting.
     */
    private static MyCamera camera;
    /**
     * Last channel index reported by receiveChannelInfo (0 until then); startConnection and
     * CAMERA_RECONNECTION test connection state on this channel.
     */
    public static int avChannel;

    /**
     * uid, pwd and dID are copied from the first list row in CAMERA_GETDATA before startConnection
     * reads uid and pwd.
     */
    private String uid;
    private String pwd;
    private String dID;
    static int DeviceConnStatus;
    /**
     * Result of the last getConnetionData query; written on a pool thread and read on the main
     * thread by CAMERA_GETDATA and startConnection.
     */
    private List<DeviceEntity> list;
    /**
     * Empty until getConnetionData derives it from DEVICE_TYPE or changeDeviceConnection copies it
     * from the selected device.
     */
    public static String Select_Device_Type = "";//cu or cm
    /**
     * Built once in onCreate, so getSoundPoolHelper returns null before the application is
     * created.
     */
    private static SoundPoolHelper soundPoolHelper;

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before this class constructs any MyCamera in CAMERA_GETDATA.
        MyCamera.init();
        FirebaseMessaging.getInstance().setAutoInitEnabled(true);

        initSoundPoolHelp();

        // Without this registration the CAMERA_* events this class posts to itself would never
        // reach onEvent.
        EventBus.getDefault().register(this);

    }

    public static SoundPoolHelper getSoundPoolHelper() {
        return soundPoolHelper;
    }

    private void initSoundPoolHelp() {

        // Sounds play on the voice-call stream; "callwaitingsound" is the key the raw resource is
        // loaded under.
        soundPoolHelper = new SoundPoolHelper(2, AudioManager.STREAM_VOICE_CALL)
                .setRingtoneType(RingtoneManager.TYPE_RINGTONE)//來電鈴聲
                .loadDefault(getContext())//載入"loadDefault"資料夾的內建音效

                .load(getContext(), "callwaitingsound", R.raw.callwaitingsound);
        /**
         * loadDefault & load:
         * 詳見SoundPoolHelper類
         */
    }

    /**
     * Runs off the main thread because it queries the device database; on no match it posts
     * nothing, so camera stays null and no connection starts.
     */
    private void getConnetionData() {

        ThreadPoolUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Only derives the type when none is set: a stored DEVICE_TYPE containing the
                // center-monitor marker gives "cm", anything else, including the default, gives
                // "cu".
                if (Select_Device_Type.length() < 1) {
                    String deviceType = PreferenceManager.getDefaultSharedPreferences(context).getString("DEVICE_TYPE", "HomeTek");
                    if (deviceType.contains("HomeTek_Center_Monitor"))
                        Select_Device_Type = "cm";
                    else
                        Select_Device_Type = "cu";
                }

                // Filters by the stored HOUSE_ID (empty string if unset) and the current type;
                // only the first row is used afterwards.
                list = DeviceDatabase.getDatabase(MyApplication.this).getDeviceEntityDao().getSelectDevice_hid_type(PreferenceManager.getDefaultSharedPreferences(MyApplication.this).getString("HOUSE_ID", ""), Select_Device_Type);
                if (list.size() != 0) {
                    Log.d(TAG, "getConnetionData()-->" + list.get(0).getAll());
                    deviceEntity = list.get(0);
                    // Handled on the main thread by onEvent, which reads list.get(0); the post
                    // only happens when list is non-empty.
                    EventBus.getDefault().post(new Event.EventType(Event.CAMERA_GETDATA));
                }
            }
        });
    }

    /**
     * May return null, for example after stopConnection or changeDeviceConnection.
     */
    public static MyCamera getCamera(String from) {

        return camera;
    }

    /**
     * Only replaces the reference and does not disconnect the previous camera; DEVICE_ID is
     * written only for a non-null camera, so setCamera(null) leaves the stored id alone.
     */
    public static void setCamera(MyCamera camera_new) {
        camera = camera_new;
        if (camera_new != null)
            PreferenceManager.getDefaultSharedPreferences(MyApplication.getContext()).edit().putString("DEVICE_ID", camera.getdID()).apply();
    }


    /**
     * 取得device list裡選擇的設備資料
     */
    private static DeviceEntity deviceEntity;
    /**
     * Target device for changeDeviceConnection, which sets it back to null when the switch is
     * done.
     */
    public static DeviceEntity deviceEntity_noti;

    public static DeviceEntity getDeviceEntity() {
        return deviceEntity;
    }

    public static void setDeviceEntity(DeviceEntity deviceEntity) {
        MyApplication.deviceEntity = deviceEntity;
    }

    /**
     * Replaces CameraData.camera_map with a new map of the "uid" and "pwd" entries from the
     * "Cmaera" preferences; missing keys become empty strings.
     */
    private Map<String, String> readData() {
        SharedPreferences pref = getSharedPreferences("Cmaera", MODE_PRIVATE);
        CameraData.camera_map = new HashMap<>();
        CameraData.camera_map.put("uid", pref.getString("uid", ""));
        CameraData.camera_map.put("pwd", pref.getString("pwd", ""));
        return CameraData.camera_map;
    }

    /**
     * Three outcomes: no camera leads to getConnetionData, whose CAMERA_GETDATA handler creates
     * the camera and calls back in here; a fully disconnected camera is connected; otherwise only
     * a log line.
     */
    public void startConnection() {

        Log.d(TAG, "startConnection()");
        try {
            if (camera != null) {

                // Connects only when both the session and the channel are down; a half-connected
                // camera is left alone here, which is why CAMERA_RECONNECTION goes through
                // reConnection instead.
                if (!camera.isSessionConnected() && !camera.isChannelConnected(avChannel)) {
                    // Subscribers receive a ReceiveChannelInfo with code 1 before the real session
                    // and channel results arrive from the callbacks.
                    EventBus.getDefault().post(new Event.ReceiveChannelInfo(1));

                    Log.d(TAG, "目前未連線-->嘗試連線");

                    // Registering before connect makes sure the session and channel callbacks for
                    // this connection reach receiveSessionInfo and receiveChannelInfo.
                    camera.registerIOTCListener(this);
                    camera.connect(uid);
                    // Reads list, so list must already hold a row; otherwise the catch below
                    // swallows the exception and no connection is made.
                    camera.setName(list.get(0).getcDATA());
                    // Starts channel 0 with the fixed "admin" account and the password taken from
                    // the device row.
                    camera.start(0, "admin", pwd);

                    //get device info
                    camera.sendIOCtrl(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GETSUPPORTSTREAM_REQ, AVIOCTRLDEFs.SMsgAVIoctrlGetSupportStreamReq.parseContent());
                    // Replies to these channel-0 requests come back through receiveIOCtrlData as
                    // SendRecieve events.
                    camera.sendIOCtrl(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GETAUDIOOUTFORMAT_REQ, AVIOCTRLDEFs.SMsgAVIoctrlGetAudioOutFormatReq.parseContent());
                    camera.sendIOCtrl(0, 928, AVIOCTRLDEFs.SMsgAVIoctrlTimeZone.parseContent());
                } else
                    Log.d(TAG, "目前已連線-->不執行");
            } else {
                Log.d(TAG, "目前未連線-->建立連線參數");
                getConnetionData();
            }
        } catch (Exception ex) {
            // Any failure is only logged; nothing retries, so a retry has to come from
            // CAMERA_RECONNECTION or reConnection.
            Log.d(TAG, "發生異常-->嘗試連線");
            ex.printStackTrace();
        }
    }

    /**
     * With no camera the first call throws, the exception is printed, and deviceEntity keeps its
     * value.
     */
    public void stopConnection() {

        Log.d(TAG, "stopConnection()");

        try {

            // Disconnects before removing the listener, so callbacks raised by the disconnect can
            // still reach this class.
            camera.disconnect();
            camera.unregisterIOTCListener(this);
            // Clearing camera makes the next startConnection reload the device row through
            // getConnetionData.
            camera = null;
            deviceEntity = null;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * After stopConnection the camera is null, so the delayed startConnection goes through
     * getConnetionData and CAMERA_GETDATA builds a fresh camera. An interrupt during the 200 ms
     * wait skips the restart.
     */
    public void reConnection() {
        Log.d(TAG, "reConnection()");

        stopConnection();
        ThreadPoolUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {

                try {
                    Thread.sleep(200);
                    startConnection();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Cleared to false at the end of changeDeviceConnection.
     */
    public static boolean needChangeDevice = false;

    /**
     * Switches to deviceEntity_noti. deviceEntity and deviceEntity_noti must both be non-null,
     * because the logging dereferences them outside any try. A current camera is disconnected even
     * while it is still connecting. Being synchronized on the class keeps two switches from
     * interleaving.
     */
    public static synchronized void changeDeviceConnection() {

        Log.d("changeDeviceConnection", "[當前]deviceEntity-     " + deviceEntity.getAll());
        Log.d("changeDeviceConnection", "[推播]deviceEntity_noti-" + deviceEntity_noti.getAll());
        Log.d("changeDeviceConnection", "-------------------------------------------------------");

        // The CAMERA_DISCONNECTION post reaches onEvent, which calls stopConnection on the main
        // thread.
        if (getCamera("MyApplication") != null)
            EventBus.getDefault().post(new Event.EventType(Event.CAMERA_DISCONNECTION));
        // Drops the reference directly, so no DEVICE_ID is written for the old camera.
        setCamera(null);

        deviceEntity = deviceEntity_noti;
        // Persisting the new selection makes getConnetionData's HOUSE_ID query and the gethID
        // fallback find the new device.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("DEVICE_SELECT", String.valueOf(deviceEntity_noti.getcID())).apply();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("HOUSE_ID", deviceEntity_noti.gethID()).apply();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("DEVICE_ID", deviceEntity_noti.getdID()).apply();

        // The bitwise | evaluates both contains calls; a cDATA holding either marker stores the
        // center-monitor type. In both branches Select_Device_Type is taken from the new device's
        // dDeviceType, so getConnetionData will not derive it again.
        if (deviceEntity_noti.getcDATA().contains("中央監控") | deviceEntity_noti.getcDATA().contains("雲保全")) {
            Select_Device_Type = deviceEntity.getdDeviceType();
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("DEVICE_TYPE", "HomeTek_Center_Monitor").apply();
        } else {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("DEVICE_TYPE", "HomeTek").apply();
            Select_Device_Type = deviceEntity.getdDeviceType();
        }


        // onEvent answers this with getConnetionData, which queries with the house id and type set
        // just above.
        EventBus.getDefault().post(new Event.EventType(Event.CAMERA_CONNECTION));
        deviceEntity_noti = null;
        needChangeDevice = false;
    }


    /**
     * The frame callbacks are empty, so this listener reacts only to session, channel and IO
     * control events.
     */
    @Override
    public void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int onlineNm, int frameCount, int incompleteFrameCount) {

    }

    /**
     * Session results use the same ReceiveChannelInfo event as channel results, so subscribers
     * cannot tell the two apart by event type.
     */
    @Override
    public void receiveSessionInfo(Camera camera, int resultCode) {
        EventBus.getDefault().post(new Event.ReceiveChannelInfo(resultCode));
        Log.d(TAG, "SessionInfo--> " + resultCode);
    }

    @Override
    public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
        // Stores the reported channel in the shared static that the connection checks use.
        MyApplication.avChannel = avChannel;
        Log.d(TAG, "ChannelInfo--> " + resultCode + "avChannel:\t" + avChannel);
        EventBus.getDefault().post(new Event.ReceiveChannelInfo(resultCode));

    }

    @Override
    public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp) {

    }

    @Override
    public void receiveFrameDataForMediaCodec(Camera camera, int avChannel, byte[] buf, int length, int pFrmNo, byte[] pFrmTimeStamp, boolean isIframe, int codecId) {

    }

    @Override
    public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {
        // Only non-empty payloads are forwarded, and only as bytes: the message type
        // avIOCtrlMsgType is dropped.
        if (data.length > 0)
            EventBus.getDefault().post(new Event.SendRecieve(data));
    }

    @Override
    public void receiveFrameData2(Camera camera, int avChannel, AVFrame avFrame) {

    }

    /**
     * Runs on the main thread, while list and deviceEntity are filled on a pool thread before
     * CAMERA_GETDATA is posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Event.EventType event) {

        switch (event.type) {

            case Event.CAMERA_CONNECTION:
                Log.d(TAG, "Event.CAMERA_CONNECTION");
                getConnetionData();
                break;
            case Event.CAMERA_DISCONNECTION:
                Log.d(TAG, "Event.CAMERA_DISCONNECTION");
                stopConnection();
                break;
            case Event.CAMERA_GETDATA:
                Log.d(TAG, "Event.CAMERA_GETDATA");

                // CAMERA_GETDATA is only posted for a non-empty list, so index 0 exists when this
                // event comes from getConnetionData.
                uid = list.get(0).getcUID();
                pwd = list.get(0).getcPW();
                dID = list.get(0).getdID();
                // Two getConnetionData passes (a device switch and the screen's
                // CAMERA_CONNECTION) each end here; the camera being replaced is released as
                // stopConnection does, but deviceEntity, just set by getConnetionData, is kept.
                if (camera != null) {
                    camera.disconnect();
                    camera.unregisterIOTCListener(this);
                }
                // Always builds a new camera from the row; because camera is now non-null, the
                // startConnection call below takes its connect branch.
                camera = new MyCamera("", uid, "admin", pwd, dID);
                PreferenceManager.getDefaultSharedPreferences(MyApplication.this).edit().putString("DEVICE_ID", dID).apply();
                // Persisted so that later getConnetionData queries and gethID fall back to this
                // house.
                PreferenceManager.getDefaultSharedPreferences(MyApplication.this).edit().putString("HOUSE_ID", list.get(0).gethID()).apply();
                startConnection();
                break;

            case Event.CAMERA_RECONNECTION:
                Log.d(TAG, "Event.CAMERA_RECONNECTION");

                try {
                    if (camera != null) {
                        // Either link down triggers a full stop-and-restart, unlike
                        // startConnection, which acts only when both are down.
                        if (!camera.isSessionConnected() || !camera.isChannelConnected(avChannel)) {
                            reConnection();
                        }
                    } else
                        getConnetionData();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
        }

    }


    /**
     * 判斷app在前台還是後台
     *
     * @param context
     * @return true:背景  false:前景
     */
    public static boolean isBackground(Context context) {
        // Finds this app's own process by package name and returns true for any importance other
        // than foreground. With no matching process, or if the lookup throws, it returns false.
        try {
            ActivityManager activityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                    .getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.processName.equals(context.getPackageName())) {
                    Log.i(context.getPackageName(), "此appimportace =" + appProcess.importance
                            + ",context.getClass().getName()=" + context.getClass().getName());
                    if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        Log.i(context.getPackageName(), "處於後台" + appProcess.processName);
                        return true;
                    } else {
                        Log.i(context.getPackageName(), "處於前台" + appProcess.processName);
                        return false;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Prefers the in-memory selection and otherwise falls back to the stored HOUSE_ID, which is an
     * empty string if unset; an exception also falls back to the stored value.
     */
    public static String gethID() {
        try {
            if (deviceEntity != null) {
                return deviceEntity.gethID();
            } else {
                return PreferenceManager.getDefaultSharedPreferences(context).getString("HOUSE_ID", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return PreferenceManager.getDefaultSharedPreferences(context).getString("HOUSE_ID", "");
        }
    }

    /**
     * True unless the stored type contains the center-monitor marker; a missing key uses the
     * default and gives true, and so does any exception.
     */
    public static boolean isHomeTekDevice(Context context) {

        try {
            return !(PreferenceManager.getDefaultSharedPreferences(context).getString("DEVICE_TYPE", "HomeTek").contains("HomeTek_Center_Monitor"));

        } catch (Exception e) {
            return true;
        }
    }

    /**
     * With no selection, it loads the first "cm" device of the stored house and caches it as
     * deviceEntity. At least one such row must exist, because the result is read from deviceEntity
     * after the query.
     */
    public static String getWeigent(Context context) {
        if (deviceEntity != null) {
            return deviceEntity.getdWeigent();
        } else {
            List<DeviceEntity> list;
            list = DeviceDatabase.getDatabase(context)
                    .getDeviceEntityDao().getSelectDevice_hid_type(PreferenceManager.getDefaultSharedPreferences(context).getString("HOUSE_ID", ""), "cm");
            if (list.size() != 0) {
                deviceEntity = list.get(0);
            }
            return MyApplication.deviceEntity.getdWeigent();
        }
    }

    public static boolean isSDCardValid() {//SD Card是否存在

        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

    }

    //    IMG_年月日_時分秒.jpg
    public static String getFileNameWithTime() {

        // For month 3, day 7 and 14:05:09 the result is "IMG_" plus the year plus
        // "0307_140509.jpg"; milliseconds are read but not appended.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1; // 0-11
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        int millisecond = calendar.get(Calendar.MILLISECOND);
        StringBuffer sb = new StringBuffer();
        sb.append("IMG_").append(year);
        if (month < 10)
            sb.append('0');
        sb.append(month);
        if (day < 10)
            sb.append('0');
        sb.append(day).append('_');
        if (hour < 10)
            sb.append('0');
        sb.append(hour);
        if (minute < 10)
            sb.append('0');
        sb.append(minute);
        if (second < 10)
            sb.append('0');
        sb.append(second).append(".jpg");
        return sb.toString();
    }

    /**
     * Returns the raw stored type string, not the "cm" or "cu" code.
     */
    public static String getSelectDeviceType(Context context) {

        return PreferenceManager.getDefaultSharedPreferences(context).getString("DEVICE_TYPE", "HomeTek");

    }

    /**
     * The same marker test as changeDeviceConnection: "cm" if cDATA contains either marker,
     * otherwise "cu"; cDATA must be non-null.
     */
    public static String getCheckDeviceEnityType(DeviceEntity deviceEntity) {

        return (deviceEntity.getcDATA().contains("中央監控") | deviceEntity.getcDATA().contains("雲保全")) ? "cm" : "cu";

    }

    /**
     * 取得版本號
     *
     * @param context 上下文
     * @return 取得失敗時為空字串 否則為 版本Code
     */
    public static String getVersionCode(Context context) {
        String versionCode = "";
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            // Appending the int to "" turns it into text, for example 12 becomes "12"; if the
            // package lookup fails the result stays "".
            versionCode += info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 取得版本名字
     *
     * @return 取得失敗時為空字串 否則為 版本名字
     */
    public static String getVersionName(Context context) {
        // Starts as "" so a failed package lookup returns an empty string.
        String versionName = "";
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }


    /**
     * 獲取設備型號
     */
    public static String getSystemModel() {
        // Falls back to "UNKNOWN" when Build.MODEL is null.
        String model = "UNKNOWN";
        try {
            if (Build.MODEL != null)
                model = Build.MODEL;
        } catch (Exception e) {
        }
        return model;
    }

    /**
     * 獲取設備牌子
     */
    public static String getDeviceBrand() {
        String brand = "UNKNOWN";
        try {
            if (Build.BRAND != null)
                brand = Build.BRAND;
        } catch (Exception e) {
        }
        return brand;
    }

    /**
     * 檢查是否加入省電模式的白名單
     */
    public static boolean isIgnoringBatteryOptimizations(Activity activity) {
        // False below API 23 (M), where the check does not exist, and false when the check throws.
        boolean isIgnoring = false;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PowerManager powerManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);

                isIgnoring = powerManager.isIgnoringBatteryOptimizations(activity.getPackageName());


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isIgnoring;
    }

    /**
     * Returns null to AbsSuperApplication for the app name.
     */
    @Override
    protected String getAppNameFromSub() {
        return null;
    }
}
