/*
 * Robolectric tests that feed Firebase pushes into MyFcmListenerService and check the notice each
 * one shows: its channel, that channel's sound, its text and the screen a tap opens. setUp resets
 * the app's static camera and device state and its worker pool, writes two houses into the Room
 * database and creates the service; tests then deliver messages built by message and body. Because
 * the service works on the app's thread pool, tests wait either for exactly one notice (push) or
 * for the pool to finish the task (settle) before asserting. Other tests cover the token upload
 * after login and registration without a token.
 */
package com.ixbetro.smartcam.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.ixbetro.smartcam.R;
import com.ixbetro.smartcam.Stage;
import com.ixbetro.smartcam.agreement.ThreadPoolUtil;
import com.ixbetro.smartcam.camera.CameraActivity_gridview;
import com.ixbetro.smartcam.device.DeviceList;
import com.ixbetro.smartcam.ehome.eHomeActivity_tabs;
import com.ixbetro.smartcam.event.Event;
import com.ixbetro.smartcam.gcm.MyFcmListenerService;
import com.ixbetro.smartcam.gcm.QuickstartPreferences;
import com.ixbetro.smartcam.gcm.RegistrationIntentService;
import com.ixbetro.smartcam.history.HistoryActivity;
import com.ixbetro.smartcam.room.DeviceDatabase;
import com.ixbetro.smartcam.room.DeviceEntity;
import com.ixbetro.smartcam.room.DeviceEntityDao;
import com.ixbetro.smartcam.safe.SafeActivity;
import com.ixbetro.smartcam.util.Activity_Login;
import com.ixbetro.smartcam.util.MyApplication;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNotificationManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.Consumer;


/** Pushes as the Firebase client delivers them, the token upload, and their sounds. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private Application app;
    private NotificationManager nm;
    /**
     * Created in setUp for each test; every delivery in a test goes through this one instance.
     */
    private MyFcmListenerService service;

    @Before
    public void setUp() throws Exception {
        Stage.BACKEND.port();
        app = RuntimeEnvironment.getApplication();
        nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // App statics other tests may have left: no camera selected, and a pool of its own.
        MyApplication.setCamera(null);
        MyApplication.setDeviceEntity(null);
        MyApplication.needChangeDevice = false;
        // The pool's private static singleton is cleared by reflection; if the field name stops
        // matching ThreadPoolUtil this throws NoSuchFieldException.
        Field pool = ThreadPoolUtil.class.getDeclaredField("instance");
        pool.setAccessible(true);
        pool.set(null, null);
        // The houses the app added (the add-device screens write these rows).
        db(dao -> {
            // Clearing first keeps rows from other tests from matching a push; the bodies below
            // refer to these two house ids, H0001 and TNH0002-0501.
            dao.deleteAll();
            dao.insert(new DeviceEntity("Sunrise Tower 5F", "ZXCVBNMASDFGHJKL1111", "123456", "H0001", "D0001", "", "1", "cu"));
            dao.insert(new DeviceEntity("Harbour Court", "QWERTYUIOPASDFGH2222", "654321", "TNH0002-0501", "D0002", "1205", "1", "cm"));
        });
        // setupService runs the service's creation, so it is ready for onMessageReceived and
        // onNewToken.
        service = Robolectric.setupService(MyFcmListenerService.class);
    }

    @Test
    public void afterLoginANewTokenIsUploadedWithTheUserToken() throws Exception {
        // Only one service takes the Firebase messaging event.
        List<ResolveInfo> takers = app.getPackageManager().queryIntentServices(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName()), 0);
        // Exactly one service in the app's package must resolve the messaging event, and it must
        // be MyFcmListenerService.
        assertEquals(1, takers.size());
        assertEquals(MyFcmListenerService.class.getName(), takers.get(0).serviceInfo.name);

        String acc = "pushuser1", phone = "0911000001";
        // Creates the account on the test backend; the login below types the same name and
        // password.
        String token = Stage.account(acc, "pw123456", phone, true);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity login = Robolectric.buildActivity(Activity_Login.class, launch).setup().get();
        ((EditText) login.findViewById(R.id.login_Acc)).setText(acc);
        ((EditText) login.findViewById(R.id.login_Password)).setText("pw123456");
        login.findViewById(R.id.btn_login).performClick();
        // Login ends asynchronously, so waitFor polls until the activity has asked to start
        // DeviceList.
        Stage.waitFor(() -> {
            Intent next = shadowOf(login).peekNextStartedActivity();
            return next != null && DeviceList.class.getName().equals(next.getComponent().getClassName());
        });

        // The same token is stored in the Firebase client and passed to onNewToken, so both
        // sources agree.
        firebaseKeepsToken("fcm-token-42");
        service.onNewToken("fcm-token-42");
        // The upload reaches the backend asynchronously; the test waits until the backend reports
        // this token for the account.
        Stage.waitFor(() -> "fcm-token-42".equals(Stage.BACKEND.pushToken(acc)));
        assertEquals("fcm-token-42", prefs().getString("DEVICE_TOKEN", ""));
        // A second copy is kept Base64-encoded in encryp_prefs; decoding it with NO_WRAP as UTF-8
        // must give the plain token back.
        String kept = app.getSharedPreferences("encryp_prefs", Context.MODE_PRIVATE).getString("DEVICE_TOKEN", "");
        assertEquals("fcm-token-42", new String(Base64.decode(kept, Base64.NO_WRAP), StandardCharsets.UTF_8));
    }

    @Test
    public void eachCategoryShowsOnItsChannelWithItsSoundAndTapOpensItsScreen() throws Exception {
        // Each row: push title, notice text, house id, type, expected channel, expected raw sound,
        // screen a tap opens or null, then the extra key and value that screen must get. Rows with
        // null stop at seven entries, so c[7] and c[8] are read only past the null check.
        Object[][] cases = {
                {"HOME", "門鈴通知：大門有訪客", "H0001", "", "HOME_3", "call", CameraActivity_gridview.class, "HOME", "DOORCALL"},
                {"EHOME", "居家設備：燈光已開啟", "H0001", "", "Ehome_3", "messages", eHomeActivity_tabs.class, "HOME", "EHOMEDEVICECHANGE"},
                {"DOOR", "前門開啟", "H0001", "", "Visit_3", "messages", null},
                {"MSG", "保全已設定", "H0001", "", "MSG_3", "messages", null},
                {"WARNING", "警報異常：第3區", "H0001", "", "SAFE_3", "alarm", SafeActivity.class, "WARNING", "WARNING"},
                {"PUBLIC", "戶內警報", "TNH0002-0501", "PUBLICHOME", "Public_home_3", "alarm", HistoryActivity.class, "HISTORY_TYPE", "home"},
                {"PUBLIC", "管理室來電", "TNH0002-0501", "PUBLICCALL", "Public_call_3", "call", CameraActivity_gridview.class, "HOME", "CM_MANAGERCALL"},
                {"PUBLIC", "公共區域警報", "TNH0002-0501", "PUBLICWARNING", "Public_warning_3", "alarm", HistoryActivity.class, "HISTORY_TYPE", "public"},
        };
        for (Object[] c : cases) {
            Notification n = push((String) c[0], body((String) c[1], (String) c[2], (String) c[3]));
            // Title and type together name a failing row, since the three PUBLIC rows share a
            // title.
            String what = c[0] + " " + c[3];
            assertEquals(what, c[4], n.getChannelId());
            assertEquals(what, c[5], soundOf(n));
            assertEquals(what, c[1], n.extras.getString(Notification.EXTRA_TEXT));
            if (c[6] == null) {
                assertNull(what, n.contentIntent);
                continue;
            }
            // Sending the PendingIntent makes Robolectric record the started activity; each tap
            // must also carry the push's house id as hID.
            n.contentIntent.send();
            Intent opened = shadowOf(app).getNextStartedActivity();
            assertEquals(what, ((Class<?>) c[6]).getName(), opened.getComponent().getClassName());
            assertEquals(what, c[8], opened.getStringExtra((String) c[7]));
            assertEquals(what, c[2], opened.getStringExtra("hID"));
        }
        // The push selects its house.
        assertEquals("TNH0002-0501", prefs().getString("HOUSE_ID", ""));
    }

    @Test
    public void textSettingsAndScreenChooseTheBranch() throws Exception {
        // A silenced visitor sound makes a silent visitor channel.
        prefs().edit().putString("VISIT_SOUND", "Silent").apply();
        // The setting is applied before delivery, so the visitor channel this push creates must
        // have a null sound.
        Notification n = push("DOOR", body("前門開啟", "H0001", ""));
        assertNull(nm.getNotificationChannel(n.getChannelId()).getSound());

        // The HOME title alone does not fix the branch: this text makes the tap extra MANAGERCALL,
        // and a home-device text sends a HOME push to Ehome_3.
        n = push("HOME", body("管理室呼叫", "H0001", ""));
        n.contentIntent.send();
        assertEquals("MANAGERCALL", shadowOf(app).getNextStartedActivity().getStringExtra("HOME"));
        assertEquals("Ehome_3", push("HOME", body("居家設備：窗簾已關閉", "H0001", "")).getChannelId());

        n = push("WARNING", body("警報異常：第1區", "H0001", ""));
        // FLAG_INSISTENT repeats the sound until the user responds; an alarm text sets it, while
        // status-change and visitor-notice texts under the same WARNING title go to MSG_3 without
        // it, and the visitor notice gets no tap action.
        assertTrue((n.flags & Notification.FLAG_INSISTENT) != 0);
        n = push("WARNING", body("警報設定狀態異動通知：全區解除", "H0001", ""));
        assertEquals("MSG_3", n.getChannelId());
        assertEquals(0, n.flags & Notification.FLAG_INSISTENT);
        n = push("WARNING", body("來客告知：訪客已離開", "H0001", ""));
        assertEquals("MSG_3", n.getChannelId());
        assertNull(n.contentIntent);

        // A body without a house is the push test from the device list.
        n = push("HOME", "[{\"title\":\"test\"}]");
        assertEquals("idTest_3", n.getChannelId());
        assertEquals("messages", soundOf(n));

        // With the camera screen in front and the screen on, a doorbell goes to that screen.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, CameraActivity_gridview.class);
        // The shadow ActivityManager now reports the camera screen on top of its only task.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        Screen screen = new Screen();
        // Unregistering in finally keeps a failed assertion from leaving Screen on the default bus
        // for later tests.
        EventBus.getDefault().register(screen);
        try {
            // The count is read and the notices cleared before delivery, so settle can tell when
            // this push's task has ended and any notice counted comes from it.
            long before = pool().getCompletedTaskCount();
            nm.cancelAll();
            service.onMessageReceived(message("HOME", body("門鈴通知：大門有訪客", "H0001", "")));
            settle(before);
            // This doorbell must reach the subscribed screen as one ReceiveChannelInfo event with
            // result code 175 and post no notice.
            assertEquals(Collections.singletonList(175), screen.codes);
            assertEquals(0, shadowOf(nm).getAllNotifications().size());
        } finally {
            EventBus.getDefault().unregister(screen);
        }
    }

    @Test
    public void pushForAHouseNotInTheDatabaseShowsNothing() {
        nm.cancelAll();
        db(dao -> dao.updateDeviceStatus("TNH0002-0501", "0")); // its rights are locked
        for (String[] p : new String[][]{{"HOME", body("門鈴通知", "H0009", "")},
                {"PUBLIC", body("管理室來電", "H0001", "PUBLICCALL")}, // H0001 is no central-monitor house
                {"PUBLIC", body("管理室來電", "TNH0002-0501", "PUBLICCALL")}}) {
            // Each push is awaited with settle, since no notice appears that could be waited for.
            long before = pool().getCompletedTaskCount();
            service.onMessageReceived(message(p[0], p[1]));
            settle(before);
        }
        // A body that is not a JSON array must be dropped too.
        service.onMessageReceived(message("HOME", "not a list"));
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
    }

    @Test
    @Config(shadows = Reposts.class)
    public void aRepeatedPushIsPostedAnewSoItAlertsAgain() {
        // @Config puts Reposts in place of the notification manager shadow for this test only.
        nm.cancelAll();
        for (String[] p : new String[][]{{"HOME", body("門鈴通知：大門有訪客", "H0001", "")},
                {"EHOME", body("居家設備：燈光已開啟", "H0001", "")}, {"MSG", body("保全已設定", "H0001", "")},
                {"PUBLIC", body("管理室來電", "TNH0002-0501", "PUBLICCALL")}, {"PUBLIC", body("公共區域警報", "TNH0002-0501", "PUBLICWARNING")}}) {
            // Each push goes in twice, the task awaited each time, so the second post meets the
            // first one's notice.
            for (int i = 0; i < 2; i++) {
                long before = pool().getCompletedTaskCount();
                service.onMessageReceived(message(p[0], p[1]));
                settle(before);
            }
        }
        // Ten posts must leave five notices, so each repeat replaces its earlier notice; with
        // nothing in Reposts.updated, that notice was removed rather than overwritten in place.
        assertEquals(5, shadowOf(nm).getAllNotifications().size());
        assertEquals(Collections.emptyList(), Reposts.updated); // an update of a shown entry stays silent
    }

    @Test
    public void registrationWithoutATokenStoresNoPlaceholder() throws Exception {
        // Deleting the Firebase client's stored tokens by reflection leaves registration with none
        // to find.
        Object store = firebaseStore();
        Method clear = store.getClass().getDeclaredMethod("deleteAll");
        clear.setAccessible(true);
        clear.invoke(store);
        List<String> done = Collections.synchronizedList(new ArrayList<>());
        // REGISTRATION_COMPLETE comes as a local broadcast, and its arrival marks the end of the
        // service's work.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                done.add(intent.getAction());
            }
        }, new IntentFilter(QuickstartPreferences.REGISTRATION_COMPLETE));
        Robolectric.buildService(RegistrationIntentService.class).create().startCommand(0, 1);
        Stage.waitFor(() -> !done.isEmpty());
        // With no token, DEVICE_TOKEN must never have been written with a value.
        assertEquals("", prefs().getString("DEVICE_TOKEN", ""));
    }

    // ---- helpers ----

    /** The system's notification manager, noting each post that only updates an entry still shown. */
    @Implements(NotificationManager.class)
    public static class Reposts extends ShadowNotificationManager {
        /**
         * Synchronized because posts come from the app's worker threads.
         */
        static final List<String> updated = Collections.synchronizedList(new ArrayList<>());

        @Implementation
        protected void notify(String tag, int id, Notification notification) {
            // The check runs before super.notify, so it only finds an entry left by an earlier
            // post with the same tag and id.
            if (getNotification(tag, id) != null) updated.add(tag + " " + id);
            super.notify(tag, id, notification);
        }
    }

    /** Stands for the camera screen's subscription. */
    public static class Screen {
        /**
         * Synchronized because EventBus, by default, calls the subscriber on whichever thread
         * posts the event.
         */
        final List<Integer> codes = Collections.synchronizedList(new ArrayList<>());

        @Subscribe
        public void on(Event.ReceiveChannelInfo e) {
            codes.add(e.resultCode);
        }
    }

    private static String body(String text, String hid, String type) {
        // Builds a one-element JSON array; values are inserted unescaped, so they must hold no
        // quote or backslash.
        return "[{\"title\":\"" + text + "\",\"hid\":\"" + hid + "\",\"type\":\"" + type + "\"}]";
    }

    private static RemoteMessage message(String title, String body) {
        // The category goes in the data field title and the JSON in body, with no notification
        // payload, so onMessageReceived handles it.
        return new RemoteMessage.Builder("000000000000@fcm.googleapis.com")
                .addData("title", title).addData("body", body).build();
    }

    /** Delivers one push and returns the notification it shows. */
    private Notification push(String title, String body) {
        // Clearing first makes the one-notice wait match only this push; a push showing none or
        // several never meets it.
        nm.cancelAll();
        service.onMessageReceived(message(title, body));
        Stage.waitFor(() -> shadowOf(nm).getAllNotifications().size() == 1);
        return shadowOf(nm).getAllNotifications().get(0);
    }

    /** The raw sound the notification's channel plays. */
    private String soundOf(Notification n) {
        // The sound comes from the channel, since with channels the channel decides what plays;
        // the Uri's last segment is the raw resource id.
        Uri sound = nm.getNotificationChannel(n.getChannelId()).getSound();
        return app.getResources().getResourceEntryName(Integer.parseInt(sound.getLastPathSegment()));
    }

    private static ThreadPoolExecutor pool() {
        // The cast relies on ThreadPoolUtil handing out a ThreadPoolExecutor, whose counts settle
        // reads.
        return (ThreadPoolExecutor) ThreadPoolUtil.getInstance();
    }

    /** Waits for the push's worker task to end. */
    private static void settle(long completedBefore) {
        // Both are needed: a higher completed count shows this task ran, and no active worker
        // shows nothing is still mid-task.
        Stage.waitFor(() -> pool().getCompletedTaskCount() > completedBefore && pool().getActiveCount() == 0);
    }

    private android.content.SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    private void db(Consumer<DeviceEntityDao> work) {
        // Room refuses main-thread queries unless the database allows them, so the work runs on a
        // fresh thread joined before returning.
        Thread t = new Thread(() -> work.accept(DeviceDatabase.getDatabase(app).getDeviceEntityDao()));
        t.start();
        try {
            t.join();
        } catch (InterruptedException e) {
            // An interrupted join becomes a test failure instead of a checked exception every
            // caller must declare.
            throw new AssertionError(e);
        }
    }

    /** Keeps the token where the Firebase client keeps a token it fetched, before it calls onNewToken. */
    private void firebaseKeepsToken(String token) throws Exception {
        Object store = firebaseStore();
        // saveToken is private, so it is found by its five String parameters; it gets an empty
        // first argument, the app's sender id, "*", the token and the version code.
        Method save = store.getClass().getDeclaredMethod("saveToken", String.class, String.class, String.class, String.class, String.class);
        save.setAccessible(true);
        String version = String.valueOf(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode);
        save.invoke(store, "", app.getString(R.string.gcm_defaultSenderId), "*", token, version);
    }

    private static Object firebaseStore() throws Exception {
        // getInstance runs first so the default instance exists before its static store field is
        // read.
        FirebaseInstanceId.getInstance();
        Field field = FirebaseInstanceId.class.getDeclaredField("store");
        field.setAccessible(true);
        return field.get(null);
    }
}
