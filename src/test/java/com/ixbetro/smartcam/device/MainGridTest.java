/*
 * Drives the main grid screen against a connected device. setUp stores one device row and the
 * selection preferences, opens the grid, and waits until the application's camera has channel 0
 * connected. The tests then check the link indicator, the screen each grid cell opens,
 * reconnection after a drop, the voice path, a device switch made during a connect, relay state as
 * status requests report it, and the device-key dialog. Device replies and channel events reach
 * the tests through EventBus events the application posts, so the nested helper classes subscribe
 * to the bus.
 */
package com.ixbetro.smartcam.device;

import static com.ixbetro.smartcam.device.Flow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbetro.smartcam.R;
import com.ixbetro.smartcam.Setting.Activity_Setting;
import com.ixbetro.smartcam.Stage;
import com.ixbetro.smartcam.agreement.MySocketThread;
import com.ixbetro.smartcam.camera.CameraActivity_gridview;
import com.ixbetro.smartcam.ehome.eHomeActivity_tabs;
import com.ixbetro.smartcam.event.Event;
import com.ixbetro.smartcam.history.HistoryActivity;
import com.ixbetro.smartcam.lamp.LampActivity;
import com.ixbetro.smartcam.safe.SafeActivity;
import com.ixbetro.smartcam.util.Activity_main_wh;
import com.ixbetro.smartcam.util.DeviceKeyChangeDialog;
import com.ixbetro.smartcam.util.MyApplication;
import com.tutk.P2PCam264.MyCamera;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.CopyOnWriteArrayList;

/** The main grid as DeviceList leaves it (the row in Room, the selection in the preferences), connected by MyApplication. */
@RunWith(RobolectricTestRunner.class)
public class MainGridTest {
    /**
     * The grid opened in setUp. Tests that need a grid in another state open their own.
     */
    private Activity_main_wh grid;

    @Before
    public void setUp() throws Exception {
        reset();
        row("Sunrise Tower 5F", "ZXCVBNMASDFGHJKL1111", "123456", "H0001", "D0001", null, "1", "cu");
        pref("HOUSE_ID", "H0001");
        pref("DEVICE_ID", "D0001");
        pref("DEVICE_TYPE", "HomeTek");
        grid = open(Activity_main_wh.class, new Intent());
        // Every test starts only after this wait, so a camera exists and its channel 0 is up.
        Stage.waitFor(MainGridTest::connected);
    }

    private static boolean connected() {
        // The null check keeps the poll from throwing while getCamera has no camera to return yet.
        return MyApplication.getCamera("") != null && MyApplication.getCamera("").isChannelConnected(0);
    }

    /**
     * Builds each cell from the adapter rather than reading laid-out children, so it works before
     * the grid is drawn. Every cell whose tag equals the label is clicked.
     */
    private static void tap(Activity_main_wh grid, String label) {
        GridView g = grid.findViewById(R.id.gridview);
        for (int i = 0; i < g.getAdapter().getCount(); i++) {
            View cell = g.getAdapter().getView(i, null, g);
            if (label.equals(cell.getTag())) g.performItemClick(cell, i, i);
        }
    }

    @Test
    public void connectedGridShowsTheLinkAndBannerAndEachCellOpensItsScreen() throws Exception {
        View status = grid.findViewById(R.id.main_device_status);
        // Polled, because the drawable changes only once the link is reported. The resource id
        // tells main_on apart from other backgrounds.
        Stage.waitFor(() -> status.getBackground() != null && shadowOf(status.getBackground()).getCreatedFromResId() == R.drawable.main_on);
        shows(grid, "Sunrise Tower 5F");
        // On connecting the grid asks the device its version ("05766572"); the answer is kept per device.
        Stage.waitFor(() -> "1".equals(pref("D0001DEVICE_VERSION_CODE")));
        assertTrue(((ViewGroup) grid.findViewById(R.id.banner)).getChildAt(0) instanceof ImageView);

        // Each cell's label and the screen class it must start.
        Object[][] cells = {{"安防保全", SafeActivity.class}, {"通知紀錄", HistoryActivity.class}, {"影視對講", CameraActivity_gridview.class},
                {"設定", Activity_Setting.class}, {"eHome", eHomeActivity_tabs.class}, {"居家控制", LampActivity.class}};
        for (Object[] cell : cells) {
            // Each cell gets a fresh grid, because next() pauses and stops the screen it leaves,
            // and destroys it if it is finishing.
            Activity_main_wh g = open(Activity_main_wh.class, new Intent());
            tap(g, (String) cell[0]);
            next(g, (Class<?>) cell[1]);
        }
        // This cell shows a fragment inside the grid instead of starting a screen.
        tap(grid, "語音控制");
        Stage.waitFor(() -> grid.getSupportFragmentManager().findFragmentByTag("語音控制") != null);
        // The companion app is not installed: the grid offers to install it.
        tap(grid, "iCircle平台");
        dialogWith("您尚未安裝iCircle平台APP，請前往Google Play下載");
        // After the device type changes, a new grid is opened, and its 中央控制 cell shows the
        // center-monitor fragment.
        pref("DEVICE_TYPE", "HomeTek_Center_Monitor");
        Activity_main_wh cm = open(Activity_main_wh.class, new Intent());
        tap(cm, "中央控制");
        Stage.waitFor(() -> cm.getSupportFragmentManager().findFragmentByTag("中央監控eHome控制") != null);
    }

    @Test
    public void linkStatusReconnectsADroppedLink() {
        // The old instance is kept so the test can tell it from the replacement.
        MyCamera dropped = MyApplication.getCamera("");
        dropped.disconnect();
        Stage.waitFor(() -> !dropped.isSessionConnected());
        grid.findViewById(R.id.Link_Status).performClick();
        // The click must produce a new, connected camera object, not revive the dropped one.
        Stage.waitFor(() -> connected() && MyApplication.getCamera("") != dropped);
    }

    @Test
    public void aSpokenPhraseWithNoCommandIsAnsweredAloudAndShown() {
        // voiceRec starts the recogniser for a result. The test answers it directly with a phrase
        // that matches no command.
        grid.voiceRec("語音控制");
        Intent asked = shadowOf(grid).getNextStartedActivityForResult().intent;
        shadowOf(grid).receiveResult(asked, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("唱首歌"))));
        dialogWith("無相關指令");
        assertEquals("無相關指令", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
    }

    /** Holds the device thread in a callback, so a camera's connect waits behind it. */
    public static class Holder {
        /**
         * held is counted down once the device thread enters the callback; hold keeps that thread
         * there until the test releases it.
         */
        final CountDownLatch held = new CountDownLatch(1), hold = new CountDownLatch(1);

        @Subscribe
        public void on(Event.ReceiveChannelInfo e) throws InterruptedException {
            // Posts on the main thread pass straight through, so only the device thread is held.
            if (Looper.myLooper() == Looper.getMainLooper()) return;
            held.countDown();
            hold.await();
        }
    }

    /** A push switches the device while the camera still connects: that camera is dropped, not left to connect. */
    @Test
    public void aSwitchWhileTheCameraConnectsDisconnectsIt() throws Exception {
        MyCamera first = MyApplication.getCamera("");
        Holder holder = new Holder();
        EventBus.getDefault().register(holder);
        MyCamera connecting;
        try {
            // Starting the first camera makes its device thread post ReceiveChannelInfo, where
            // Holder stops it.
            first.start(0, "admin", "123456");
            assertTrue(holder.held.await(30, TimeUnit.SECONDS));
            // The switch event comes while that thread is held, so a new camera is made before the
            // first one finishes connecting.
            EventBus.getDefault().post(new Event.EventType(Event.CAMERA_CONNECTION));
            Stage.waitFor(() -> MyApplication.getCamera("") != first);
            connecting = MyApplication.getCamera("");
            assertFalse(connecting.isSessionConnected());
            // Sets deviceEntity_noti to the current device before asking the application to change
            // the connection.
            MyApplication.deviceEntity_noti = MyApplication.getDeviceEntity();
            MyApplication.changeDeviceConnection();
        } finally {
            // Unregistering and releasing in finally frees the held thread even when an assertion
            // fails, so it cannot block later work.
            EventBus.getDefault().unregister(holder);
            holder.hold.countDown();
        }
        // The camera that was still connecting during the switch must be replaced and stay
        // disconnected.
        Stage.waitFor(() -> connected() && MyApplication.getCamera("") != connecting);
        assertFalse(connecting.isSessionConnected());
    }

    public static class Replies {
        /**
         * Copy-on-write, because the application may post replies from its own thread while the
         * test reads the list.
         */
        final List<byte[]> got = new CopyOnWriteArrayList<>();

        @Subscribe
        public void on(Event.SendRecieve e) {
            got.add(e.temp);
        }
    }

    /**
     * Sends one device frame and returns the low three bits of byte 3 of the first reply that
     * starts with 0x52; a byte 3 of 0x0D gives 5.
     */
    private int relays(Replies r, String command) {
        // Clearing first keeps a reply to an earlier command from being read.
        r.got.clear();
        new MySocketThread(new Handler(Looper.getMainLooper()), grid, 1, "stringCommand", command);
        Stage.waitFor(() -> !r.got.isEmpty() && r.got.get(0)[0] == 0x52);
        return r.got.get(0)[3] & 0x07;
    }

    @Test
    public void aRelayFrameChangesWhatTheStatusRequestReports() {
        Replies replies = new Replies();
        EventBus.getDefault().register(replies);
        // This first call only puts the device in a known state; its result is not checked.
        relays(replies, "043501");
        // "044152" asks for status without changing anything, and the reply reports 1, the value
        // "043501" left.
        assertEquals(1, relays(replies, "044152"));
        // The reply to "043502" itself reports 0.
        assertEquals(0, relays(replies, "043502"));
    }

    private View keyDialog(String tag, String first, String second) {
        // Shows a new dialog under the given tag and waits until the fragment manager holds it, so
        // its view can be read.
        new DeviceKeyChangeDialog().getInstance().show(grid.getSupportFragmentManager(), tag);
        Stage.waitFor(() -> grid.getSupportFragmentManager().findFragmentByTag(tag) != null);
        View v = grid.getSupportFragmentManager().findFragmentByTag(tag).getView();
        ((EditText) v.findViewById(R.id.et_PW_Old)).setText(first);
        ((EditText) v.findViewById(R.id.et_PW_New)).setText(second);
        v.findViewById(R.id.btnPW_Setting).performClick();
        // The view is returned so the caller can read the message the dialog shows.
        return v;
    }

    /** The app reconnects with the new key, which the device only allows once it took the key. */
    private void changeKey(String oldKey, String newKey) {
        // Kept to check that the key change leads to a new camera object.
        MyCamera before = MyApplication.getCamera("");
        keyDialog("SCDeviceKeyChange", oldKey, newKey);
        Stage.waitFor(() -> connected() && MyApplication.getCamera("") != before);
        // Both the live camera and the stored row must carry the new key.
        assertEquals(newKey, MyApplication.getCamera("").getPassword());
        assertEquals(newKey, rows().get(0).getcPW());
    }

    @Test
    public void keyDialogChangesTheDeviceKeyAndRefusesBadInput() {
        // A wrong old key leaves the device as it was and shows an error.
        View v = keyDialog("SCDeviceKeyChange", "999999", "112233");
        assertEquals("舊金鑰輸入錯誤", ((TextView) v.findViewById(R.id.tv_davicekey_msg)).getText().toString());
        v = keyDialog("FCDeviceKeyChange", "112233", "445566");
        assertEquals("兩次輸入的金鑰不相符", ((TextView) v.findViewById(R.id.tv_davicekey_msg)).getText().toString());
        changeKey("123456", "112233");
        // Changing back leaves the key at 123456, the value setUp stored.
        changeKey("112233", "123456");
    }
}
