/*
 * Turns Firebase Cloud Messaging pushes into Android notifications for doorbell,
 * management-office, home-device, visitor, alarm and central-monitor events, and keeps the push
 * token registered with the backend. For each message, onMessageReceived prepares the channels and
 * calls sendNotification. sendNotification parses the JSON body, finds the device by hid in the
 * Room database on a pool thread and branches on the title. checkNotificationandDevice runs first
 * for the matched device. It either saves that device as the selected one in default
 * SharedPreferences or flags a pending switch in MyApplication. Token refreshes flow from
 * onNewToken to sendRegistrationToServer.
 */
package com.ixbetro.smartcam.gcm;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.util.Log;

import com.ixbetro.smartcam.R;
import com.ixbetro.smartcam.agreement.SharedPreferencesHelper;
import com.ixbetro.smartcam.agreement.ThreadPoolUtil;
import com.ixbetro.smartcam.camera.CameraActivity_gridview;
import com.ixbetro.smartcam.ehome.eHomeActivity_tabs;
import com.ixbetro.smartcam.event.Event;
import com.ixbetro.smartcam.history.HistoryActivity;
import com.ixbetro.smartcam.room.DeviceDatabase;
import com.ixbetro.smartcam.room.DeviceEntity;
import com.ixbetro.smartcam.safe.SafeActivity;
import com.ixbetro.smartcam.util.ActivityManager;
import com.ixbetro.smartcam.util.MyApplication;
import com.ixbetro.smartcam.util.ResultCode;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Calendar;
import java.util.List;
import java.util.Objects;
import java.util.TimerTask;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The FCM library calls onMessageReceived for each delivered message and onNewToken when the push
 * token changes; everything else here is reached from those two entry points.
 */
public class MyFcmListenerService extends FirebaseMessagingService {
    private static final String TAG = "MyFcmListenerService";
    /**
     * Assigned at the start of every onMessageReceived and then read by the runnables that
     * sendNotification queues, so sendNotification relies on that assignment having happened
     * first; createChannel and deleteChanel use it too.
     */
    private NotificationManager notificationManager;
    /**
     * Channel IDs registered by createChannel on Android O and later; every notification built for
     * O+ names one of these, and the IDs removed by deleteChanel all differ from them.
     */
    private String idHome = "HOME_3";
    private String idSafe = "SAFE_3";
    private String idMsg = "MSG_3";
    private String idVisit = "Visit_3";
    private String idEhome = "Ehome_3";
    private String idPublic_home = "Public_home_3";
    private String idPublic_call = "Public_call_3";
    private String idPublic_warning = "Public_warning_3";
    private String idTest = "idTest_3";
    private String OnTopClassName;
    private TimerTask task;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        //時戳定位事件
        long timestamp = remoteMessage.getSentTime();
        // The server-side send time, not the arrival time, becomes the when shown on every
        // notification built below, so a delayed delivery still shows when it was sent.
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(timestamp);
        // Fetched fresh per message; requireNonNull throws here if the system service is
        // unavailable, before any background runnable could read a null field.
        notificationManager = (NotificationManager) Objects.requireNonNull(getSystemService(Context.NOTIFICATION_SERVICE));

        // Runs on every message. Re-creating an existing channel keeps the sound and importance it
        // already has, so repeated calls don't reset what the user changed. Channels must exist
        // before an O+ notification that names them is posted.
        createChannel();//註冊通道
        deleteChanel();
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData().toString());

            try {
                // The data map's title key becomes the switch key in sendNotification and its body
                // key must be the JSON array string; a message carrying both a data and a
                // notification payload goes through sendNotification twice.
                sendNotification(mCalendar,remoteMessage.getData().get("title"), remoteMessage.getData().get("body"));//----->顯示通知
            } catch (JSONException e) {
                // A body that is not a JSON array, or an empty array, ends here with the trace
                // printed and no notification.
                e.printStackTrace();
            }
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {

            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());

            try {
                // Notification payloads must use the same body format as data payloads: a JSON
                // array string whose first object holds the text.
                sendNotification(mCalendar,remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody());//----->顯示通知
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }

    @Override
    public void onDestroy() {
        if(task!=null){
            try{task.cancel();}catch (Exception e){e.printStackTrace();}
        }
        super.onDestroy();
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     */
    public void sendNotification(Calendar mCalendar,String messageTitle, String messageBody_ori) throws JSONException {
        // The body is a JSON array whose first object carries the display text under title and
        // optionally hid; for example [{"title":"text","hid":"H1"}] gives messageBody "text" and
        // hid H1. Any other shape throws JSONException to the caller.
        JSONObject object = new JSONArray(messageBody_ori).getJSONObject(0);
        String messageBody = object.getString("title");//TEXT描述
        String title_check = messageTitle;
        // A text containing 居家設備 overrides the push title, so the switch below takes the EHOME
        // branch whatever title the sender used.
        if(messageBody.contains("居家設備")){title_check = "EHOME";}
        final String finalTitle_check = title_check;
        // The check is on the raw string, so hid anywhere in the body selects the device path;
        // bodies without it get the fixed test notification in the else branch.
        if(messageBody_ori.contains("hid")){
            final String hid = object.getString("hid");//hID
            // An empty hid shows nothing at all and touches no preferences.
            if(hid.length()>0){
                // The Room query and all notification work run on a pool thread, off the FCM
                // callback; the runnable captures mCalendar, messageBody, messageBody_ori, hid and
                // the final copy of the title.
                ThreadPoolUtil.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        List<DeviceEntity> NotificationDevice = null;
                        try{
                            // Central-monitor pushes carry PUBLIC in the body and are matched
                            // against devices of type cm; everything else matches type cu. A query
                            // failure leaves the list null, which skips every branch below.
                            if(messageBody_ori.contains("PUBLIC")){
                                NotificationDevice = DeviceDatabase.getDatabase(MyFcmListenerService.this).getDeviceEntityDao().getSelectDevice_hid_type(hid,"cm");
                            }else{
                                NotificationDevice = DeviceDatabase.getDatabase(MyFcmListenerService.this).getDeviceEntityDao().getSelectDevice_hid_type(hid,"cu");
                            }
                        }catch (Exception e){e.printStackTrace();}
                        // Only the first matching device is used; when none is found there is no
                        // notification and no preference change.
                        if(NotificationDevice!=null  && NotificationDevice.size()>0){
                            // Runs before the switch, so the selected-device preferences or the
                            // pending-switch flag are updated even when the title matches no case.
                            checkNotificationandDevice(NotificationDevice.get(0));
                            // Base notification ID from the device's cID: cID 4 gives 4000, and
                            // each case adds its own offset (HOME 1 to 3, EHOME 3, WARNING 5, MSG
                            // 6, DOOR 7, PUBLIC 10, 20 or 30), so fixed IDs of different devices
                            // stay apart while offsets remain below 1000.
                            int notify_id = NotificationDevice.get(0).getcID() * 1000;
                            // Upper-casing makes the title match case-insensitive; titles other
                            // than HOME, EHOME, DOOR, MSG, WARNING and PUBLIC produce nothing.
                            // With a null title, toUpperCase throws and the runnable ends.
                            switch (finalTitle_check.toUpperCase()) {
                                case "HOME":
                                    // The flags start a task from the service context and clear
                                    // any activities stacked above an existing
                                    // CameraActivity_gridview, so a tap lands on the grid itself.
                                    Intent home = new Intent(getApplicationContext(), CameraActivity_gridview.class);
                                    home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    // When the camera grid is on top, the screen is on and no
                                    // device switch is pending, the call goes to that screen
                                    // through EventBus instead of a notification. Texts with
                                    // neither the 門鈴 nor the 管理室 keyword are dropped in this path.
                                    if(ActivityManager.GetTopActivityNow(MyFcmListenerService.this).contains("CameraActivity_gridview") && isWakeUp() && !MyApplication.needChangeDevice){
                                        if (messageBody.contains("門鈴")){
                                            EventBus.getDefault().post(new Event.ReceiveChannelInfo(ResultCode.CAMERA_CALL_FCM_DOOR_CALL));
                                        }else if (messageBody.contains("管理室")){
                                            EventBus.getDefault().post(new Event.ReceiveChannelInfo(ResultCode.CAMERA_CALL_FCM_MANAGER_CALL));
                                        }
                                    }else{
                                        WakeUp();
                                        // Doorbell adds 1, management office 2, anything else 3:
                                        // for cID 4 a doorbell gives 4001 and a device change
                                        // 4003. The HOME extra tells CameraActivity_gridview which
                                        // kind of event opened it.
                                        int addvalue = 0;
                                        if (messageBody.contains("門鈴")){
                                            addvalue = 1;
                                            home.putExtra("HOME", "DOORCALL");
                                        }else if (messageBody.contains("管理室")){
                                            addvalue = 2;
                                            home.putExtra("HOME", "MANAGERCALL");
                                        }else{
                                            addvalue = 3;
                                            home.putExtra("HOME", "EHOMEDEVICECHANGE");
                                        }
                                        int notificationID = notify_id + addvalue;

                                        // These extras tie the call to its house and device;
                                        // select_id is the cID as a string, the same form
                                        // selectNotificationDevice writes to DEVICE_SELECT.
                                        home.putExtra("STATUS", "UNFOUSE");
                                        home.putExtra("hID", hid);
                                        home.putExtra("device_type", "HomeTek");
                                        home.putExtra("select_id", String.valueOf(NotificationDevice.get(0).getcID()));
                                        // Request code 0 with FLAG_CANCEL_CURRENT replaces any
                                        // existing matching PendingIntent, so the extras just set
                                        // are the ones delivered when this notification is tapped.
                                        PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, home, PendingIntent.FLAG_CANCEL_CURRENT);

                                        Notification.Builder builder = new Notification.Builder(getApplicationContext());
                                        // Big-text style lets a long text expand past one line in
                                        // the notification shade.
                                        builder.setStyle(new Notification.BigTextStyle(builder).bigText(messageBody));
                                        // Below Android O sound, color, category and visibility
                                        // live on the builder; from O the channel decides sound,
                                        // vibration and lights, so only the channel and icons are
                                        // set.
                                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                                            builder.setSmallIcon(R.drawable.ic_launcher).setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher)).setSound(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.call)).setColor(Color.argb(0, 0, 98, 191)).setCategory("alarm").setVisibility(Notification.VISIBILITY_PUBLIC);
                                        } else {
                                            builder.setChannelId(idHome).setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher)).setSmallIcon(R.drawable.ic_launcher);
                                        }

                                        // Auto-cancel removes the notification once tapped; the
                                        // same fixed title is used by the HOME, EHOME, DOOR and
                                        // visitor notifications.
                                        builder.setContentTitle("推播通知").setContentText(messageBody).setAutoCancel(true).setContentIntent(contentIntent);
                                        // The pattern alternates wait and buzz in milliseconds,
                                        // starting with a wait: three rounds of 400, 600, 500, 400
                                        // last 5.7 seconds and play once. It only takes effect
                                        // below O, where the builder's vibration is used.
                                        builder.setPriority(Notification.PRIORITY_MAX).setVibrate(new long[]{400, 600, 500, 400, 400, 600, 500, 400, 400, 600, 500, 400});
                                        builder.setLights(255, 0, 0).setShowWhen(true).setOnlyAlertOnce(true);
                                        builder.setWhen(mCalendar.getTimeInMillis());
                                        ((NotificationManager) Objects.requireNonNull(MyFcmListenerService.this.getSystemService(NOTIFICATION_SERVICE))).cancel("com.ixbetro.smartcam.HOME", notificationID);
                                        // Tag plus ID is the notification's key, so HOME and EHOME
                                        // can both use offset 3 without replacing each other.
                                        notificationManager.notify("com.ixbetro.smartcam.HOME", notificationID, builder.build()/* Notification */);
                                    }
                                    break;
                                case "EHOME":
                                    Intent Ehome = new Intent(getApplicationContext(), eHomeActivity_tabs.class);
                                    // Unlike HOME there is no in-app EventBus path and no
                                    // FLAG_ACTIVITY_NEW_TASK; the notification is posted each time
                                    // with the EHOMEDEVICECHANGE extra.
                                    Ehome.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    WakeUp();
                                    // For cID 4 this gives 4003 under the EHOME tag.
                                    int notificationID = notify_id + 3;
                                    Ehome.putExtra("HOME", "EHOMEDEVICECHANGE");
                                    Ehome.putExtra("hID", hid);
                                    Ehome.putExtra("select_id", String.valueOf(NotificationDevice.get(0).getcID()));
                                    PendingIntent EhomeIntent = PendingIntent.getActivity(getApplicationContext(), 0, Ehome, PendingIntent.FLAG_CANCEL_CURRENT);
                                    // A single 400, 600, 500, 400 round, 1.9 seconds, used below O
                                    // only.
                                    long[] Ehomevibrate = {400, 600, 500, 400};
                                    Notification.Builder Ehomebuilder = new Notification.Builder(getApplicationContext());
                                    Ehomebuilder.setStyle(new Notification.BigTextStyle(Ehomebuilder).bigText(messageBody));
                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                                        Ehomebuilder.setSmallIcon(R.drawable.ic_launcher).setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher)).setSound(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.messages)).setColor(Color.argb(0, 0, 98, 191)).setCategory("alarm").setVisibility(Notification.VISIBILITY_PUBLIC);
                                    } else {
                                        Ehomebuilder.setChannelId(idEhome).setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher)).setSmallIcon(R.drawable.ic_launcher);
                                    }
                                    Ehomebuilder.setContentTitle("推播通知").setContentText(messageBody).setAutoCancel(true).setContentIntent(EhomeIntent);
                                    Ehomebuilder.setPriority(Notification.PRIORITY_MAX).setVibrate(Ehomevibrate);
                                    Ehomebuilder.setLights(255, 0, 0).setShowWhen(true).setOnlyAlertOnce(true);
                                    Ehomebuilder.setWhen(mCalendar.getTimeInMillis());
                                    ((NotificationManager) Objects.requireNonNull(MyFcmListenerService.this.getSystemService(NOTIFICATION_SERVICE))).cancel("com.ixbetro.smartcam.EHOME", notificationID);
                                    notificationManager.notify("com.ixbetro.smartcam.EHOME", notificationID, Ehomebuilder.build()/* Notification */);
                                    break;
                                case "DOOR":
                                    WakeUp();
                                    // DOOR notifications have no tap action and no big-text style;
                                    // with offset 7, cID 4 gives 4007.
                                    int doorNotificationID = notify_id + 7;
                                    notificationManager.cancel(doorNotificationID);

                                    SharedPreferences prefs_visit = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                    // A VISIT_SOUND value containing Silent mutes the sound set on
                                    // the builder below O; from O the idVisit channel's sound
                                    // applies, which createChannel picked from the same
                                    // preference.
                                    String switch_visit = prefs_visit.getString("VISIT_SOUND", "");
                                    try {
                                        long[] vibrate = new long[]{400, 600, 500, 400};
                                        Notification.Builder door_builder = new Notification.Builder(getApplicationContext());
                                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                                            // Pre-O DOOR uses category call rather than alarm, and
                                            // its sound is chosen further down from the
                                            // preference.
                                            door_builder.setSmallIcon(R.drawable.ic_launcher).setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher)).setColor(Color.argb(0, 0, 98, 191)).setCategory("call").setVisibility(Notification.VISIBILITY_PUBLIC);
                                        } else {
                                            door_builder.setChannelId(idVisit).setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher)).setSmallIcon(R.drawable.ic_launcher);
                                        }
                                        door_builder.setContentTitle("推播通知").setContentText(messageBody);
                                        door_builder.setPriority(Notification.PRIORITY_MAX).setVibrate(vibrate);
                                        door_builder.setLights(255, 0, 0).setShowWhen(true);
                                        door_builder.setWhen(mCalendar.getTimeInMillis());
                                        door_builder.setAutoCancel(true);
                                        if (switch_visit.contains("Silent")) {
                                            door_builder.setSound(null);
                                        } else {
                                            door_builder.setSound(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.messages));
                                        }
                                        notificationManager.notify("com.ixbetro.smartcam.DOOR", doorNotificationID, door_builder.build()/* Notification */);
                                    } catch (Exception e) {
                                        // A failure while building or posting is only printed,
                                        // leaving no DOOR notification.
                                        e.printStackTrace();
                                    }
                                    break;
                                case "MSG":
                                    // MSG uses offset 6, so cID 4 gives 4006. It clears both the
                                    // tagged and the untagged notification with that ID before
                                    // posting the tagged one, and it sets no content title and no
                                    // tap action.
                                    notificationID = notify_id + 6;
                                    notificationManager.cancel("com.ixbetro.smartcam.MSG", notificationID);
                                    ((NotificationManager) Objects.requireNonNull(MyFcmListenerService.this.getSystemService(NOTIFICATION_SERVICE))).cancel(notificationID);
                                    Uri alarmMP3 = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.messages);
                                    long[] msgvibrate = {400, 600};
                                    Notification.Builder msgbuilder = new Notification.Builder(getApplicationContext());
                                    msgbuilder.setStyle(new Notification.BigTextStyle(msgbuilder).bigText(messageBody));
                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                                        msgbuilder.setSmallIcon(R.drawable.ic_launcher).setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher)).setColor(Color.argb(0, 0, 98, 191)).setCategory("call").setVisibility(Notification.VISIBILITY_PUBLIC);
                                    } else {msgbuilder.setChannelId(idMsg).setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher)).setSmallIcon(R.drawable.ic_launcher);}
                                    // The sound is set on the builder for every version, but from
                                    // O the idMsg channel's sound is the one that plays.
                                    msgbuilder.setContentText(messageBody).setPriority(Notification.PRIORITY_MAX).setVibrate(msgvibrate).setLights(255, 0, 0).setSound(alarmMP3).setShowWhen(true).setOnlyAlertOnce(true);
                                    msgbuilder.setWhen(mCalendar.getTimeInMillis());msgbuilder.setAutoCancel(true);
                                    notificationManager.notify("com.ixbetro.smartcam.MSG", notificationID/* ID of notification */, msgbuilder.build()/* Notification */);
                                    break;
                                case "WARNING":
                                    ((NotificationManager) Objects.requireNonNull(MyFcmListenerService.this.getSystemService(NOTIFICATION_SERVICE))).cancel(notify_id + 5);
                                    // Visitor-notice texts (來客告知) get a plain notification on the
                                    // idMsg channel with the messages sound and no tap action,
                                    // instead of the alarm treatment below.
                                    if (messageBody.contains("來客告知")) {
                                        WakeUp();Uri alarmsound;
                                        Notification.Builder warningbuilder0 = new Notification.Builder(getApplicationContext());warningbuilder0.setStyle(new Notification.BigTextStyle(warningbuilder0).bigText(messageBody));
                                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                                            warningbuilder0.setSmallIcon(R.drawable.ic_launcher).setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher)).setColor(Color.argb(0, 0, 98, 191)).setCategory("alarm").setVisibility(Notification.VISIBILITY_PUBLIC);
                                        } else {warningbuilder0.setChannelId(idMsg).setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher)).setSmallIcon(R.drawable.ic_launcher);}
                                        warningbuilder0.setContentTitle("推播通知").setContentText(messageBody).setPriority(Notification.PRIORITY_MAX).setVibrate(new long[]{400, 600, 500, 400, 400, 600}); warningbuilder0.setLights(255, 0, 0);alarmsound = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.messages);warningbuilder0.setSound(alarmsound).setShowWhen(true);warningbuilder0.setWhen(mCalendar.getTimeInMillis());warningbuilder0.setAutoCancel(true);
                                        notificationManager.notify(notify_id + 5, warningbuilder0.build()/* Notification */);
                                    } else {
                                        // Other warnings open SafeActivity with the WARNING marker
                                        // plus hID, dID and select_id of the matched device,
                                        // clearing activities above an existing SafeActivity.
                                        Intent warningintent = new Intent(getApplicationContext(), SafeActivity.class); warningintent.putExtra("WARNING", "WARNING");warningintent.putExtra("hID", hid);warningintent.putExtra("dID", NotificationDevice.get(0).getdID());warningintent.putExtra("select_id", String.valueOf(NotificationDevice.get(0).getcID()));warningintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        PendingIntent warningContentIntent = PendingIntent.getActivity(getApplicationContext(), 0, warningintent, PendingIntent.FLAG_CANCEL_CURRENT);
                                        WakeUp();
                                        Uri alarmMP31;
                                        // Status-change texts containing 設定狀態異動 get the messages
                                        // sound and the idMsg channel; all other warnings get the
                                        // alarm sound and the idSafe channel.
                                        if (messageBody.contains("設定狀態異動")) {
                                            Log.d("MyFcmListenerService", "異動通知->訊息聲音");
                                            alarmMP31 = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.messages);
                                        } else {
                                            Log.d("MyFcmListenerService", "警報通知->警報聲音");
                                            alarmMP31 = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.alarm);
                                        }
                                        Notification.Builder warningbuilder = new Notification.Builder(getApplicationContext());warningbuilder.setStyle(new Notification.BigTextStyle(warningbuilder).bigText(messageBody));
                                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                                            warningbuilder.setSmallIcon(R.drawable.ic_launcher).setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher)).setColor(Color.argb(0, 0, 98, 191)).setCategory("alarm").setVisibility(Notification.VISIBILITY_PUBLIC);
                                        } else {
                                            warningbuilder.setChannelId(messageBody.contains("設定狀態異動") ? idMsg : idSafe).setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher)).setSmallIcon(R.drawable.ic_launcher);
                                        }
                                        // Alarm notifications carry the alarm title, the
                                        // 5.7-second vibration used below O and a tap action that
                                        // opens SafeActivity.
                                        warningbuilder.setContentTitle("警報通知").setContentText(messageBody).setPriority(Notification.PRIORITY_MAX).setVibrate(new long[]{400, 600, 500, 400, 400, 600, 500, 400, 400, 600, 500, 400}).setLights(255, 0, 0).setSound(alarmMP31).setShowWhen(true).setContentIntent(warningContentIntent);
                                        warningbuilder.setWhen(mCalendar.getTimeInMillis());
                                        warningbuilder.setAutoCancel(true);
                                        Notification AutoNotification = warningbuilder.build();
                                        // Adds the send time in whole seconds to the base ID and
                                        // casts to int, so two alarms for one device sent in
                                        // different seconds get different IDs and stack, while two
                                        // sent in the same second share one ID.
                                        int warningNotificationID = (int) (notify_id + mCalendar.getTimeInMillis()/1000);
                                        if (!messageBody.contains("設定狀態異動")) {
                                            // FLAG_INSISTENT repeats the sound until the
                                            // notification is cancelled or opened, so real alarms
                                            // keep sounding while status changes sound once.
                                            AutoNotification.flags |= Notification.FLAG_INSISTENT; //警報類通知重複提示音
                                        }
                                        notificationManager.notify("com.ixbetro.smartcam.WARNING", warningNotificationID, AutoNotification);
                                    }
                                    break;
                                case "PUBLIC":
                                    // The target activity is set below according to the subtype,
                                    // so the intent starts without a class.
                                    Intent public_intent = new Intent();
                                    public_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    try {
                                        // Same in-app shortcut as HOME: with the camera grid on
                                        // top, the screen on and no switch pending, a
                                        // central-monitor management-office call event is posted
                                        // and no notification is shown, whatever the PUBLIC
                                        // subtype.
                                        if(ActivityManager.GetTopActivityNow(MyFcmListenerService.this).contains("CameraActivity_gridview") && isWakeUp() && !MyApplication.needChangeDevice){
                                            EventBus.getDefault().post(new Event.ReceiveChannelInfo(ResultCode.CAMERA_CALL_FCM_CM_MANAGER_CALL));
                                        }else{
                                            public_intent.putExtra("device_type", "HomeTek_Center_Monitor");
                                            // Extras for the central-monitor device; here
                                            // select_id goes in as an int, and the device ID is
                                            // stored under the key diD.
                                            public_intent.putExtra("hID",hid);public_intent.putExtra("select_id",NotificationDevice.get(0).getcID());public_intent.putExtra("diD",NotificationDevice.get(0).getdID());
                                            int add_value = 0; String  channelid = ""; int sound_id = 0;
                                            // The subtype is found by substring in the raw body,
                                            // checked in this order: PUBLICHOME opens the home
                                            // history with the alarm sound, PUBLICCALL opens the
                                            // camera grid as a management-office call with the
                                            // call sound, PUBLICWARNING opens the public history
                                            // with the alarm sound.
                                            if (messageBody_ori.contains("PUBLICHOME")){
                                                add_value = 10;channelid = idPublic_home;sound_id = R.raw.alarm;
                                                public_intent.putExtra("HISTORY_TYPE", "home");public_intent.setClass(MyFcmListenerService.this, HistoryActivity.class);
                                            }else if(messageBody_ori.contains("PUBLICCALL")){
                                                add_value = 20;channelid = idPublic_call;sound_id = R.raw.call;
                                                public_intent.putExtra("HOME", "CM_MANAGERCALL");public_intent.putExtra("STATUS", "UNFOUSE");public_intent.putExtra("NET_TYPE", "");//Unfocus
                                                public_intent.setClass(MyFcmListenerService.this, CameraActivity_gridview.class);
                                            }else if (messageBody_ori.contains("PUBLICWARNING")){
                                                add_value = 30;channelid = idPublic_warning;sound_id = R.raw.alarm;
                                                public_intent.putExtra("HISTORY_TYPE", "public");public_intent.setClass(MyFcmListenerService.this, HistoryActivity.class);
                                            }else{
                                                notify_id = 0;
                                            }
                                            // The subtype offset is added to the base ID: cID 3
                                            // with PUBLICCALL gives 3020 under the PUBLIC tag, and
                                            // the cancel just below makes a repeat alert again
                                            // despite setOnlyAlertOnce.
                                            notify_id = notify_id + add_value;PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, public_intent, PendingIntent.FLAG_CANCEL_CURRENT);
                                            ((NotificationManager) Objects.requireNonNull(MyFcmListenerService.this.getSystemService(NOTIFICATION_SERVICE))).cancel("com.ixbetro.smartcam.PUBLIC", notify_id);
                                            Uri sound = Uri.parse("android.resource://" + getPackageName() + "/" + sound_id );
                                            Notification.Builder public_builder = new Notification.Builder(getApplicationContext());
                                            public_builder.setStyle(new Notification.BigTextStyle(public_builder).bigText(messageBody));
                                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                                                public_builder.setSmallIcon(R.drawable.ic_launcher).setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher)).setColor(Color.argb(0, 0, 98, 191)).setCategory("call").setVisibility(Notification.VISIBILITY_PUBLIC);
                                            } else {public_builder.setChannelId(channelid).setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher)).setSmallIcon(R.drawable.ic_launcher);}
                                            public_builder.setContentText(messageBody).setPriority(Notification.PRIORITY_MAX).setVibrate(new long[]{400, 600}).setLights(255, 0, 0).setSound(sound).setShowWhen(true).setOnlyAlertOnce(true).setContentIntent(contentIntent);
                                            public_builder.setWhen(mCalendar.getTimeInMillis());public_builder.setAutoCancel(true);
                                            notificationManager.notify("com.ixbetro.smartcam.PUBLIC",notify_id, public_builder.build()/* Notification */);
                                        }
                                    } catch (Exception e) {e.printStackTrace();}
                                    break;
                            }
                        }
                    }
                });
            }
        }else{
            // Bodies without hid are treated as the push test: a fixed text on the idTest channel
            // under the untagged ID 2080. Each test replaces the previous one, and because of
            // setOnlyAlertOnce a test arriving while the last one is still shown stays silent.
            ThreadPoolUtil.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    int test_id = 2080;
                    Uri alarmMP3 = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.messages);
                    long[] msgvibrate = {400, 600};
                    Notification.Builder msgbuilder = new Notification.Builder(getApplicationContext());
                    msgbuilder.setStyle(new Notification.BigTextStyle(msgbuilder).bigText("當您看到通知，代表推播功能正常。"));
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        msgbuilder.setSmallIcon(R.drawable.ic_launcher).setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher)).setColor(Color.argb(0, 0, 98, 191)).setCategory("call").setVisibility(Notification.VISIBILITY_PUBLIC);
                    } else {msgbuilder.setChannelId(idTest).setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher)).setSmallIcon(R.drawable.ic_launcher);}
                    msgbuilder.setContentTitle("功能性測試").setContentText("當您看到通知，代表推播功能正常。").setPriority(Notification.PRIORITY_MAX).setVibrate(msgvibrate).setLights(255, 0, 0).setSound(alarmMP3).setShowWhen(true).setOnlyAlertOnce(true);
                    msgbuilder.setWhen(mCalendar.getTimeInMillis());msgbuilder.setAutoCancel(true);
                    notificationManager.notify(test_id/* ID of notification */, msgbuilder.build()/* Notification */);
                }
            });
        }
    }

    //判斷LinkCameraID & crID
    private void checkNotificationandDevice(DeviceEntity noti_deviceEntity){
        // A switch is requested only when a camera session is connected and the app's current
        // device has a cUID not containing this device's cUID. In every other case, including no
        // camera, no session, no current device or any exception, the pushed device becomes the
        // selected one at once.
        try{
            boolean check_camera = MyApplication.getCamera(TAG) != null;
            boolean check_session = false; boolean check_data = false;

            if(check_camera){
                if(MyApplication.getCamera(TAG).isSessionConnected()){
                    check_session = true;
                }
            }
            if(check_session){
                check_data = MyApplication.getDeviceEntity() != null ;
                if(check_data){
                    // The test uses contains rather than equals, so a current cUID that includes
                    // the pushed one as a substring counts as the same device.
                    if(MyApplication.getDeviceEntity().getcUID().contains(noti_deviceEntity.getcUID())){
                        selectNotificationDevice(noti_deviceEntity);
                    }else{
                        // Leaves the preferences alone so the live session keeps its device; the
                        // flag also turns off the in-app EventBus shortcut in sendNotification,
                        // forcing a notification instead.
                        requestDeviceChange(noti_deviceEntity);
                    }
                }else{
                    selectNotificationDevice(noti_deviceEntity);
                }
            }else{
                selectNotificationDevice(noti_deviceEntity);
            }
        }catch (Exception e){
            selectNotificationDevice(noti_deviceEntity);
        }
    }
    /**
     * Writes the pushed device as the selected one: DEVICE_TYPE is HomeTek_Center_Monitor when
     * cDATA contains either 中央監控 or 雲保全, otherwise HomeTek. DEVICE_ID, HOUSE_ID and DEVICE_SELECT
     * come from dID, hID and cID as a string, and each key is saved with its own asynchronous
     * apply.
     */
    private void selectNotificationDevice(DeviceEntity noti_deviceEntity){
        if (noti_deviceEntity.getcDATA().contains("中央監控")|noti_deviceEntity.getcDATA().contains("雲保全")){
            Log.d(TAG, "推播設備:" + noti_deviceEntity.getcDATA() + "/類型:" + "HomeTek_Center_Monitor");
            PreferenceManager.getDefaultSharedPreferences(MyFcmListenerService.this).edit().putString("DEVICE_TYPE", "HomeTek_Center_Monitor").apply();
        }else{
            Log.d(TAG, "推播設備:" + noti_deviceEntity.getcDATA() + "/類型:" + "HomeTek");
            PreferenceManager.getDefaultSharedPreferences(MyFcmListenerService.this).edit().putString("DEVICE_TYPE", "HomeTek").apply();
        }
        PreferenceManager.getDefaultSharedPreferences(MyFcmListenerService.this).edit().putString("DEVICE_ID", noti_deviceEntity.getdID()).apply();
        PreferenceManager.getDefaultSharedPreferences(MyFcmListenerService.this).edit().putString("HOUSE_ID", noti_deviceEntity.gethID()).apply();
        PreferenceManager.getDefaultSharedPreferences(MyFcmListenerService.this).edit().putString("DEVICE_SELECT", String.valueOf(noti_deviceEntity.getcID())).apply();
    }
    /**
     * Stores the pushed device in MyApplication for other code to act on; this class only ever
     * sets needChangeDevice to true.
     */
    private void requestDeviceChange(DeviceEntity noti_deviceEntity){
        //device change notification
        MyApplication.needChangeDevice = true;
        MyApplication.deviceEntity_noti = noti_deviceEntity;
    }


    /**
     * 檢查時間相差秒數差
     *
     * @param _SendTime_mill : 推播發送毫秒單位
     * */
    public boolean checkTimeOut(long _SendTime_mill) {
        long nowTimeMillis = System.currentTimeMillis();//取得目前系統時間
        // Whole seconds since the push was sent, truncated: sent 20,500 ms ago gives 20 and true,
        // while 15,999 ms ago gives 15 and false, because the limit is strictly more than 15. A
        // send time in the future gives a negative count and false.
        long mSecond = (nowTimeMillis - _SendTime_mill) / 1_000;
        if (mSecond > 15) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Scans running processes for the one named after the context's package and returns true when
     * its importance is anything but IMPORTANCE_FOREGROUND. When no process matches, it returns
     * false. The ActivityManager comes from this service; the context only supplies the package
     * name.
     */
    public boolean isBackground(final Context context) {
        android.app.ActivityManager am = (android.app.ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<android.app.ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
        for (android.app.ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName())) {
                Log.i(context.getPackageName(), "此appimportace =" + appProcess.importance + ",context.getClass.getName=" + context.getClass().getName());
                if (appProcess.importance != android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    Log.i(context.getPackageName(), "處於後台" + appProcess.processName);
                    return true;
                } else {
                    Log.i(context.getPackageName(), "處於前台" + appProcess.processName);
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Reports whether the screen is on, one of the conditions sendNotification checks before
     * delivering a call in-app; any failure counts as screen off, which sends the event down the
     * notification path.
     */
    public boolean isWakeUp() {
        try {
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            return powerManager.isScreenOn();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Channels exist only from Android O. Removes a fixed list of channel IDs that all differ from
     * the field IDs, so the channels createChannel has just registered stay in place.
     */
    private void deleteChanel(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            notificationManager.deleteNotificationChannel("HOME_1");
            notificationManager.deleteNotificationChannel("SAFE_1");
            notificationManager.deleteNotificationChannel("MSG_1");
            notificationManager.deleteNotificationChannel("Visit_1");
            notificationManager.deleteNotificationChannel("Ehome_1");

            notificationManager.deleteNotificationChannel("HOME_2");
            notificationManager.deleteNotificationChannel("SAFE_2");
            notificationManager.deleteNotificationChannel("MSG_2");
            notificationManager.deleteNotificationChannel("Visit_2");
            notificationManager.deleteNotificationChannel("Ehome_2");

            notificationManager.deleteNotificationChannel("Public_home");
            notificationManager.deleteNotificationChannel("Public_call_1");
            notificationManager.deleteNotificationChannel("Public_warning");

            notificationManager.deleteNotificationChannel("idTest_2");
        }
    }
    /**
     * Registers the nine channels named by the fields, each with IMPORTANCE_HIGH, public
     * lock-screen visibility, lights and vibration. The exception is the visitor channel, which is
     * created with IMPORTANCE_LOW and no sound when VISIT_SOUND contains Silent. Android keeps an
     * existing channel's importance and sound, so that choice takes effect only when idVisit is
     * first created.
     */
    @SuppressLint("NewApi")
    private void createChannel() {

//每個案例要用不同的通知 ID 才會顯示，或許每次有新通知時，都手動增加一個，如 NOTIFICATION_ID+1
        final AudioAttributes audioAttributes = new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).setUsage(AudioAttributes.USAGE_NOTIFICATION).build();
        SharedPreferences prefs_visit = PreferenceManager.getDefaultSharedPreferences(this);
        String switch_visit = prefs_visit.getString("VISIT_SOUND", "");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //推播通知_居家防護網頁
            NotificationChannel notificationChannel_home = new NotificationChannel(idHome, "[推播]門鈴通知", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel_home.setDescription("門口機門鈴按鍵觸發會送此類通知。");
            notificationChannel_home.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationChannel_home.setSound(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.call), audioAttributes);
            notificationChannel_home.enableLights(true); //閃屏燈
            notificationChannel_home.enableVibration(true);//震動提示
            //推播通知_安防保全網頁
            NotificationChannel notificationChannel_Safe = new NotificationChannel(idSafe, "[推播]安防保全通知", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel_Safe.setDescription("當安防保全啟動時，感應器觸發會送此類通知。");
            notificationChannel_Safe.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationChannel_Safe.setSound(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.alarm),audioAttributes);
            notificationChannel_Safe.enableLights(true); //閃屏燈
            notificationChannel_Safe.enableVibration(true);//震動提示
            //推播通知_安防保全異動
            NotificationChannel notificationChannel_MSG = new NotificationChannel(idMsg, "[推播]安防保全異動通知", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel_MSG.setDescription("當安防保全設置(設定/解除)更動時會送此類通知。");
            notificationChannel_MSG.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationChannel_MSG.setSound(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.messages),audioAttributes);
            notificationChannel_MSG.enableLights(true); //閃屏燈
            notificationChannel_MSG.enableVibration(true);//震動提示

            //測試通知
            NotificationChannel notificationChannel_Test = new NotificationChannel(idTest, "[推播]功能測試用通知", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel_Test.setDescription("於設備清單點選推播通知測試會送此類通知。");
            notificationChannel_Test.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationChannel_Test.setSound(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.messages),audioAttributes);
            notificationChannel_Test.enableLights(true); //閃屏燈
            notificationChannel_Test.enableVibration(true);//震動提示
            //居家設備異動通知
            NotificationChannel notificationChannel_eHome = new NotificationChannel(idEhome, "[推播]居家設備異動通知", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel_eHome.setDescription("eHome設備狀態變更時，會送此類通知(ex:鐵捲門、窗簾)。");
            notificationChannel_eHome.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationChannel_eHome.setSound(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.messages),audioAttributes);
            notificationChannel_eHome.enableLights(true); //閃屏燈
            notificationChannel_eHome.enableVibration(true);//震動提示

            //中央監控
            NotificationChannel notificationChannel_Pulic_home = new NotificationChannel(idPublic_home, "[推播]中央監控-戶內警報通知", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel_Pulic_home.setDescription("中央監控-戶內警報通知");
            notificationChannel_Pulic_home.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationChannel_Pulic_home.setSound(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.alarm),audioAttributes);
            notificationChannel_Pulic_home.enableLights(true); //閃屏燈
            notificationChannel_Pulic_home.enableVibration(true);//震動提示

            NotificationChannel notificationChannel_Pulic_call = new NotificationChannel(idPublic_call, "[推播]中央監控-管理室撥號通知", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel_Pulic_call.setDescription("中央監控-管理室撥號通知");
            notificationChannel_Pulic_call.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationChannel_Pulic_call.setSound(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.call),audioAttributes);
            notificationChannel_Pulic_call.enableLights(true); //閃屏燈
            notificationChannel_Pulic_call.enableVibration(true);//震動提示

            NotificationChannel notificationChannel_Pulic_warning = new NotificationChannel(idPublic_warning, "[推播]中央監控-公共區域警報", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel_Pulic_warning.setDescription("中央監控-公共區域相關警報");
            notificationChannel_Pulic_warning.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationChannel_Pulic_warning.setSound(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.alarm),audioAttributes);
            notificationChannel_Pulic_warning.enableLights(true); //閃屏燈
            notificationChannel_Pulic_warning.enableVibration(true);//震動提示
            //報訪通知
            NotificationChannel notificationChannel_Visit;
            if (switch_visit.contains("Silent")) {
                notificationChannel_Visit = new NotificationChannel(idVisit, "[推播]來客報知", NotificationManager.IMPORTANCE_LOW);
                notificationChannel_Visit.setDescription("當未設置安防保全時，前門磁簧狀態異動，會送此類通知。");
                notificationChannel_Visit.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                notificationChannel_Visit.setSound(null,audioAttributes);
                notificationChannel_Visit.enableLights(true); //閃屏燈
                notificationChannel_Visit.enableVibration(true);//震動提示
            } else {
                notificationChannel_Visit = new NotificationChannel(idVisit, "[推播]來客報知", NotificationManager.IMPORTANCE_HIGH);
                notificationChannel_Visit.setDescription("當未設置安防保全時，前門磁簧狀態異動，會送此類通知。");
                notificationChannel_Visit.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                notificationChannel_Visit.setSound(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.messages),audioAttributes);
                notificationChannel_Visit.enableLights(true); //閃屏燈
                notificationChannel_Visit.enableVibration(true);//震動提示
            }
            // Creation order among the channels doesn't matter; each must be registered before a
            // notification naming its ID is posted.
            notificationManager.createNotificationChannel(notificationChannel_home);
            notificationManager.createNotificationChannel(notificationChannel_Safe);
            notificationManager.createNotificationChannel(notificationChannel_MSG);
            notificationManager.createNotificationChannel(notificationChannel_Visit);
            notificationManager.createNotificationChannel(notificationChannel_Test);
            notificationManager.createNotificationChannel(notificationChannel_eHome);

            notificationManager.createNotificationChannel(notificationChannel_Pulic_call);
            notificationManager.createNotificationChannel(notificationChannel_Pulic_home);
            notificationManager.createNotificationChannel(notificationChannel_Pulic_warning);
        }
    }

    /**
     * On O and later the token is fetched again asynchronously from FirebaseInstanceId and sent on
     * success, while a failed fetch is only logged; below O the synchronous getToken result is
     * sent directly.
     */
    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                        @Override
                        public void onComplete(Task<InstanceIdResult> task) {
                            if (!task.isSuccessful()) {
                                Log.w("MyFcmListenerService", "getInstanceId failed", task.getException());
                                return;
                            }
                            // Get new Instance ID token
                            sendRegistrationToServer(Objects.requireNonNull(task.getResult()).getToken());
                        }
                    });
        } else {
            String token = FirebaseInstanceId.getInstance().getToken();
            Log.d("MyFcmListenerService", "Refreshed token");
            sendRegistrationToServer(token);
        }

    }

    /**
     * Stores the token in default preferences and again through
     * SharedPreferencesHelper.putEncrypString. It reports the token to the server only when a
     * saved USER_TOKEN is longer than six characters; otherwise the token is just kept locally.
     */
    private void sendRegistrationToServer(final String token) {
        try {
            // Saving happens before any network work, so the latest token is kept even when the
            // upload is skipped or fails.
            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("DEVICE_TOKEN", token).apply();
            SharedPreferencesHelper sp = new SharedPreferencesHelper(this);
            sp.putEncrypString("DEVICE_TOKEN", token);
            Log.d("Refreshed:[TOKEN]", "token saved");

            if (PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("USER_TOKEN", "").length() > 6){

                // OkHttp's execute blocks, so the form post runs on a pool thread; it sends
                // online=on, the push token, and the login token as crToken.
                ThreadPoolUtil.getInstance().execute(new Runnable() {
                    private FormBody requestBody;
                    @Override
                    public void run() {
                        try {
                            requestBody = new FormBody.Builder()
                                    .add("online", "on")
                                    .add("pushToken", token)
                                    .add("crToken", PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("USER_TOKEN", ""))
                                    .build();

                            // A new OkHttpClient is built for each call to
                            // HttpUriCollection.FCM_TOKEN_UPDATA, and execute waits until the
                            // server answers or the request fails.
                            Response response = new OkHttpClient().newCall(new Request.Builder().url(com.ixbetro.smartcam.util.HttpUriCollection.FCM_TOKEN_UPDATA).post(requestBody).build()).execute();
                            // The outcome is read as substrings of the body, checked in the order
                            // suc, norights, nosms, nodata, error. Each case only logs, nothing is
                            // retried, and non-successful HTTP responses are ignored.
                            String result = response.body().string();
                            if (response.isSuccessful()) {
                                Log.d("MyFcmListenerService", ""+result);
                                if(result.contains("suc")){
                                    Log.d("MyFcmListenerService", "更新推播Token成功"+result);
                                }else if(result.contains("norights")){
                                    Log.d("MyFcmListenerService", "帳號權限未開通"+result);
                                }else if(result.contains("nosms")){
                                    Log.d("MyFcmListenerService", "帳號未經過簡訊驗證"+result);
                                }else if(result.contains("nodata")){
                                    Log.d("MyFcmListenerService", "查無帳號"+result);
                                }else if(result.contains("error")){
                                    Log.d("MyFcmListenerService", "系統錯誤"+result);
                                }
                            }
                        } catch (Exception e) {
                            // Network or I/O failures are printed, and the token update is not
                            // sent until a later onNewToken call.
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {e.printStackTrace();}
    }



    private void WakeUp() {
    }

    private static class MyTimerTask extends TimerTask {

        @Override
        public void run() {
        }
    }
}
