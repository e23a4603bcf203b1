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
import com.ixbetro.smartcam.room.DeviceEntity;
import com.ixbetro.smartcam.room.DeviceEntityDao;
import com.ixbetro.smartcam.room.DeviceDatabase;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;
import java.util.function.Predicate;


/** What the device tests share: a clean app state, accounts on the backend stand-in, screen helpers. */
final class Flow {
    private static final Map<Activity, ActivityController<?>> SCREENS = new HashMap<>();

    private Flow() {
    }

    /** Drops what earlier tests left in statics (Stage.resetApp) and the screens this class started. */
    static void reset() throws Exception {
        Stage.resetApp();
        SCREENS.clear();
    }

    /** Registers an account (SMS-verified unless told) on the backend stand-in; returns its token. */
    static String account(String acc, boolean verified) throws Exception {
        return Stage.account(acc, "pw123456", "09" + Math.abs(acc.hashCode() % 100000000), verified);
    }

    /** A logged-in account that added the device dcode of house hid, as the add screen does. */
    static void member(String acc, String hid, String dcode) throws Exception {
        String token = account(acc, true);
        Stage.post("/FxCloud/CloudAddHouseDevice2", "cToken", token, "hid", hid, "dcode", dcode);
        pref("USER_TOKEN", token);
    }

    static void pref(String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString(key, value).commit();
    }

    static String pref(String key) {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString(key, null);
    }

    /** Room refuses the main thread, so DAO work runs on another one. */
    static <T> T db(Function<DeviceEntityDao, T> work) {
        return CompletableFuture.supplyAsync(() -> work.apply(
                DeviceDatabase.getDatabase(RuntimeEnvironment.getApplication()).getDeviceEntityDao())).join();
    }

    static void row(String data, String uid, String key, String hid, String did, String wiegand, String rights, String type) {
        db(d -> {
            d.insert(new DeviceEntity(data, uid, key, hid, did, wiegand, rights, type));
            return null;
        });
    }

    static List<DeviceEntity> rows() {
        return db(DeviceEntityDao::getAll);
    }

    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        SCREENS.put(c.get(), c);
        return c.get();
    }

    static <T extends Activity> T follow(Activity a, Class<T> cls) throws InterruptedException {
        return open(cls, next(a, cls));
    }

    /**
     * Waits until screen cls (null: another app's screen) is started, passing over other starts such as permission
     * requests; then a leaves the front, or ends when it finished. Returns the intent.
     */
    static Intent next(Activity a, Class<?> cls) throws InterruptedException {
        Intent[] out = new Intent[1];
        Stage.waitFor(() -> {
            for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; )
                if (cls == null ? i.getComponent() == null : i.getComponent() != null
                        && i.getComponent().getClassName().equals(cls.getName())) return (out[0] = i) != null;
            return false;
        });
        if (cls == null) return out[0];
        Thread.sleep(100);
        Stage.waitFor(() -> true);
        ActivityController<?> c = SCREENS.remove(a);
        if (c != null && a.isFinishing()) c.pause().stop().destroy();
        else if (c != null) c.pause().stop();
        return out[0];
    }

    /** Answers the scanner that a just opened by typing the code into it. */
    static void scan(Activity a, String code) {
        Intent asked = shadowOf(a).getNextStartedActivityForResult().intent;
        CaptureActivity capture = open(CaptureActivity.class, asked);
        ((EditText) capture.findViewById(android.R.id.edit)).setText(code);
        capture.findViewById(android.R.id.button1).performClick();
        shadowOf(a).receiveResult(asked, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
    }

    static View find(View root, Predicate<View> p) {
        if (p.test(root)) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View v = find(((ViewGroup) root).getChildAt(i), p);
            if (v != null) return v;
        }
        return null;
    }

    static View find(View root, String text) {
        return find(root, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
    }

    /** Waits for a showing dialog with this text and returns its view. */
    static View dialogWith(String text) {
        View[] out = new View[1];
        Stage.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && find(out[0] = d.getWindow().getDecorView(), text) != null;
        });
        return out[0];
    }

    static void click(String dialogText, String button) {
        find(dialogWith(dialogText), button).performClick();
        Stage.waitFor(() -> true);
    }

    /** Picks an item of the dialog's list. */
    static void pick(String item) {
        ListView list = (ListView) find(dialogWith(item), v -> v instanceof ListView);
        for (int i = 0; i < list.getCount(); i++)
            if (item.equals(list.getItemAtPosition(i))) list.performItemClick(null, i, i);
        Stage.waitFor(() -> true);
    }

    /** Waits, the clock running, until the activity's window shows the text. */
    static void shows(Activity a, String text) {
        Stage.waitForAsTimeRuns(() -> find(a.getWindow().getDecorView(), text) != null);
    }
}
