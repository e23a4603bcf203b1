/*
 * Checks the alarm-zone settings screen against the connected device, which Fixture.connect leaves
 * with no zone armed or tripped. Zone switches are toggled one at a time or all at once, and the
 * armed state is read back from the eight SwitchViews. Device bytes seeded before the screen opens
 * must appear as switch positions and status icons. A last test feeds cut-short replies through
 * the app's IO-control entry point while this screen and the lamp screen are open, and uses an
 * EventBus subscriber to catch any exception a subscriber throws.
 */
package com.ixbetro.smartcam.safe;

import static com.ixbetro.smartcam.safe.Fixture.art;
import static com.ixbetro.smartcam.safe.Fixture.later;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import ch.ielse.view.SwitchView;

import com.ixbetro.smartcam.R;
import com.ixbetro.smartcam.Stage;
import com.ixbetro.smartcam.lamp.LampActivity;
import com.ixbetro.smartcam.util.MyApplication;
import com.tutk.IOTC.Device;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class SafeSettingTest {
    /**
     * Index i holds zone i+1, the same order armed() writes its characters in.
     */
    private static final int[] SWITCHES = {R.id.switch_alert1, R.id.switch_alert2, R.id.switch_alert3, R.id.switch_alert4,
            R.id.switch_alert5, R.id.switch_alert6, R.id.switch_alert7, R.id.switch_alert8};
    private static final int[] ICONS = {R.id.safe_status_img1, R.id.safe_status_img2, R.id.safe_status_img3, R.id.safe_status_img4,
            R.id.safe_status_img5, R.id.safe_status_img6, R.id.safe_status_img7, R.id.safe_status_img8};
    private Device device;
    private SafeSettingActivity screen;

    @Before
    public void open() {
        device = Fixture.connect();
    }

    private void start() {
        screen = Robolectric.buildActivity(SafeSettingActivity.class).setup().get();
        // Waits until the eighth zone label has text, taken as the screen having loaded. It then
        // runs the main looper's clock 1.5 s forward, so main-thread work queued with a delay of
        // up to that time has run before any switch is read.
        Stage.waitFor(() -> ((TextView) screen.findViewById(R.id.safe_textview_8)).getText().length() > 0);
        later(1500);
    }

    private String armed() {
        StringBuilder b = new StringBuilder();
        for (int id : SWITCHES) b.append(((SwitchView) screen.findViewById(id)).isOpened() ? '1' : '0');
        return b.toString();
    }

    private void waitArmed(String expected) {
        Fixture.waitEquals(expected, this::armed);
    }

    @Test
    public void armAndDisarmOneZone() {
        start();
        screen.findViewById(R.id.switch_alert2).performClick();
        waitArmed("01000000");
        screen.findViewById(R.id.switch_alert7).performClick();
        waitArmed("01000010");
        // Tapping zone 2 again disarms only that zone; zone 7 stays armed.
        screen.findViewById(R.id.switch_alert2).performClick();
        waitArmed("00000010");
    }

    @Test
    public void armAllAndDisarmAll() {
        start();
        screen.findViewById(R.id.safe_setting_allopen).performClick();
        waitArmed("11111111");
        screen.findViewById(R.id.safe_setting_allclose).performClick();
        waitArmed("00000000");
    }

    @Test
    public void openingShowsTrippedAndArmedZones() {
        byte[] tripped = (byte[]) Fixture.get(device, "tripped"), armed = (byte[]) Fixture.get(device, "armed");
        // The expectations pair these bytes with zones. Armed byte 3 = 0x21 (bits 0 and 5) gives
        // zones 1 and 6, and armed byte 2 = 0x40 (bit 6) gives zone 7, hence 10000110. Tripped
        // byte 3 = 0x04 (bit 2) gives zone 3, and tripped byte 2 = 0x80 (bit 7) gives zone 8.
        tripped[3] = 0x04;
        tripped[2] = (byte) 0x80;
        armed[3] = 0x21;
        armed[2] = 0x40;
        start();
        later(1000);
        waitArmed("10000110");
        // Waits for zone 3's icon first, so the loop checks a screen that has already drawn the
        // tripped state. Zones 3 and 8 must show safety_type2; the rest must show safety_type1.
        Stage.waitFor(() -> art(screen.findViewById(ICONS[2])) == R.drawable.safety_type2);
        for (int i = 0; i < 8; i++)
            assertEquals("zone " + (i + 1), i == 2 || i == 7 ? R.drawable.safety_type2 : R.drawable.safety_type1, art(screen.findViewById(ICONS[i])));
    }

    /**
     * EventBus posts a SubscriberExceptionEvent when a subscriber method throws. Collecting these
     * lets the test fail with the exceptions themselves. The list accepts additions made from
     * other threads.
     */
    public static class Failures {
        final List<Throwable> got = new CopyOnWriteArrayList<>();

        @Subscribe
        public void on(SubscriberExceptionEvent e) {
            got.add(e.throwable);
        }
    }

    /** Replies cut short before their zone bytes are passed over by the alarm and lamp screens alike. */
    @Test
    public void shortRepliesArePassedOver() {
        start();
        // Opens the lamp screen as well, so both screens receive the replies.
        Robolectric.buildActivity(LampActivity.class).setup();
        Failures failures = new Failures();
        EventBus.getDefault().register(failures);
        for (byte[] reply : new byte[][]{{0x53, 0x53}, {0x53, 0x53, 0x4E, 0x00}, {0x41, 0x4C, 0x3A, 0x01}})
            ((MyApplication) RuntimeEnvironment.getApplication()).receiveIOCtrlData(MyApplication.getCamera("test"), 0, 7002, reply);
        // later(0) runs whatever is already queued on the main looper, so any reply handed on to
        // the main thread is handled before the check.
        later(0);
        EventBus.getDefault().unregister(failures);
        // Comparing against the empty list's text means a failure prints every exception
        // collected.
        assertEquals("[]", failures.got.toString());
    }
}
