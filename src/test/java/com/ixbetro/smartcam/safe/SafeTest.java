/*
 * Exercises the alarm screen end to end against the backend's stored zone strings, which the tests
 * set and read by reflection on its warnings map. One test walks from the launch intent through
 * login, the device list and the main grid to the alarm and lamp screens. The others open the
 * alarm screen as a push would, clear alarms, switch houses through a new intent, and rename
 * zones. Each test starts with house H0001 showing only zone 3 in alarm and no stored zone names.
 * A zone counts as in alarm when its image's background was made from safe_flash.
 */
package com.ixbetro.smartcam.safe;

import static org.junit.Assert.assertEquals;
import static com.ixbetro.smartcam.safe.Fixture.art;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.GridView;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixbetro.smartcam.R;
import com.ixbetro.smartcam.Stage;
import com.ixbetro.smartcam.device.DeviceList;
import com.ixbetro.smartcam.lamp.LampActivity;
import com.ixbetro.smartcam.room.DeviceDatabase;
import com.ixbetro.smartcam.room.DeviceEntity;
import com.ixbetro.smartcam.room.SafeNameEntity;
import com.ixbetro.smartcam.util.Activity_Login;
import com.ixbetro.smartcam.util.Activity_main_wh;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SafeTest {
    /**
     * Index i is zone i+1; shown() writes one character per entry, in this order.
     */
    private static final int[] ZONES = {R.id.safe_img1, R.id.safe_img2, R.id.safe_img3, R.id.safe_img4,
            R.id.safe_img5, R.id.safe_img6, R.id.safe_img7, R.id.safe_img8};

    @Before
    public void stage() {
        // One character per zone, '1' meaning in alarm; here only zone 3 is set.
        zones("00100000");
        Fixture.off(() -> DeviceDatabase.getDatabase(RuntimeEnvironment.getApplication()).getSafeNameEnityDao().deleteSafeName("H0001"));
    }

    @After
    public void restore() {
        // Resets both houses the tests touch, so a later test does not find values an earlier one
        // left in the backend's store.
        zones("00100000");
        zones("TNH0002-0501", "00000000");
    }

    /** The backend's alarm zones of house H0001, as its data file gives them. */
    private static char[] zones(String z) {
        return zones("H0001", z);
    }

    /**
     * A null z reads the current zones. Otherwise z replaces them and the previous array is
     * returned. For example, zones(null) after a successful clear gives 00000000.
     */
    private static char[] zones(String hid, String z) {
        Map<String, char[]> warnings = (Map<String, char[]>) Fixture.get(Fixture.get(Stage.BACKEND, "store"), "warnings");
        return z == null ? warnings.get(hid) : warnings.put(hid, z.toCharArray());
    }

    /**
     * Checks the background resource of each zone image: '1' for safe_flash, '0' for anything
     * else.
     */
    private static String shown(Activity a) {
        StringBuilder b = new StringBuilder();
        for (int id : ZONES) b.append(art(a.findViewById(id)) == R.drawable.safe_flash ? '1' : '0');
        return b.toString();
    }

    private static SafeActivity open(Intent intent) {
        SafeActivity safe = Robolectric.buildActivity(SafeActivity.class, intent).setup().get();
        // Waits until the eighth zone label has text, taken as the screen having filled in its
        // labels.
        Stage.waitFor(() -> ((TextView) safe.findViewById(R.id.safe_textview_8)).getText().length() > 0);
        return safe;
    }

    @Test
    public void launcherToSafeAndLampScreens() throws Exception {
        // Builds the account name and phone number from the nanosecond clock, so repeated runs
        // against the same backend do not collide; the modulus keeps them short.
        String acc = "safe" + System.nanoTime() % 100000, phone = "0912" + (System.nanoTime() % 1000000);
        String token = Stage.account(acc, "pw1234", phone, true);
        // Binds device TET0001 to house H0001 for the new account; the reply must contain suc.
        assertTrue(Stage.post("/FxCloud/CloudAddHouseDevice2", "cToken", token, "hid", "H0001", "dcode", "TET0001").contains("suc"));
        // The row the app writes when it adds that device.
        Fixture.off(() -> DeviceDatabase.getDatabase(RuntimeEnvironment.getApplication()).getDeviceEntityDao()
                .insert(new DeviceEntity("Sunrise Tower 5F", Fixture.UID, Fixture.KEY, "H0001", "D0001", null, "1", "cu")));

        // Grants these permissions up front, so none of them is left pending during the walk
        // through the screens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.POST_NOTIFICATIONS,
                Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.GET_ACCOUNTS);
        // Passes the package's launcher intent to the login screen, as a launch from the home
        // screen would.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.ixbetro.smartcam");
        Activity login = Robolectric.buildActivity(Activity_Login.class, launch).setup().get();
        ((EditText) login.findViewById(R.id.login_Acc)).setText(acc);
        ((EditText) login.findViewById(R.id.login_Password)).setText("pw1234");
        login.findViewById(R.id.btn_login).performClick();
        // Login completes later. peekNextStartedActivity looks at the next started intent without
        // consuming it, so the wait does not use it up; getNextStartedActivity then takes it.
        Stage.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(DeviceList.class.getName(), next.getComponent().getClassName());
        DeviceList list = Robolectric.buildActivity(DeviceList.class, next).setup().get();
        RecyclerView rv = list.findViewById(R.id.recycler_view);
        View[] row = new View[1];
        // A RecyclerView creates its rows only during layout, so each poll measures and lays it
        // out before searching its children for the device name.
        Stage.waitFor(() -> {
            rv.measure(0, 0);
            rv.layout(0, 0, 1000, 4000);
            for (int i = 0; i < rv.getChildCount(); i++)
                if (texts(rv.getChildAt(i)).contains("Sunrise Tower 5F")) row[0] = rv.getChildAt(i);
            return row[0] != null;
        });
        row[0].performClick();
        Stage.waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        next = shadowOf(list).getNextStartedActivity();
        assertEquals(Activity_main_wh.class.getName(), next.getComponent().getClassName());
        Activity main = Robolectric.buildActivity(Activity_main_wh.class, next).setup().get();
        // Taps the grid cell tagged with this label and returns the intent that tap started.
        next = cell(main, "安防保全");
        assertEquals(SafeActivity.class.getName(), next.getComponent().getClassName());
        SafeActivity safe = Robolectric.buildActivity(SafeActivity.class, next).setup().get();
        // stage() set only zone 3 in alarm, so that is what the screen must show.
        Stage.waitFor(() -> shown(safe).equals("00100000"));
        main = Robolectric.buildActivity(Activity_main_wh.class).setup().get();
        assertEquals(LampActivity.class.getName(), cell(main, "居家控制").getComponent().getClassName());
    }

    /** Taps the main grid's cell of that label; returns the screen it starts. */
    private static Intent cell(Activity main, String label) {
        // Matches cells by tag, not by shown text. Each cell is a new adapter view, and every
        // matching cell is clicked. The result is null if nothing was started.
        GridView grid = main.findViewById(R.id.gridview);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            if (label.equals(cell.getTag())) grid.performItemClick(cell, i, i);
        }
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void clearAlarmsOpenedFromPush() {
        // Zones 3 and 7 in alarm.
        zones("00100010");
        // Extras as a push would carry them: house, device and select_id. The screen must store
        // the device id as the DEVICE_ID preference.
        SafeActivity safe = open(new Intent().putExtra("hID", "H0001").putExtra("dID", "D0001").putExtra("select_id", "1"));
        assertEquals("D0001", PreferenceManager.getDefaultSharedPreferences(safe).getString("DEVICE_ID", ""));
        Stage.waitFor(() -> shown(safe).equals("00100010"));
        safe.findViewById(R.id.btn_safe_clear).performClick();
        // Clearing must reset the backend's string, stop every zone flashing, and show a dialog
        // containing 警報清除成功. All three conditions are waited on together.
        Stage.waitFor(() -> new String(zones(null)).equals("00000000") && shown(safe).equals("00000000")
                && ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("警報清除成功"));
    }

    @Test
    public void aPushForAnotherHouseReachesTheOpenScreen() {
        zones("00100010");
        zones("TNH0002-0501", "00010000");
        // The controller is kept so newIntent can deliver a second intent to the same activity
        // instance.
        ActivityController<SafeActivity> screen = Robolectric.buildActivity(SafeActivity.class,
                new Intent().putExtra("hID", "H0001").putExtra("dID", "D0001").putExtra("select_id", "1")).setup();
        Stage.waitFor(() -> shown(screen.get()).equals("00100010"));
        // Renames zone 3 of H0001 before the switch. The check below expects zone 3 of the other
        // house to keep its default label 3號警報.
        pick(screen.get(), R.id.linearlayout_safe_3, 4);
        // A push for TNH0002-0501 arrives while the screen is open. It must switch HOUSE_ID and
        // show that house's zones, which here is zone 4 only.
        screen.newIntent(new Intent().putExtra("hID", "TNH0002-0501").putExtra("dID", "D0002").putExtra("select_id", "2"));
        assertEquals("TNH0002-0501", PreferenceManager.getDefaultSharedPreferences(screen.get()).getString("HOUSE_ID", ""));
        Fixture.waitEquals("00010000", () -> shown(screen.get()));
        Fixture.waitEquals("3號警報", () -> label(screen.get(), R.id.safe_textview_3));
    }

    @Test
    public void clearUnknownHostSaysSo() {
        // Nothing in these tests gives the backend device D9999, so the clear has no host to find.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("DEVICE_ID", "D9999").apply();
        SafeActivity safe = open(new Intent());
        safe.findViewById(R.id.btn_safe_clear).performClick();
        Stage.waitFor(() -> texts(safe.getWindow().getDecorView()).contains("查無主機資訊"));
        // The failed clear must leave H0001's zones as stage() set them.
        assertEquals("00100000", new String(zones(null)));
    }

    @Test
    public void renameZoneKeptInRoom() {
        // House and device are set only through preferences; the screen is opened with an empty
        // intent.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("HOUSE_ID", "H0001").putString("DEVICE_ID", "D0001").apply();
        SafeActivity safe = open(new Intent());
        // Picks list position 3 for zone 2 and position 0 for zone 7. The labels asserted below
        // are the names at those positions.
        pick(safe, R.id.linearlayout_safe_2, 3);
        pick(safe, R.id.linearlayout_safe_7, 0);
        assertEquals("防盜警報", label(safe, R.id.safe_textview_2));
        assertEquals("消防警報", label(safe, R.id.safe_textview_7));
        // Tapping settings must start SafeSettingActivity. The Room row for H0001 is then awaited,
        // queried repeatedly until it exists.
        safe.findViewById(R.id.btn_safe_setting).performClick();
        assertEquals(SafeSettingActivity.class.getName(), shadowOf(safe).getNextStartedActivity().getComponent().getClassName());
        SafeNameEntity[] row = new SafeNameEntity[1];
        Stage.waitFor(() -> {
            Fixture.off(() -> row[0] = DeviceDatabase.getDatabase(RuntimeEnvironment.getApplication()).getSafeNameEnityDao()
                    .getSafeName("H0001").stream().findFirst().orElse(null));
            return row[0] != null;
        });
        // Zone 2's name is kept in the sSafeName2 column.
        assertEquals("防盜警報", row[0].getsSafeName2());
        // Both the settings screen and a reopened alarm screen must read the stored name. Zone 3
        // was never renamed, so it keeps its default label.
        SafeSettingActivity setting = Robolectric.buildActivity(SafeSettingActivity.class).setup().get();
        Stage.waitFor(() -> label(setting, R.id.safe_textview_2).equals("防盜警報"));
        SafeActivity again = open(new Intent());
        assertEquals("防盜警報", label(again, R.id.safe_textview_2));
        assertEquals("3號警報", label(again, R.id.safe_textview_3));
    }

    private static String label(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Long-presses a zone row and picks the name at position in the list offered. */
    private static void pick(SafeActivity safe, int row, int position) {
        // performLongClick returns true only when a long-click listener handled the press, so the
        // row must have one.
        assertTrue(safe.findViewById(row).performLongClick());
        // Waits for the dialog fragment tagged CircleDialog, takes the first ListView inside its
        // view, and after the pick waits until the fragment has been removed.
        Stage.waitFor(() -> safe.getSupportFragmentManager().findFragmentByTag("CircleDialog") != null);
        ListView list = find((ViewGroup) ((DialogFragment) safe.getSupportFragmentManager().findFragmentByTag("CircleDialog")).getView(), ListView.class);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        Stage.waitFor(() -> safe.getSupportFragmentManager().findFragmentByTag("CircleDialog") == null);
    }

    /**
     * Depth-first search, visiting children in order, for the first view of that type under g;
     * returns null if there is none.
     */
    private static <T extends View> T find(ViewGroup g, Class<T> type) {
        for (int i = 0; i < g.getChildCount(); i++) {
            View v = g.getChildAt(i);
            if (type.isInstance(v)) return type.cast(v);
            if (v instanceof ViewGroup && find((ViewGroup) v, type) != null) return find((ViewGroup) v, type);
        }
        return null;
    }

    /** All texts shown under v. */
    static String texts(View v) {
        // A TextView, including EditText and Button, ends the descent and adds its text followed
        // by a newline; views that are neither TextViews nor ViewGroups add nothing.
        if (v instanceof TextView) return ((TextView) v).getText() + "\n";
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }
}
