package com.ixbetro.smartcam.settings;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixbetro.smartcam.Stage;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;


/** What the area's tests share: accounts on the backend stand-in, prefs as DeviceList leaves them, views. */
final class Home {
    private static int n;

    private Home() {
    }

    /** A new SMS-verified account (acc, name, token) that has added the house's device, as registering and adding leave it. */
    static String[] account(String hid, String dcode) throws Exception {
        String acc = "set" + System.nanoTime() % 1_000_000_000L + (n++), phone = "09" + (10_000_000 + (int) (System.nanoTime() % 89_999_999));
        String token = Stage.account(acc, "pw123456", phone, true);
        if (dcode != null) Stage.post("/FxCloud/CloudAddHouseDevice2", "cToken", token, "hid", hid, "dcode", dcode);
        return new String[]{acc, acc, token};
    }

    /** The prefs DeviceList writes when the device is selected. */
    static void select(String token, String hid, String did, String type) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear()
                .putString("USER_TOKEN", token).putString("HOUSE_ID", hid).putString("DEVICE_ID", did)
                .putString("DEVICE_SELECT", "1").putString("DEVICE_TYPE", type).commit();
    }

    /** Waits for the app to start cls, dropping other starts; the intent. */
    static Intent next(Class<? extends Activity> cls) {
        Intent[] hit = new Intent[1];
        Stage.waitFor(() -> {
            Intent i;
            while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null)
                if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
                    hit[0] = i;
                    return true;
                }
            return false;
        });
        return hit[0];
    }

    /** Texts of the laid-out rows of a list, each row's TextViews joined by "|". */
    static List<String> rows(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 4000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) out.add(texts(rv.getChildAt(i)));
        return out;
    }

    static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                String t = texts(((ViewGroup) v).getChildAt(i));
                if (!t.isEmpty()) b.append(b.length() > 0 ? "|" : "").append(t);
            }
        return b.toString();
    }

    /** Clicks the view under root that shows text. */
    static boolean click(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root.performClick();
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                if (click(((ViewGroup) root).getChildAt(i), text)) return true;
        return false;
    }

    /** Taps the row of a list whose texts start with title. */
    static void tap(RecyclerView rv, String title) {
        rows(rv);
        for (int i = 0; i < rv.getChildCount(); i++)
            if (texts(rv.getChildAt(i)).startsWith(title)) {
                rv.getChildAt(i).performClick();
                return;
            }
        throw new AssertionError("no row " + title + " in " + rows(rv));
    }
}
