package com.ixbetro.smartcam.camera;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ixbetro.smartcam.Stage;
import com.ixbetro.smartcam.event.Event;
import com.ixbetro.smartcam.room.DeviceDatabase;
import com.ixbetro.smartcam.room.DeviceEntity;
import com.ixbetro.smartcam.util.MyApplication;
import com.tutk.IOTC.Device;
import com.tutk.P2PCam264.MyCamera;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Function;


/** The state the app's screens would have made before the camera screens (account, prefs, Room row, connection), and looks at the screens. */
final class Rig {
    static final String CU_HID = "H0001", CU_UID = "ZXCVBNMASDFGHJKL1111", CM_HID = "HCM0003-0502", CM_UID = "ASDFGHJKLZXCVBNM3333";
    /** The account of the last connect: account, password, token. */
    static String[] last;
    private static int accounts;

    /** Drops app statics of earlier tests in this sandbox (Stage.resetApp, a pending device switch). */
    static void reset() throws Exception {
        Stage.resetApp();
        MyApplication.needChangeDevice = false;
    }

    /** A registered, SMS-verified account that added the device dcode of house hid. */
    static String[] account(String hid, String dcode) throws Exception {
        String acc = "cam" + (++accounts) + System.nanoTime() % 100000;
        String token = Stage.account(acc, "pw123456", "09" + (10000000 + accounts), true);
        assertTrue(post("CloudAddHouseDevice2", "cToken", token, "hid", hid, "dcode", dcode).contains("suc"));
        return new String[]{acc, "pw123456", token};
    }

    /** A form POST to the backend stand-in's /FxCloud/ path. */
    static String post(String path, String... kv) {
        return Stage.post("/FxCloud/" + path, kv);
    }

    /** The Room row as adding the device stores it, rights granted. */
    static DeviceEntity row(boolean cm) {
        return cm ? new DeviceEntity("中央監控 Camera Court", CM_UID, "135790", CM_HID, "D0003", "1205", "1", "cm")
                : new DeviceEntity("Sunrise Tower 5F", CU_UID, "123456", CU_HID, "D0001", null, "1", "cu");
    }

    /** Runs a Room query off the main thread, as the app must. */
    static <T> T room(Function<com.ixbetro.smartcam.room.DeviceEntityDao, T> query) throws InterruptedException {
        AtomicReference<T> result = new AtomicReference<>();
        Thread t = new Thread(() -> result.set(query.apply(DeviceDatabase.getDatabase(RuntimeEnvironment.getApplication()).getDeviceEntityDao())));
        t.start();
        t.join();
        return result.get();
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** What DeviceList does for a verified device (prefs, selection, event 117); returns the connected camera. */
    static MyCamera connect(boolean cm) throws Exception {
        last = account(cm ? CM_HID : CU_HID, cm ? "TNH0003" : "TET0001");
        DeviceEntity e = row(cm);
        room(dao -> {
            dao.insert(e);
            return null;
        });
        prefs().edit().putString("USER_TOKEN", last[2]).putString("HOUSE_ID", e.gethID()).putString("DEVICE_ID", e.getdID())
                .putString("DEVICE_TYPE", cm ? "HomeTek_Center_Monitor" : "HomeTek").apply();
        MyApplication.Select_Device_Type = e.getdDeviceType();
        MyApplication.setDeviceEntity(e);
        EventBus.getDefault().post(new Event.EventType(117));
        await(() -> MyApplication.getCamera("") != null && MyApplication.getCamera("").isChannelConnected(0));
        return MyApplication.getCamera("");
    }

    /** Stage.waitFor with more patience: a class's first use in the sandbox is slow on a busy machine. */
    static void await(BooleanSupplier condition) {
        for (int i = 0; ; i++)
            try {
                Stage.waitFor(condition);
                return;
            } catch (AssertionError e) {
                if (i == 2) throw e;
            }
    }

    static Device device(String uid) {
        return Device.all().stream().filter(d -> d.uid.equals(uid)).findFirst().get();
    }

    static List<String> heard(String uid, int from) {
        List<String> all = device(uid).heard();
        return all.subList(from, all.size());
    }

    /** Waits until the device has heard all these since index from. */
    static void heard(String uid, int from, String... frames) {
        try {
            await(() -> heard(uid, from).containsAll(Arrays.asList(frames)));
        } catch (AssertionError e) {
            throw new AssertionError("device heard " + heard(uid, from), e);
        }
    }

    /** Whether a TextView under v (snackbars included, for a decor view) shows text. */
    static boolean shows(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    static boolean shows(FragmentActivity a, String text) {
        return shows(a.getWindow().getDecorView(), text);
    }

    static boolean dialogShows(FragmentActivity a, String text) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (f.getView() != null && shows(f.getView(), text)) return true;
        return false;
    }

    /** Taps the item or button labelled text in the newest dialog fragment that has it. */
    static void tap(FragmentActivity a, String text) {
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> fs = a.getSupportFragmentManager().getFragments();
        for (int i = fs.size() - 1; i >= 0; i--)
            if (fs.get(i).getView() != null && tap(fs.get(i).getView(), text)) {
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        throw new AssertionError("no dialog shows " + text);
    }

    private static boolean tap(View v, String text) {
        if (v instanceof ListView) {
            ListView l = (ListView) v;
            for (int p = 0; p < l.getAdapter().getCount(); p++)
                if (text.equals(l.getAdapter().getItem(p))) return l.performItemClick(l.getAdapter().getView(p, null, l), p, p);
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.hasOnClickListeners()) return v.performClick();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (tap(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    /** Taps the grid cell at position. */
    static void cell(AdapterView<?> grid, int position) {
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
