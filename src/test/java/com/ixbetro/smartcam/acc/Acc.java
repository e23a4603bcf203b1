package com.ixbetro.smartcam.acc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixbetro.smartcam.Stage;
import com.ixbetro.smartcam.util.Activity_Login;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;


/** What the account tests share: screens started as the app starts them, texts found on screen, accounts made on the backend stand-in. */
public abstract class Acc {
    private static final AtomicInteger SEQ = new AtomicInteger();
    private final List<ActivityController<?>> started = new ArrayList<>();

    /** Statics of the class's earlier tests are dropped: a snackbar of theirs would stay up (Stage.resetApp). */
    @Before
    public void stage() throws Exception {
        Stage.resetApp();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA",
                "android.permission.POST_NOTIFICATIONS", "android.permission.READ_SMS", "android.permission.RECEIVE_SMS");
    }

    /** Screens left open would stay on the event bus for the next test. */
    @After
    public void closeScreens() {
        for (ActivityController<?> c : started) c.close();
    }

    <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent);
        started.add(c);
        return c.setup().get();
    }

    /** The login screen, as the launcher opens it. */
    Activity_Login launch() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.ixbetro.smartcam");
        return start(Activity_Login.class, launch);
    }

    /** The next screen the app asks for (waiting for background work), checked to be cls. */
    static Intent next(Class<?> cls) {
        Intent[] i = new Intent[1];
        Stage.waitFor(() -> {
            Intent n = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            while (n != null && n.getComponent() == null) n = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return (i[0] = n) != null;
        });
        assertEquals(cls.getName(), i[0].getComponent().getClassName());
        return i[0];
    }

    /** Opens the next screen, which must be cls. */
    <T extends Activity> T open(Class<T> cls) {
        return start(cls, next(cls));
    }

    static TextView find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return (TextView) v;
        if (v instanceof ViewGroup)
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
                TextView t = find(((ViewGroup) v).getChildAt(k), text);
                if (t != null) return t;
            }
        return null;
    }

    /** A text shown on the screen (a snackbar included) or in an open dialog. */
    static TextView shown(Activity a, String text) {
        TextView t = find(a.getWindow().getDecorView(), text);
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (t == null && d.isShowing()) t = find(d.getWindow().getDecorView(), text);
        return t;
    }

    static TextView waitShown(Activity a, String text) {
        Stage.waitFor(() -> shown(a, text) != null);
        return shown(a, text);
    }

    /** Waits until the app's background requests are done. */
    static void settled() {
        Stage.waitFor(() -> ((java.util.concurrent.ThreadPoolExecutor) com.ixbetro.smartcam.agreement.ThreadPoolUtil.getInstance()).getActiveCount() == 0);
    }

    static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull(v);
        v.performClick();
        Stage.waitFor(() -> true);
    }

    /** Types into a field, which takes the focus as a tap would (Robolectric keeps the focus apart). */
    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
        shadowOf(a).setCurrentFocus(a.findViewById(id));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String pref(String key) {
        return android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString(key, null);
    }

    /** A unique account name and phone. */
    static String[] fresh() {
        int n = SEQ.incrementAndGet() + (int) (System.nanoTime() % 100000) * 10;
        return new String[]{"user" + String.format("%06d", n), String.format("09%08d", n)};
    }

    /** The code in the last text to phone ("...[123456]"). */
    static String code(String phone) {
        String sms = Stage.BACKEND.lastSms(phone);
        return sms.substring(sms.indexOf('[') + 1, sms.indexOf(']'));
    }

    static String login(String acc, String pw) {
        return Stage.post("/FxCloud/Cloudlogin", "userAcc", acc, "userPwd", pw, "dtype", "android", "pushToken", "");
    }

    /** True when the backend takes this password. */
    static boolean loginWorks(String acc, String pw) {
        return !login(acc, pw).contains("wrong");
    }
}
