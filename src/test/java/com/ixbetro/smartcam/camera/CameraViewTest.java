/*
 * Drives the live camera screen CameraActivity_gridview on Robolectric against devices simulated
 * by Rig: the path from the launcher login through the device list and house grid to live video,
 * grid menu commands, office calls, push-opened calls, device switching by push, return from the
 * background, push-to-talk, snapshots, reconnection and a wrong device key. Rig.reset clears state
 * before each test, and most tests connect the shared camera with Rig.connect, true for the
 * central monitor and false for the ordinary device. Commands are checked by counting what a
 * device has heard before an action and matching what it heard after it, while call and switch
 * events arrive as EventBus posts of Event.ReceiveChannelInfo.
 */
package com.ixbetro.smartcam.camera;

import static com.ixbetro.smartcam.camera.Rig.CM_UID;
import static com.ixbetro.smartcam.camera.Rig.CU_UID;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixbetro.smartcam.R;
import com.ixbetro.smartcam.Stage;
import com.ixbetro.smartcam.device.DeviceList;
import com.ixbetro.smartcam.event.Event;
import com.ixbetro.smartcam.room.DeviceEntity;
import com.ixbetro.smartcam.util.Activity_Login;
import com.ixbetro.smartcam.util.Activity_main_wh;
import com.ixbetro.smartcam.util.MyApplication;
import com.tutk.P2PCam264.MyCamera;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CameraViewTest {
    @Before
    public void setUp() throws Exception {
        Rig.reset();
    }

    /**
     * Waits until from starts an activity, checks it is cls and builds that activity with the same
     * Intent, so its extras carry over.
     */
    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        Rig.await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The camera screen as the grid cell or a push opens it, once the video shows. */
    private static CameraActivity_gridview open(Intent intent) {
        CameraActivity_gridview a = Robolectric.buildActivity(CameraActivity_gridview.class, intent).setup().get();
        showing();
        return a;
    }

    /** Waits, letting the screen's clock run, until the shared camera shows its video (play runs 1 s after connecting). */
    private static void showing() {
        Rig.await(() -> {
            // Each poll advances the main looper 100 ms, so the play scheduled one second after
            // connecting runs after about ten polls.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return MyApplication.getCamera("") != null && MyApplication.getCamera("").isShowing(0);
        });
    }

    /**
     * The number of commands the device with this uid has heard so far, used as the starting point
     * for later checks.
     */
    private static int heard(String uid) {
        return Rig.device(uid).heard().size();
    }

    @Test
    public void launcherLoginDeviceListGridToLiveView() throws Exception {
        // Rig.account yields the login as acc[0] and the password as acc[1].
        String[] acc = Rig.account(Rig.CU_HID, "TET0001");
        // The Room lambda must return a value, hence null.
        Rig.room(dao -> {
            dao.insert(Rig.row(false));
            return null;
        });
        // Granted before launch, so the app's checks of these permissions succeed during the flow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS);
        // The package's launcher intent, as starting the app from the home screen sends it.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.ixbetro.smartcam");
        Activity_Login login = Robolectric.buildActivity(Activity_Login.class, launch).setup().get();
        ((EditText) login.findViewById(R.id.login_Acc)).setText(acc[0]);
        ((EditText) login.findViewById(R.id.login_Password)).setText(acc[1]);
        login.findViewById(R.id.btn_login).performClick();
        DeviceList list = next(login, DeviceList.class);
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        // The list fills asynchronously, so each poll measures and lays out the RecyclerView again
        // (480 by 800) until a row shows the house name.
        Rig.await(() -> {
            rows.measure(0, 0);
            rows.layout(0, 0, 480, 800);
            return Rig.shows(rows, "Sunrise Tower 5F");
        });
        rows.getChildAt(0).performClick();
        Activity_main_wh grid = next(list, Activity_main_wh.class);
        Rig.cell(grid.findViewById(R.id.gridview), 0);
        CameraActivity_gridview camera = next(grid, CameraActivity_gridview.class);
        showing();
        assertTrue(Rig.shows(camera, "Sunrise Tower 5F"));
    }

    @Test
    public void switchViewIndoorDoorVisitorPublic() throws Exception {
        MyCamera cam = Rig.connect(false);
        CameraActivity_gridview a = open(new Intent());
        GridView grid = a.findViewById(R.id.gridview);
        int from = heard(CU_UID);
        // Each step opens the menu of cell 0 and taps its items in turn; the public-area step then
        // picks camera 6.
        String[][] steps = {{"室內畫面"}, {"門口機畫面"}, {"訪客頻道"}, {"公共區域", "監視器畫面6"}};
        for (String[] step : steps) {
            Rig.cell(grid, 0);
            for (String item : step) Rig.tap(a, item);
        }
        Rig.heard(CU_UID, from, "6666", "8888", "7002 0356", "7002 0331", "7002 0332", "7002 040406");
        // After the view changes the camera is left listening.
        assertTrue(cam.isListening());
    }

    @Test
    public void callOfficeAndOpenDoors() throws Exception {
        MyCamera cam = Rig.connect(false);
        CameraActivity_gridview a = open(new Intent());
        GridView grid = a.findViewById(R.id.gridview);
        int from = heard(CU_UID);
        // Cell 1 holds the call item and cell 3 the door openers, tapped once for door 1 and once
        // for door 2.
        Rig.cell(grid, 1);
        Rig.tap(a, "通話");
        Rig.heard(CU_UID, from, "7002 0337");
        assertTrue(cam.isListening());
        Rig.cell(grid, 3);
        Rig.tap(a, "門口1");
        Rig.cell(grid, 3);
        Rig.tap(a, "門口2");
        Rig.heard(CU_UID, from, "7002 05440101", "7002 05440201");
    }

    /** The office line answers "Vic" when free and the app dials with the home number of the house id (0502); "VLock" when up. */
    @Test
    public void centralMonitorCallsOfficeWithHomeNumberAndHearsBusy() throws Exception {
        MyCamera cam = Rig.connect(true);
        CameraActivity_gridview a = open(new Intent());
        GridView grid = a.findViewById(R.id.gridview);
        // The central monitor's grid has three cells.
        assertEquals(3, grid.getAdapter().getCount());
        int from = heard(CM_UID);
        Rig.cell(grid, 0);
        Rig.tap(a, "通話");
        Rig.heard(CM_UID, from, "7002 045667", "8888", "7002 053701F6");
        Rig.await(cam::isListening);
        // A second call while the line is up must bring the busy dialog.
        Rig.cell(grid, 0);
        Rig.tap(a, "通話");
        Rig.await(() -> Rig.dialogShows(a, "當前管理室忙線中..."));
    }

    /**
     * Builds the extras a push puts on the screen's Intent: the call kind in HOME, the house id
     * and the device type, with STATUS "UNFOUSE".
     */
    private static Intent push(String home, String hid, String type) {
        return new Intent().putExtra("HOME", home).putExtra("STATUS", "UNFOUSE").putExtra("hID", hid).putExtra("device_type", type);
    }

    @Test
    public void pushedDoorAndManagerCallsAreAnswered() throws Exception {
        MyCamera cam = Rig.connect(false);
        int from = heard(CU_UID);
        CameraActivity_gridview a = open(push("DOORCALL", Rig.CU_HID, "HomeTek"));
        Rig.await(() -> Rig.dialogShows(a, "訪客通知"));
        // Answering the door notice brings the view and audio commands.
        Rig.tap(a, "查看");
        Rig.heard(CU_UID, from, "8888", "7002 0356", "7002 0331");
        // A manager-call push opened as a new screen is heard as one more command.
        open(push("MANAGERCALL", Rig.CU_HID, "HomeTek"));
        Rig.heard(CU_UID, from, "7002 0332");
        // While the screen is on top, MyFcmListenerService posts 176 instead.
        cam.stopListening(0);
        // Listening was stopped and the count reset, so the checks below prove the switch
        // restarted it.
        from = heard(CU_UID);
        EventBus.getDefault().post(new Event.ReceiveChannelInfo(176));
        Rig.tap(a, "切換");
        Rig.heard(CU_UID, from, "7002 0332");
        assertTrue(cam.isListening());
    }

    @Test
    public void pushedCentralMonitorManagerCallSwitchesToTheOffice() throws Exception {
        MyCamera cam = Rig.connect(true);
        int from = heard(CM_UID);
        open(push("CM_MANAGERCALL", Rig.CM_HID, "HomeTek_Center_Monitor"));
        Rig.heard(CM_UID, from, "8888", "7002 045672", "7002 0332");
        Rig.await(cam::isListening);
    }

    /** A switch-device push after an earlier dialog still moves to the pushed house before it calls. */
    @Test
    public void deviceSwitchAfterAnEarlierDialogChangesTheDevice() throws Exception {
        Rig.connect(false);
        CameraActivity_gridview a = open(new Intent());
        // Posting 175 raises the earlier dialog; the pushed house and needChangeDevice are then
        // set on MyApplication before 178 asks to switch.
        EventBus.getDefault().post(new Event.ReceiveChannelInfo(175));
        MyApplication.deviceEntity_noti = Rig.row(true);
        MyApplication.needChangeDevice = true;
        EventBus.getDefault().post(new Event.ReceiveChannelInfo(178));
        Rig.tap(a, "切換");
        // Tapping 切換 stores the pushed house as HOUSE_ID and clears the flag.
        assertEquals(Rig.CM_HID, Rig.prefs().getString("HOUSE_ID", ""));
        assertFalse(MyApplication.needChangeDevice);
    }

    /** Switched by pushes to a stored house and back, the screen shows each one and its commands reach the house shown. */
    @Test
    public void deviceSwitchesToAStoredHouseAndBackReachTheHouseShown() throws Exception {
        Rig.connect(false);
        // The central-monitor row is stored first, so the push switches to a house already in the
        // table.
        Rig.room(dao -> {
            dao.insert(Rig.row(true));
            return null;
        });
        CameraActivity_gridview a = open(new Intent());
        // Switches to row(true), then back to row(false); each round waits until the shared camera
        // has that row's dID and shows video.
        for (DeviceEntity e : new DeviceEntity[]{Rig.row(true), Rig.row(false)}) {
            MyApplication.deviceEntity_noti = e;
            MyApplication.needChangeDevice = true;
            EventBus.getDefault().post(new Event.ReceiveChannelInfo(178));
            Rig.tap(a, "切換");
            Rig.await(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                MyCamera cam = MyApplication.getCamera("");
                return cam != null && cam.getdID().equals(e.getdID()) && cam.isShowing(0);
            });
        }
        // After switching back, an indoor-view command from cell 0 must reach the ordinary device.
        int from = heard(CU_UID);
        Rig.cell(a.findViewById(R.id.gridview), 0);
        Rig.tap(a, "室內畫面");
        Rig.heard(CU_UID, from, "6666");
    }

    /** Back from the background, the screen shows the video again and still hears the office's call. */
    @Test
    public void returningFromTheBackgroundShowsTheVideoAndHearsCalls() throws Exception {
        MyCamera cam = Rig.connect(false);
        ActivityController<CameraActivity_gridview> c = Robolectric.buildActivity(CameraActivity_gridview.class, new Intent()).setup();
        showing();
        // Pausing and stopping the screen stops the video; restart and resume must bring it back.
        c.pause().stop();
        Rig.await(() -> !cam.isShowing(0));
        c.restart().resume();
        showing();
        // The office call event must still reach the screen once it returns.
        EventBus.getDefault().post(new Event.ReceiveChannelInfo(176));
        Rig.await(() -> Rig.dialogShows(c.get(), "管理室撥號，是否切換通話?"));
    }

    @Test
    public void pushToTalkSpeaksWhileHeldThenListens() throws Exception {
        MyCamera cam = Rig.connect(false);
        View speak = open(new Intent()).findViewById(R.id.btn_Speak);
        // A long press starts talking and stops listening.
        speak.performLongClick();
        Rig.await(() -> cam.isSpeaking() && !cam.isListening());
        // Lifting the finger (ACTION_UP at 0,0) leaves talking on at first; only after 500 ms of
        // looper time is speech off and listening on again.
        speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertTrue(cam.isSpeaking());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Rig.await(() -> !cam.isSpeaking() && cam.isListening());
    }

    @Test
    @Config(shadows = CameraViewTest.Scanner.class)
    public void snapshotWritesTheFileAndSaysSo() throws Exception {
        // Storage is reported mounted and DCIM created so the snapshot has somewhere to be
        // written.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(new File(Environment.getExternalStorageDirectory(), "DCIM").mkdirs());
        Rig.connect(false);
        CameraActivity_gridview a = open(new Intent());
        Stage.waitForNoSnackbar(); // 主機已連線
        a.findViewById(R.id.getphoto).performClick();
        Rig.await(() -> Rig.shows(a, "截圖成功"));
        // Snapshots go under DCIM/Snapshot, then the house name, then the channel folder CH1.
        File[] shots = new File(Environment.getExternalStorageDirectory(), "DCIM/Snapshot/Sunrise Tower 5F/CH1").listFiles();
        assertEquals(1, shots.length);
        // The name is IMG_, eight digits, an underscore, six digits and .jpg, e.g.
        // IMG_12345678_123456.jpg, and the file must not be empty.
        assertTrue(shots[0].getName().matches("IMG_\\d{8}_\\d{6}\\.jpg") && shots[0].length() > 0);
    }

    /** A device's media scanner: scans the file, then calls back. */
    @Implements(MediaScannerConnection.class)
    public static class Scanner {
        /**
         * Calls the listener at once for each path with its file Uri, so the app's completion
         * handling runs inside the test.
         */
        @Implementation
        protected static void scanFile(Context c, String[] paths, String[] types, MediaScannerConnection.OnScanCompletedListener l) {
            for (String p : paths) l.onScanCompleted(p, Uri.fromFile(new File(p)));
        }
    }

    @Test
    public void linkStatusReconnectsALostDevice() throws Exception {
        MyCamera lost = Rig.connect(false);
        CameraActivity_gridview a = open(new Intent());
        // The session is cut first, so pressing Link_Status must bring a new camera that shows
        // video.
        lost.disconnect();
        Rig.await(() -> !lost.isSessionConnected());
        a.findViewById(R.id.Link_Status).performClick();
        Rig.await(() -> MyApplication.getCamera("") != lost);
        showing();
    }

    @Test
    public void wrongDeviceKeyAsksForTheKey() throws Exception {
        DeviceEntity e = Rig.row(false);
        // The stored row gets key "000000", which the device refuses.
        e.setcPW("000000");
        Rig.room(dao -> {
            dao.insert(e);
            return null;
        });
        // HOUSE_ID points the screen at this row.
        Rig.prefs().edit().putString("HOUSE_ID", e.gethID()).apply();
        // The screen first shows 主機連線中..., before the answer.
        CameraActivity_gridview[] a = new CameraActivity_gridview[1];
        Stage.awaitAnswerAlone(() -> a[0] = Robolectric.buildActivity(CameraActivity_gridview.class, new Intent()).setup().get(),
                () -> a[0].getSupportFragmentManager().findFragmentByTag("DeviceKeyError") != null);
        assertTrue(Rig.shows(a[0], "連線金鑰錯誤。"));
        // The key error leaves channel 0 unconnected.
        assertFalse(MyApplication.getCamera("").isChannelConnected(0));
    }
}
