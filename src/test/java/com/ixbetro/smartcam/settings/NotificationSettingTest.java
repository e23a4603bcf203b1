/*
 * Taps the rows of Activity_Notification_Setting and checks the intents they start: the app's
 * notification settings page, and a request to exempt the app's package from battery optimisation.
 * Once PowerManager reports the app exempt, the same row starts nothing and only shows a message.
 * Back then opens Activity_Setting.
 */
package com.ixbetro.smartcam.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.KeyEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.ixbetro.smartcam.R;
import com.ixbetro.smartcam.Setting.Activity_Notification_Setting;
import com.ixbetro.smartcam.Setting.Activity_Setting;
import com.ixbetro.smartcam.Stage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Notification settings: the system's notification page and the battery-optimisation request. */
@RunWith(RobolectricTestRunner.class)
public class NotificationSettingTest {
    @Test
    public void rowsOpenTheSystemPagesUnlessTheAppIsAlreadyExempt() {
        Activity_Notification_Setting a = Robolectric.buildActivity(Activity_Notification_Setting.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.recyclerview_setting);
        Home.tap(rv, "APP通知設定");
        // getNextStartedActivity takes the started intents in order, so each tap is checked
        // against its own intent.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, i.getAction());
        assertEquals("com.ixbetro.smartcam", i.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        Home.tap(rv, "關閉程式省電最佳化");
        i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, i.getAction());
        assertEquals("package:com.ixbetro.smartcam", i.getDataString());

        shadowOf(a).setCurrentFocus(rv); // the focused view, as on a device: the snackbar hangs on it
        // Robolectric's PowerManager shadow now reports the package as exempt, and after that the
        // row must skip the request.
        shadowOf((PowerManager) a.getSystemService(Context.POWER_SERVICE)).setIgnoringBatteryOptimizations("com.ixbetro.smartcam", true);
        Home.tap(rv, "關閉程式省電最佳化");
        Stage.waitFor(() -> Home.texts(a.getWindow().getDecorView()).contains("APP電池最佳化已關閉。"));
        // Null here means the tap started no activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // onKeyDown must report back as handled and start Activity_Setting itself.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(Activity_Setting.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
