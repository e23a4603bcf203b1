package com.ixbetro.smartcam.device;

import static com.ixbetro.smartcam.device.Flow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import com.ixbetro.smartcam.Stage;
import com.ixbetro.smartcam.agreement.MySocketThread;
import com.ixbetro.smartcam.event.Event;
import com.ixbetro.smartcam.room.DeviceEntity;
import com.ixbetro.smartcam.util.MyApplication;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The device rows in DeviceDatabase, and MyApplication's connection from a row to the stand-in device. */
@RunWith(RobolectricTestRunner.class)
public class DeviceStandInTest {
    @Before
    public void setUp() throws Exception {
        reset();
    }

    @Test
    public void deviceRowsRoundTrip() {
        List<DeviceEntity> cu = db(d -> {
            d.insert(new DeviceEntity("Sunrise Tower 5F", "U1", "123456", "H0001", "D0001", null, "1", "cu"));
            d.insert(new DeviceEntity("雲保全-Harbour Court", "U2", "654321", "H0002", "D0002", "1205", "1", "cm"));
            // The same device (uid and house) again replaces the row.
            d.insert(new DeviceEntity("Sunrise Tower 5F", "U1", "111111", "H0001", "D0001", null, "1", "cu"));
            return d.getSelectDevice_hid_type("H0001", "cu");
        });
        assertEquals(1, cu.size());
        DeviceEntity row = cu.get(0);
        assertEquals("U1|111111|D0001|Sunrise Tower 5F", row.getcUID() + "|" + row.getcPW() + "|" + row.getdID() + "|" + row.getcDATA());
        assertEquals(2, rows().size());
        assertTrue(db(d -> d.getSelectDevice_hid_type("H0001", "cm")).isEmpty());

        row.setcPW("222222");
        assertEquals("222222", db(d -> {
            d.updateDevice(row);
            return d.getSelectDevice_hid_type("H0001", "cu");
        }).get(0).getcPW());

        List<DeviceEntity> left = db(d -> {
            d.deleteDevice(row.getcID());
            return d.getAll();
        });
        assertEquals(1, left.size());
        assertEquals("1205", left.get(0).getdWeigent());
    }

    public static class Replies {
        final List<byte[]> got = new CopyOnWriteArrayList<>();

        @Subscribe
        public void on(Event.SendRecieve e) {
            got.add(e.temp);
        }
    }

    private static byte[] ask(Replies r, String command) {
        r.got.clear();
        new MySocketThread(new Handler(Looper.getMainLooper()), RuntimeEnvironment.getApplication(), 1, "stringCommand", command);
        Stage.waitFor(() -> !r.got.isEmpty());
        return r.got.get(0);
    }

    @Test
    public void connectionFromARowThenARelayFrameChangesWhatTheStatusReports() {
        MainGridTest.selected("Sunrise Tower 5F", "ZXCVBNMASDFGHJKL1111", "123456", "H0001", "D0001", null, "cu");
        EventBus.getDefault().post(new Event.EventType(117));
        Stage.waitFor(() -> MyApplication.getCamera("") != null && MyApplication.getCamera("").isChannelConnected(0));
        assertEquals("Sunrise Tower 5F", MyApplication.getCamera("").getName());
        Replies replies = new Replies();
        EventBus.getDefault().register(replies);
        ask(replies, "043501");
        byte[] status = ask(replies, "044152");
        assertEquals(0x52, status[0]);
        assertEquals(1, status[3] & 0x07);
        assertEquals(0, ask(replies, "043502")[3] & 0x07);
    }
}
