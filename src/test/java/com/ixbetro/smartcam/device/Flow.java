package com.ixbetro.smartcam.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixbetro.smartcam.Stage;
import com.ixbetro.smartcam.room.DeviceDatabase;
import com.ixbetro.smartcam.room.DeviceEntity;
import com.ixbetro.smartcam.room.DeviceEntityDao;
import com.ixbetro.smartcam.util.MyApplication;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** What the device tests share: a clean app state, an account on the backend stand-in, screen helpers. */
final class Flow {
    static final String BASE = "http://127.0.0.1:" + Stage.BACKEND.port();

    private Flow() {
    }

    /** Drops what earlier tests left in statics: subscribers, the selected camera and device, the database. */
    static void reset() throws Exception {
        Field f = EventBus.class.getDeclaredField("defaultInstance");
        f.setAccessible(true);
        f.set(null, null);
        EventBus.getDefault().register(RuntimeEnvironment.getApplication());
        if (MyApplication.getCamera("") != null) MyApplication.getCamera("").disconnect();
        MyApplication.setCamera(null);
        MyApplication.setDeviceEntity(null);
        MyApplication.Select_Device_Type = "";
        DeviceDatabase.onDestroy();
        SCREENS.clear();
    }

    static String post(String path, String... kv) throws Exception {
        FormBody.Builder b = new FormBody.Builder();
        for (int i = 0; i < kv.length; i += 2) b.add(kv[i], kv[i + 1]);
        return new OkHttpClient().newCall(new Request.Builder().url(BASE + path).post(b.build()).build())
                .execute().body().string();
    }

    /** Registers and SMS-verifies an account on the backend stand-in; returns a login token. */
    static String account(String acc) throws Exception {
        String phone = "09" + Math.abs(acc.hashCode() % 100000000);
        String reg = post("/FxCloud/CloudRegisterForUser", "acc", acc, "pwd", "pw123456", "name", acc,
                "mail", acc + "@x.example", "num", phone, "type", "android", "push", "");
        String token = reg.replaceAll(".*\"token\":\"([0-9a-f]+)\".*", "$1");
        String code = Stage.BACKEND.lastSms(phone).replaceAll("\\D", "");
        post("/FxCloud/AppOpenQRcodeSms", "cToken", token, "smscode", code, "type", "sms");
        return token;
    }

    /** A logged-in account that has added the device dcode of house hid on the backend, as the add screen does. */
    static String member(String acc, String hid, String dcode) throws Exception {
        String token = account(acc);
        post("/FxCloud/CloudAddHouseDevice2", "cToken", token, "hid", hid, "dcode", dcode);
        pref("USER_TOKEN", token);
        return token;
    }

    static void pref(String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString(key, value).commit();
    }

    static String pref(String key) {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString(key, null);
    }

    /** Room refuses the main thread, so DAO work runs on another one. */
    static <T> T db(Function<DeviceEntityDao, T> work) {
        try {
            return CompletableFuture.supplyAsync(() -> work.apply(
                    DeviceDatabase.getDatabase(RuntimeEnvironment.getApplication()).getDeviceEntityDao())).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static List<DeviceEntity> rows() {
        return db(DeviceEntityDao::getAll);
    }

    private static final Map<Activity, ActivityController<?>> SCREENS = new HashMap<>();

    /** Opens the screen that a started. */
    static <T extends Activity> T follow(Activity a, Class<T> cls) throws InterruptedException {
        return open(cls, next(a, cls));
    }

    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        SCREENS.put(c.get(), c);
        return c.get();
    }

    /**
     * Waits until screen cls (null: an implicit intent) is started (other starts, such as permission requests, are passed over), moves
     * a out of the front (or ends it when it finished), and returns the intent.
     */
    static Intent next(Activity a, Class<?> cls) throws InterruptedException {
        Intent[] out = new Intent[1];
        Stage.waitFor(() -> {
            for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; )
                if (cls == null ? i.getComponent() == null
                        : i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) return (out[0] = i) != null;
            return false;
        });
        if (cls == null) return out[0]; // another app's screen is not run here: a stays in front
        Thread.sleep(100);
        Stage.waitFor(() -> true);
        ActivityController<?> c = SCREENS.remove(a);
        if (c != null && a.isFinishing()) c.pause().stop().destroy();
        else if (c != null) c.pause().stop();
        return out[0];
    }

    /** Answers the scanner the activity just opened by typing code into it, as the user would. */
    static void scan(Activity a, String code) {
        Intent asked = shadowOf(a).getNextStartedActivityForResult().intent;
        CaptureActivity capture = open(CaptureActivity.class, asked);
        ((EditText) capture.findViewById(android.R.id.edit)).setText(code);
        capture.findViewById(android.R.id.button1).performClick();
        shadowOf(a).receiveResult(asked, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
    }

    /** The view showing this text under root, or null. */
    static View find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        return null;
    }

    static View dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? null : d.getWindow().getDecorView();
    }

    /** Waits for the dialog showing text and returns it. */
    static View dialogWith(String text) {
        Stage.waitFor(() -> dialog() != null && find(dialog(), text) != null);
        return dialog();
    }

    static void click(String dialogText, String button) {
        find(dialogWith(dialogText), button).performClick();
        Stage.waitFor(() -> true);
    }

    /** Picks an item of the latest dialog's list. */
    static void pick(String item) {
        ListView list = (ListView) findList(dialogWith(item));
        for (int i = 0; i < list.getCount(); i++)
            if (item.equals(list.getItemAtPosition(i))) list.performItemClick(null, i, i);
        Stage.waitFor(() -> true);
    }

    private static View findList(View root) {
        if (root instanceof ListView) return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = findList(((ViewGroup) root).getChildAt(i));
                if (v != null) return v;
            }
        return null;
    }

    /** Waits until the activity's window shows the text (snackbars included). */
    static void shows(Activity a, String text) {
        Stage.waitFor(() -> find(a.getWindow().getDecorView(), text) != null);
    }
}
