/*
 * Robolectric tests that drive the camera screens against a connected device through Rig. They
 * cover three paths: the central-control cell of the main grid sends an area relay frame, the
 * relay dialog of the camera grid sends relay frames and redraws from the device's replies, and
 * the H.264 test screen feeds the stream to an AVC decoder. Each test first calls Rig.connect,
 * which stores the account, Room row and prefs and waits until channel 0 is connected. Frame
 * checks count only what the device heard after an index taken just before the taps, so frames
 * sent during setup are ignored.
 */
package com.ixbetro.smartcam.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Button;
import android.widget.GridView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.ixbetro.smartcam.R;
import com.ixbetro.smartcam.event.Event;
import com.ixbetro.smartcam.util.Activity_main_wh;
import com.tutk.P2PCam264.MyCamera;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowSurfaceView;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class CentralControlTest {
    @Before
    public void setUp() throws Exception {
        // Clears app statics left by earlier tests in this sandbox, so the next connect starts
        // from a fresh application state.
        Rig.reset();
    }

    /**
     * getView is null until the dialog's view exists, so callers obtain the dialog through
     * dialog(), which idles the looper first.
     */
    private static Button button(DialogFragment d, int id) {
        return d.getView().findViewById(id);
    }

    /**
     * A relay reads as on only when its tag is Boolean.TRUE and its text is white; a null or false
     * tag, or any other colour, reads as off, and equals on Boolean.TRUE avoids a null-tag
     * exception.
     */
    private static boolean drawnOn(Button b) {
        return Boolean.TRUE.equals(b.getTag()) && b.getCurrentTextColor() == Color.WHITE;
    }

    private static DialogFragment dialog(FragmentActivity a, String tag) {
        // Runs pending fragment transactions so a dialog shown by a click is attached; without
        // this the lookup returns null. A tag with no fragment also gives null.
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void centralControlFromTheMainGridSendsTheAreaRelayFrame() throws Exception {
        // true selects the central-monitor house (CM_HID, CM_UID), whose row carries the wiegand
        // 1205 seen in the frame.
        Rig.connect(true);
        Activity_main_wh main = Robolectric.buildActivity(Activity_main_wh.class).setup().get();
        GridView grid = main.findViewById(R.id.gridview);
        assertEquals("中央控制", grid.getAdapter().getView(1, null, grid).getTag());
        Rig.cell(grid, 1);
        // Taking the size before the click makes the check below ignore frames heard while
        // connecting.
        int from = Rig.device(Rig.CM_UID).heard().size();
        button(dialog(main, "中央監控eHome控制"), R.id.button_relay1).performClick();
        // 72 63, area 1, relay 1 (code 3), the house's wiegand 1205 (04 B5).
        Rig.heard(Rig.CM_UID, from, "7002 087263010304B5");
    }

    @Test
    public void relayButtonsSendTheirFramesAndRedrawFromTheReply() throws Exception {
        MyCamera cam = Rig.connect(false);
        // At the device relay 2 is on and power saving off already (the frames "043503", "043510").
        cam.sendIOCtrl(0, 7002, new byte[]{0x57, 0x2B, 0x04, 0x35, 0x03, 0x3C, 0x57, 0x2B, 0x04, 0x35, 0x10, 0x49});
        CameraActivity_gridview a = Robolectric.buildActivity(CameraActivity_gridview.class, new Intent()).setup().get();
        Rig.cell(a.findViewById(R.id.gridview), 2);
        DialogFragment d = dialog(a, "eHome控制");
        // The dialog draws relay 2 only after the device state arrives on another thread, so this
        // polls instead of asserting at once.
        Rig.await(() -> drawnOn(button(d, R.id.button_relay2)));
        assertFalse(drawnOn(button(d, R.id.button_relay_SavePower)));
        int from = Rig.device(Rig.CU_UID).heard().size();
        button(d, R.id.button_relay2).performClick();
        button(d, R.id.button_relay_SavePower).performClick();
        button(d, R.id.button_relay3).performClick();
        // containsAll ignores order and duplicates, so the four frames may arrive in any order,
        // and a missing one fails only after await's three rounds.
        Rig.heard(Rig.CU_UID, from, "7002 043504", "7002 043511", "7002 043505", "7002 044152");
        // Toggling flips each drawn state: relay 2 goes from on to off and power saving from off
        // to on, but only once the reply comes back.
        Rig.await(() -> drawnOn(button(d, R.id.button_relay_SavePower)) && !drawnOn(button(d, R.id.button_relay2)));
    }

    @Test
    public void h264TestScreenFeedsTheStreamToTheDecoder() throws Exception {
        // The decoder callback runs off the test thread while the test reads the list, hence a
        // copy-on-write list.
        List<byte[]> decoded = new CopyOnWriteArrayList<>();
        // Each queued input buffer is copied whole, from position to limit, so decoded holds
        // exactly the bytes the screen gave the codec.
        ShadowMediaCodec.addDecoder("video/avc", new ShadowMediaCodec.CodecConfig(200_000, 200_000, (in, out) -> {
            byte[] frame = new byte[in.remaining()];
            in.get(frame);
            decoded.add(frame);
        }));
        Rig.connect(false);
        ActivityController<H264TestActivity> c = Robolectric.buildActivity(H264TestActivity.class).setup();
        SurfaceView monitor = c.get().findViewById(R.id.MediaCodecMonitor);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(monitor).getFakeSurfaceHolder();
        // The fake holder creates no surface by itself; calling surfaceCreated on every registered
        // callback is what starts the screen's decoding.
        for (SurfaceHolder.Callback cb : holder.getCallbacks()) cb.surfaceCreated(holder);
        Rig.await(() -> decoded.size() >= 2);
        // Whole Annex-B frames: start code, then the sequence parameter set.
        assertEquals("0000000167", String.format("%02X%02X%02X%02X%02X", decoded.get(0)[0], decoded.get(0)[1],
                decoded.get(0)[2], decoded.get(0)[3], decoded.get(0)[4]));
        for (SurfaceHolder.Callback cb : holder.getCallbacks()) cb.surfaceDestroyed(holder);
        c.pause().stop().destroy();
        // Idling for a second lets delayed main-looper work from the teardown run before the
        // subscriber check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After destroy, no VideoEvent subscriber may remain, or stream events would still reach
        // the finished screen.
        assertFalse(EventBus.getDefault().hasSubscriberForEvent(Event.VideoEvent.class));
        assertTrue(decoded.size() >= 2);
    }
}
