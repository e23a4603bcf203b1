/*
 * Checks the app's device layer at three levels: device rows saved, replaced, updated and deleted
 * through the Room DAO; the exact bytes each MySocketThread builder hands to AVAPIs, caught by the
 * SentFrames shadow; and the agreement console, which talks over a TCP socket on the loopback
 * address. In every expected frame, 0x57 0x2B comes first. Next is a length byte that counts
 * itself, the command, the data and the checksum. Last is a checksum, the low byte of the sum of
 * all bytes after the header. The console's command(...) builders leave the length byte out.
 */
package com.ixbetro.smartcam.device;

import static com.ixbetro.smartcam.device.Flow.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;

import com.ixbetro.smartcam.R;
import com.ixbetro.smartcam.Stage;
import com.ixbetro.smartcam.agreement.MySocketThread;
import com.ixbetro.smartcam.agreement.agreement;
import com.ixbetro.smartcam.room.DeviceEntity;
import com.tutk.IOTC.AVAPIs;
import com.tutk.P2PCam264.MyCamera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.io.DataInputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The device rows in Room; the frames the app's builders send, byte for byte; the agreement console. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceProtocolTest.SentFrames.class, instrumentedPackages = "com.tutk.IOTC")
public class DeviceProtocolTest {
    /** Keeps the IOCtrls the app hands to AVAPIs instead of passing them to a device. */
    @Implements(AVAPIs.class)
    public static class SentFrames {
        /**
         * The test polls this list through Stage.waitFor while frames may still arrive, so a
         * copy-on-write list lets it read without locking.
         */
        static final List<byte[]> SENT = new CopyOnWriteArrayList<>();

        @Implementation
        protected static int avSendIOCtrl(int avIndex, int type, byte[] buf, int len) {
            // Only IOCtrl type 7002 is kept, the type the app's device frames use. The copy keeps
            // just the first len bytes, so a larger buffer adds no trailing bytes.
            if (type == 7002) SENT.add(Arrays.copyOf(buf, len));
            // Returning 0 reports the send as done with no device behind it.
            return 0;
        }
    }

    @Test
    public void deviceRowsRoundTrip() throws Exception {
        // reset() runs first, so the row counts below start from what Stage.resetApp leaves.
        reset();
        row("Sunrise Tower 5F", "U1", "123456", "H0001", "D0001", null, "1", "cu");
        row("雲保全-Harbour Court", "U2", "654321", "TNH0002-0501", "D0002", "1205", "1", "cm");
        // The same device (uid and house) again replaces its row.
        row("Sunrise Tower 5F", "U1", "111111", "H0001", "D0001", null, "1", "cu");
        // Three inserts leave two rows, because the third shares uid U1 and house H0001 with the
        // first and replaces it.
        assertEquals(2, rows().size());
        // The lookup matches on type as well as house: H0001 was stored as "cu", so "cm" finds
        // nothing.
        assertTrue(db(d -> d.getSelectDevice_hid_type("H0001", "cm")).isEmpty());
        DeviceEntity one = db(d -> d.getSelectDevice_hid_type("H0001", "cu")).get(0);
        // The key reads 111111, the replacing row's value, not the first insert's 123456.
        assertEquals("U1|111111|D0001|Sunrise Tower 5F", one.getcUID() + "|" + one.getcPW() + "|" + one.getdID() + "|" + one.getcDATA());
        one.setcPW("222222");
        db(d -> {
            d.updateDevice(one);
            return null;
        });
        assertEquals("222222", db(d -> d.getSelectDevice_hid_type("H0001", "cu")).get(0).getcPW());
        db(d -> {
            d.deleteDevice(one.getcID());
            return null;
        });
        // After the delete only the Harbour Court row is left, and its dWeigent value 1205 came
        // through intact.
        assertEquals("1205", rows().get(0).getdWeigent());
        assertEquals(1, rows().size());
    }

    /**
     * Main-looper handler given to every MySocketThread built in this class.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Takes ints so literals above 0x7F can be written plainly. The cast keeps the low eight bits,
     * so 0xC0 becomes byte -64.
     */
    private static byte[] b(int... v) {
        byte[] out = new byte[v.length];
        for (int i = 0; i < v.length; i++) out[i] = (byte) v[i];
        return out;
    }

    /**
     * Clearing first makes the returned frame the first one of this send, not a leftover. Any
     * later frames of the same send are ignored.
     */
    private static byte[] sent(Runnable send) {
        SentFrames.SENT.clear();
        send.run();
        // The wait is needed because the frame may reach AVAPIs after the constructor has
        // returned.
        Stage.waitFor(() -> !SentFrames.SENT.isEmpty());
        return SentFrames.SENT.get(0);
    }

    private static byte[] frame(String type, String command) {
        // Constructing the MySocketThread is enough to send; no reference to it is kept.
        return sent(() -> new MySocketThread(MAIN, RuntimeEnvironment.getApplication(), 1, type, command));
    }

    @Test
    public void eachFrameBuilderOfMySocketThread() {
        // The string already carries its length byte, so the builder adds only the header and the
        // sum: 0x04 + 0x41 + 0x52 = 0x97.
        assertArrayEquals(b(0x57, 0x2B, 0x04, 0x41, 0x52, 0x97), frame("stringCommand", "044152"));
        // Sum overflow is dropped: 0x07 + 0x39 + 0xC0 + 0x3F = 0x13F, sent as 0x3F. In these
        // expected frames, zones 1-6 sit in the low six bits of the last data byte and zones 7-8
        // in the top two bits of the byte before it.
        assertArrayEquals(b(0x57, 0x2B, 0x07, 0x39, 0, 0, 0xC0, 0x3F, 0x3F), frame("alertSetCommand", "12345678"));
        // Zone 3 alone sets bit 2 (0x04) of the last data byte. Closing it sends all four zone
        // bytes as zero.
        assertArrayEquals(b(0x57, 0x2B, 0x07, 0x39, 0, 0, 0, 0x04, 0x44), frame("openAlert", "3"));
        assertArrayEquals(b(0x57, 0x2B, 0x07, 0x39, 0, 0, 0, 0, 0x40), frame("closeAlert", "3"));
        // Zones 9-16 take the bits of byte 1, zones 17-20 the low bits of byte 0.
        assertArrayEquals(b(0x57, 0x2B, 0x07, 0x39, 0x01, 0x08, 0, 0x01, 0x4A), frame("alertSetCommand", "1/12/17"));
        // Only the zones switched on ("y") are armed.
        assertArrayEquals(b(0x57, 0x2B, 0x07, 0x39, 0, 0, 0x80, 0x01, 0xC1), frame("AlertCommand", "[[y, n, n, n, n, n, n, y]]"));
        assertArrayEquals(b(0x57, 0x2B, 0x03, 0x02, 0x05), frame("clearStatus", "0302"));
        assertArrayEquals(b(0x57, 0x2B, 0x05, 0x44, 0x01, 0x01, 0x4B), frame("openDoorcommand", "openDoor1"));
        assertArrayEquals(b(0x57, 0x2B, 0x04, 0x61, 0x33, 0x98), frame("lampCommand", "a3"));
        assertArrayEquals(b(0x57, 0x2B, 0x04, 0x04, 0x02, 0x0A), frame("publicCamera", "pb2"));
        // The number is read as decimal: "0501" gives 501 = 0x01F5, sent high byte first.
        assertArrayEquals(b(0x57, 0x2B, 0x05, 0x37, 0x01, 0xF5, 0x32), frame("CM_CALL_TO_MANAGER", "0501"));
        // "1205" likewise becomes 0x04B5 after the two byte arguments. The sum 0x19A keeps only
        // 0x9A.
        assertArrayEquals(b(0x57, 0x2B, 0x08, 0x72, 0x63, 0x01, 0x03, 0x04, 0xB5, 0x9A), sent(() -> new MySocketThread(MAIN,
                RuntimeEnvironment.getApplication(), 1, "CM_Relay", (byte) 0x01, (byte) 0x03, "1205")));
        // 0x41 0x49 0x4F are the ASCII letters of "AIO", followed by the byte argument 0x02. The
        // last two arguments add no bytes here.
        assertArrayEquals(b(0x57, 0x2B, 0x06, 0x41, 0x49, 0x4F, 0x02, 0xE1), sent(() -> new MySocketThread(MAIN,
                RuntimeEnvironment.getApplication(), 1, "CM_Relay_AIO", (byte) 0x02, (byte) 0, "0")));
    }

    private static agreement console(int port) {
        return refresh(open(agreement.class, new Intent()), String.valueOf(port));
    }

    private static agreement refresh(agreement console, String port) {
        ((EditText) console.findViewById(R.id.ip)).setText("127.0.0.1");
        ((EditText) console.findViewById(R.id.port)).setText(port);
        // The refresh click is what opens the socket, so the address and port must be typed before
        // it.
        console.findViewById(R.id.button_Refresh).performClick();
        return console;
    }

    @Test
    public void eachFrameBuilderOfTheConsole() throws Exception {
        // Port 0 lets the system pick a free port. The accept below then returns the connection
        // the refresh made.
        try (ServerSocket device = new ServerSocket(0)) {
            agreement console = console(device.getLocalPort());
            try (Socket s = device.accept(); DataInputStream in = new DataInputStream(s.getInputStream())) {
                // Each zone frame is nine bytes long, so one buffer serves all three reads, and
                // readFully blocks until all nine have arrived.
                byte[] got = new byte[9];
                console.findViewById(R.id.button_alert_all_open).performClick();
                in.readFully(got);
                assertArrayEquals(b(0x57, 0x2B, 0x07, 0x39, 0, 0, 0xC0, 0x3F, 0x3F), got);
                console.findViewById(R.id.button_alert2_open).performClick();
                in.readFully(got);
                assertArrayEquals(b(0x57, 0x2B, 0x07, 0x39, 0, 0, 0, 0x02, 0x42), got);
                console.findViewById(R.id.button_alert2_close).performClick();
                in.readFully(got);
                assertArrayEquals(b(0x57, 0x2B, 0x07, 0x39, 0, 0, 0, 0, 0x40), got);
                // From here the builders are called directly and only their return values are
                // checked. With no data, the checksum is the command byte alone: 0x41.
                assertArrayEquals(b(0x57, 0x2B, 0x41, 0x41), console.command('A'));
                assertArrayEquals(b(0x57, 0x2B, 0x41, 0x52, 0x93), console.command('A', (byte) 0x52));
                assertArrayEquals(b(0x57, 0x2B, 0x35, 0x01, 0x02, 0x38), console.command('5', b(0x01, 0x02)));
                // The length byte is taken from the string: 0x03 + 0x34 = 0x37.
                assertArrayEquals(b(0x57, 0x2B, 0x03, 0x34, 0x37), console.stringCommand("0334"));
                assertArrayEquals(b(0x57, 0x2B, 0x04, 0x41, 0x52, 0x97), console.CommandTest("044152"));
                // With a command char and data, the length is counted: command, four data bytes,
                // length and checksum make 0x07.
                assertArrayEquals(b(0x57, 0x2B, 0x07, 0x39, 0, 0, 0, 0x01, 0x41), console.stringCommand('9', b(0, 0, 0, 0x01)));
            }
        }
    }

    @Test
    public void consoleShowsTheStandInDevicesReply() throws Exception {
        int port;
        // The socket only finds a free port number and is closed at once, so MyCamera.init can
        // listen on that port.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        // The property is set only around MyCamera.init and cleared right after, so later tests
        // start without it.
        System.setProperty("smartcam.device.port", String.valueOf(port));
        MyCamera.init();
        System.clearProperty("smartcam.device.port");
        agreement console = console(port);
        // Gives the console's connection time to open before the first click.
        Thread.sleep(300);
        console.findViewById(R.id.button_alert_all_open).performClick();
        EditText reply = console.findViewById(R.id.editText_msg);
        // The console shows bytes 3-6 of the device's "Set" answer as one number: the zones above 8, none here.
        Stage.waitFor(() -> reply.getText().length() > 0);
        assertEquals("0", reply.getText().toString());
        // A reply shorter than seven bytes ("RVLock" when the office call ends) is shown in hex.
        console.findViewById(R.id.button_dial_security_office).performClick();
        Thread.sleep(300);
        console.findViewById(R.id.button_close_all_screen).performClick();
        // Polled, because the hex reply comes only after the second click.
        Stage.waitFor(() -> reply.getText().toString().equals("52564C6F636B"));
        // A second client asks the device for its zone state with 57 2B 04 41 39 7E (0x04 + 0x41 +
        // 0x39 = 0x7E) and reads the nine-byte answer.
        try (Socket s = new Socket("127.0.0.1", port); DataInputStream in = new DataInputStream(s.getInputStream())) {
            byte[] got = new byte[9];
            s.getOutputStream().write(b(0x57, 0x2B, 0x04, 0x41, 0x39, 0x7E));
            in.readFully(got);
            // The last two bytes match the zone bytes of the console's all-open frame, so the
            // device keeps what the console armed.
            assertArrayEquals(b('S', 'e', 't', 0, 0, 0, 0, 0xC0, 0x3F), got);
            console.findViewById(R.id.button_alert_all_close).performClick();
            // The pause lets the all-close frame reach the device before the state is asked for
            // again.
            Thread.sleep(300);
            s.getOutputStream().write(b(0x57, 0x2B, 0x04, 0x41, 0x39, 0x7E));
            in.readFully(got);
            assertArrayEquals(b('S', 'e', 't', 0, 0, 0, 0, 0, 0), got);
        }
    }

    @Test
    public void consoleClosesItsSocketOnRefreshAndOnLeaving() throws Exception {
        try (ServerSocket device = new ServerSocket(0)) {
            ActivityController<agreement> screen = Robolectric.buildActivity(agreement.class).setup();
            refresh(screen.get(), String.valueOf(device.getLocalPort()));
            try (Socket first = device.accept()) {
                // The timeouts make a read that gets nothing fail after five seconds instead of
                // hanging the test.
                first.setSoTimeout(5000);
                Thread.sleep(300);
                screen.get().findViewById(R.id.button_Refresh).performClick();
                try (Socket second = device.accept()) {
                    // read() returns -1 at end of stream, so this holds only once the second
                    // refresh has closed the first socket.
                    assertEquals(-1, first.getInputStream().read());
                    second.setSoTimeout(5000);
                    // Taking the screen through pause, stop and destroy must close the second
                    // socket as well.
                    screen.pause().stop().destroy();
                    assertEquals(-1, second.getInputStream().read());
                }
            }
        }
    }

    @Test
    public void consoleReportsWhatItCannotSend() {
        // An empty port cannot connect, so the refresh shows one toast.
        agreement console = refresh(open(agreement.class, new Intent()), "");
        Stage.waitFor(() -> ShadowToast.shownToastCount() == 1);
        // With no open socket, a zone button shows a second toast instead of sending.
        console.findViewById(R.id.button_alert1_open).performClick();
        Stage.waitFor(() -> ShadowToast.shownToastCount() == 2);
    }
}
