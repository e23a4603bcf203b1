package com.ixbetro.smartcam.camera;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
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

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** The state the app's own screens would have made before the camera screens: account, prefs, Room row, connection. */
final class Rig {
    static final String CU_HID = "H0001", CU_UID = "ZXCVBNMASDFGHJKL1111", CM_HID = "HCM0003-0502", CM_UID = "ASDFGHJKLZXCVBNM3333";
    private static int accounts;

    private Rig() {}

    /** Clean app statics of earlier tests in this sandbox: one EventBus with this test's application, no camera. */
    static void reset() throws Exception {
        MyCamera old = MyApplication.getCamera("");
        if (old != null) old.disconnect();
        MyApplication.setCamera(null);
        MyApplication.setDeviceEntity(null);
        MyApplication.deviceEntity_noti = null;
        MyApplication.needChangeDevice = false;
        MyApplication.Select_Device_Type = "";
        DeviceDatabase.onDestroy();
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        EventBus.getDefault().register(RuntimeEnvironment.getApplication());
    }

    /** A registered, SMS-verified account that added the device dcode of hid: {account, password, token}. */
    static String[] account(String hid, String dcode) throws Exception {
        String acc = "cam" + (++accounts) + System.nanoTime() % 100000, phone = "09" + (10000000 + accounts);
        String token = new org.json.JSONArray(post("CloudRegisterForUser", "acc", acc, "pwd", "pw123456", "name", acc,
                "mail", acc + "@example.com", "num", phone, "type", "android")).getJSONObject(0).getString("token");
        String code = Stage.BACKEND.lastSms(phone).replaceAll("\\D", "");
        assertTrue(post("AppOpenQRcodeSms", "cToken", token, "smscode", code, "type", "sms").contains("SmsOK"));
        assertTrue(post("CloudAddHouseDevice2", "cToken", token, "hid", hid, "dcode", dcode).contains("suc"));
        return new String[]{acc, "pw123456", token};
    }

    static String post(String path, String... kv) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < kv.length; i += 2) form.add(kv[i], kv[i + 1]);
        Request request = new Request.Builder().url("http://127.0.0.1:" + Stage.BACKEND.port() + "/FxCloud/" + path).post(form.build()).build();
        return new OkHttpClient().newCall(request).execute().body().string();
    }

    /** The Room row of the device as adding it stores it (rights granted). */
    static DeviceEntity row(boolean cm) {
        return cm ? new DeviceEntity("中央監控 Camera Court", CM_UID, "135790", CM_HID, "D0003", "1205", "1", "cm")
                : new DeviceEntity("Sunrise Tower 5F", CU_UID, "123456", CU_HID, "D0001", null, "1", "cu");
    }

    static void insert(DeviceEntity e) throws Exception {
        Thread t = new Thread(() -> DeviceDatabase.getDatabase(RuntimeEnvironment.getApplication()).getDeviceEntityDao().insert(e));
        t.start();
        t.join();
    }

    /** What DeviceList does for a verified device: prefs, selection, then event 117; waits for the connected camera. */
    static MyCamera connect(boolean cm) throws Exception {
        String[] acc = account(cm ? CM_HID : CU_HID, cm ? "TNH0003" : "TET0001");
        DeviceEntity e = row(cm);
        insert(e);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("USER_TOKEN", acc[2]).putString("HOUSE_ID", e.gethID()).putString("DEVICE_ID", e.getdID())
                .putString("DEVICE_TYPE", cm ? "HomeTek_Center_Monitor" : "HomeTek").apply();
        MyApplication.Select_Device_Type = e.getdDeviceType();
        MyApplication.setDeviceEntity(e);
        EventBus.getDefault().post(new Event.EventType(117));
        await(() -> MyApplication.getCamera("") != null && MyApplication.getCamera("").isChannelConnected(0));
        return MyApplication.getCamera("");
    }

    static Device device(String uid) {
        for (Device d : Device.all()) if (d.uid.equals(uid)) return d;
        throw new AssertionError(uid);
    }

    /** Stage.waitFor with a longer patience: the first use of a class in the sandbox is slow on a busy machine. */
    static void await(java.util.function.BooleanSupplier condition) {
        for (int i = 0; ; i++)
            try {
                Stage.waitFor(condition);
                return;
            } catch (AssertionError e) {
                if (i == 2) throw e;
            }
    }

    /** What the device heard from index from on. */
    static List<String> heard(String uid, int from) {
        List<String> all = device(uid).heard();
        return all.subList(Math.min(from, all.size()), all.size());
    }

    /** Whether a visible TextView in the activity's window (snackbars included) shows text. */
    static boolean shows(Activity a, String text) {
        return shows(a.getWindow().getDecorView(), text);
    }

    static boolean shows(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    /** Whether a dialog fragment of the activity shows text. */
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

    /** Taps the grid cell at position, as a finger on it would. */
    static void cell(AdapterView<?> grid, int position) {
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
