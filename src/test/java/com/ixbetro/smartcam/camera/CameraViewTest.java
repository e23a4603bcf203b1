package com.ixbetro.smartcam.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixbetro.smartcam.R;
import com.ixbetro.smartcam.Stage;
import com.ixbetro.smartcam.device.DeviceList;
import com.ixbetro.smartcam.event.Event;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.Arrays;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CameraViewTest {
    @Before
    public void setUp() throws Exception {
        Stage.BACKEND.port();
        Rig.reset();
    }

    /** Starts the activity of the next intent the activity started. */
    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        Rig.await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    @Test
    public void launcherLoginDeviceListGridToLiveView() throws Exception {
        String[] acc = Rig.account(Rig.CU_HID, "TET0001");
        Rig.insert(Rig.row(false));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.ixbetro.smartcam");
        Activity_Login login = Robolectric.buildActivity(Activity_Login.class, launch).setup().get();
        ((EditText) login.findViewById(R.id.login_Acc)).setText(acc[0]);
        ((EditText) login.findViewById(R.id.login_Password)).setText(acc[1]);
        login.findViewById(R.id.btn_login).performClick();
        DeviceList list = next(login, DeviceList.class);
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        Rig.await(() -> {
            rows.measure(0, 0);
            rows.layout(0, 0, 480, 800);
            return rows.getChildCount() > 1 && Rig.shows(rows, "Sunrise Tower 5F");
        });
        rows.getChildAt(0).performClick();
        Activity_main_wh grid = next(list, Activity_main_wh.class);
        Rig.cell(grid.findViewById(R.id.gridview), 0);
        CameraActivity_gridview camera = next(grid, CameraActivity_gridview.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Rig.await(() -> MyApplication.getCamera("").isShowing(0));
        assertTrue(Rig.shows(camera, "Sunrise Tower 5F"));
    }

    /** The camera screen as the grid cell (or a push with extras) opens it, once it shows the video. */
    private static CameraActivity_gridview open(Intent intent) {
        CameraActivity_gridview a = Robolectric.buildActivity(CameraActivity_gridview.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Rig.await(() -> MyApplication.getCamera("").isShowing(0));
        return a;
    }

    static void waitHeard(String uid, int from, String... frames) {
        try {
            Rig.await(() -> Rig.heard(uid, from).containsAll(Arrays.asList(frames)));
        } catch (AssertionError e) {
            throw new AssertionError("device heard " + Rig.heard(uid, from), e);
        }
    }

    @Test
    public void switchViewIndoorDoorVisitorPublic() throws Exception {
        MyCamera cam = Rig.connect(false);
        CameraActivity_gridview a = open(new Intent());
        GridView grid = a.findViewById(R.id.gridview);
        int from = Rig.device(Rig.CU_UID).heard().size();
        Rig.cell(grid, 0);
        Rig.tap(a, "室內畫面");
        waitHeard(Rig.CU_UID, from, "6666");
        Rig.cell(grid, 0);
        Rig.tap(a, "門口機畫面");
        waitHeard(Rig.CU_UID, from, "8888", "7002 0356", "7002 0331");
        assertTrue(cam.isListening());
        Rig.cell(grid, 0);
        Rig.tap(a, "訪客頻道");
        waitHeard(Rig.CU_UID, from, "7002 0332");
        Rig.cell(grid, 0);
        Rig.tap(a, "公共區域");
        Rig.tap(a, "監視器畫面6");
        waitHeard(Rig.CU_UID, from, "7002 040406");
    }

    @Test
    public void callOfficeAndOpenDoors() throws Exception {
        MyCamera cam = Rig.connect(false);
        CameraActivity_gridview a = open(new Intent());
        GridView grid = a.findViewById(R.id.gridview);
        int from = Rig.device(Rig.CU_UID).heard().size();
        Rig.cell(grid, 1);
        Rig.tap(a, "通話");
        waitHeard(Rig.CU_UID, from, "7002 0337");
        assertTrue(cam.isListening());
        Rig.cell(grid, 3);
        Rig.tap(a, "門口1");
        Rig.cell(grid, 3);
        Rig.tap(a, "門口2");
        waitHeard(Rig.CU_UID, from, "7002 05440101", "7002 05440201");
    }

    /** Central monitor: the office line answers "Vic" when free, then the app dials with the home number of its house id; busy when up. */
    @Test
    public void centralMonitorCallsOfficeWithHomeNumberAndHearsBusy() throws Exception {
        MyCamera cam = Rig.connect(true);
        CameraActivity_gridview a = open(new Intent());
        GridView grid = a.findViewById(R.id.gridview);
        assertEquals(3, grid.getAdapter().getCount());
        int from = Rig.device(Rig.CM_UID).heard().size();
        Rig.cell(grid, 0);
        Rig.tap(a, "通話");
        waitHeard(Rig.CM_UID, from, "7002 045667", "8888", "7002 053701F6");
        Rig.await(cam::isListening);
        Rig.cell(grid, 0);
        Rig.tap(a, "通話");
        Rig.await(() -> Rig.dialogShows(a, "當前管理室忙線中..."));
    }

    @Test
    public void pushedDoorCallAsksThenShowsTheDoor() throws Exception {
        MyCamera cam = Rig.connect(false);
        int from = Rig.device(Rig.CU_UID).heard().size();
        CameraActivity_gridview a = open(new Intent().putExtra("HOME", "DOORCALL").putExtra("STATUS", "UNFOUSE")
                .putExtra("hID", Rig.CU_HID).putExtra("device_type", "HomeTek"));
        Rig.await(() -> Rig.dialogShows(a, "訪客通知"));
        Rig.tap(a, "查看");
        waitHeard(Rig.CU_UID, from, "8888", "7002 0356", "7002 0331");
        assertTrue(cam.isListening());
    }

    @Test
    public void pushedManagerCallsSwitchToTheOffice() throws Exception {
        MyCamera cam = Rig.connect(false);
        int from = Rig.device(Rig.CU_UID).heard().size();
        open(new Intent().putExtra("HOME", "MANAGERCALL").putExtra("STATUS", "UNFOUSE").putExtra("hID", Rig.CU_HID)
                .putExtra("device_type", "HomeTek"));
        waitHeard(Rig.CU_UID, from, "7002 0332");
        assertTrue(cam.isListening());
        // The push that arrives while the screen is on top (MyFcmListenerService posts 176).
        CameraActivity_gridview a = open(new Intent());
        cam.stopListening(0);
        from = Rig.device(Rig.CU_UID).heard().size();
        EventBus.getDefault().post(new Event.ReceiveChannelInfo(176));
        Rig.tap(a, "切換");
        waitHeard(Rig.CU_UID, from, "7002 0332");
        assertTrue(cam.isListening());
    }

    @Test
    public void pushedCentralMonitorManagerCallSwitchesToTheOffice() throws Exception {
        MyCamera cam = Rig.connect(true);
        int from = Rig.device(Rig.CM_UID).heard().size();
        open(new Intent().putExtra("HOME", "CM_MANAGERCALL").putExtra("STATUS", "UNFOUSE").putExtra("NET_TYPE", "")
                .putExtra("hID", Rig.CM_HID).putExtra("device_type", "HomeTek_Center_Monitor"));
        waitHeard(Rig.CM_UID, from, "8888", "7002 045672", "7002 0332");
        Rig.await(cam::isListening);
    }

    @Test
    public void pushToTalkSpeaksWhileHeldThenListens() throws Exception {
        MyCamera cam = Rig.connect(false);
        CameraActivity_gridview a = open(new Intent());
        View speak = a.findViewById(R.id.btn_Speak);
        speak.performLongClick();
        Rig.await(() -> cam.isSpeaking() && !cam.isListening());
        speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertTrue(cam.isSpeaking());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Rig.await(() -> !cam.isSpeaking() && cam.isListening());
    }

    @Test
    @Config(shadows = CameraViewTest.ScannerShadow.class)
    public void snapshotWritesTheFileAndSaysSo() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(new File(Environment.getExternalStorageDirectory(), "DCIM").mkdirs());
        Rig.connect(false);
        CameraActivity_gridview a = open(new Intent());
        a.findViewById(R.id.getphoto).performClick();
        Rig.await(() -> Rig.shows(a, "截圖成功"));
        File[] shots = new File(Environment.getExternalStorageDirectory(), "DCIM/Snapshot/Sunrise Tower 5F/CH1").listFiles();
        assertEquals(1, shots.length);
        assertTrue(shots[0].getName().matches("IMG_\\d{8}_\\d{6}\\.jpg") && shots[0].length() > 0);
    }

    /** The media scanner of a device: it scans the file and calls back. */
    @Implements(MediaScannerConnection.class)
    public static class ScannerShadow {
        @Implementation
        protected static void scanFile(Context c, String[] paths, String[] types, MediaScannerConnection.OnScanCompletedListener l) {
            for (String p : paths) l.onScanCompleted(p, Uri.fromFile(new File(p)));
        }
    }

    @Test
    public void linkStatusReconnectsALostDevice() throws Exception {
        MyCamera lost = Rig.connect(false);
        CameraActivity_gridview a = open(new Intent());
        lost.disconnect();
        Rig.await(() -> !lost.isSessionConnected());
        a.findViewById(R.id.Link_Status).performClick();
        Rig.await(() -> MyApplication.getCamera("") != null && MyApplication.getCamera("") != lost
                && MyApplication.getCamera("").isChannelConnected(0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Rig.await(() -> MyApplication.getCamera("").isShowing(0));
    }
}
