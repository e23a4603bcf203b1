/*
 * Covers Activity_Setting's rows. The full path from the launcher runs through login, the device
 * list and grid cell 8 to the list, which must show the app and device versions, open the key
 * dialog and list the members. Other tests check rows that open camera settings, the privacy
 * screen and the password dialog, the key row's refusal without a connection, and the smaller row
 * set of a central monitor. Most tests skip login and write the prefs directly with Home.select
 * and the literal token "token-x".
 */
package com.ixbetro.smartcam.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.GridView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixbetro.smartcam.R;
import com.ixbetro.smartcam.Setting.Activity_Setting;
import com.ixbetro.smartcam.Setting.HouseMember;
import com.ixbetro.smartcam.Stage;
import com.ixbetro.smartcam.camera.CameraSettingActivity;
import com.ixbetro.smartcam.camera.privacy;
import com.ixbetro.smartcam.device.DeviceList;
import com.ixbetro.smartcam.room.DeviceDatabase;
import com.ixbetro.smartcam.room.DeviceEntity;
import com.ixbetro.smartcam.util.Activity_Login;
import com.ixbetro.smartcam.util.Activity_main_wh;
import com.ixbetro.smartcam.util.MyApplication;
import com.tutk.P2PCam264.MyCamera;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/** The settings list (grid cell 設定): its rows, the versions they show, and the screens they open. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Before
    public void stage() {
        Stage.BACKEND.port();
    }

    private static Activity_Setting open() {
        return Robolectric.buildActivity(Activity_Setting.class).setup().get();
    }

    private static RecyclerView list(Activity_Setting a) {
        return a.findViewById(R.id.recyclerview_setting);
    }

    @Test
    public void fromLauncherTheListShowsVersionsOpensTheKeyDialogAndTheMembers() throws Exception {
        String[] me = Home.account("H0001", "TET0001");
        // The device row as adding the device stores it (Room is kept off the main thread).
        Thread t = new Thread(() -> {
            // Clearing the table first leaves exactly one device to show in the list.
            DeviceDatabase.getDatabase(RuntimeEnvironment.getApplication()).getDeviceEntityDao().deleteAll();
            DeviceDatabase.getDatabase(RuntimeEnvironment.getApplication()).getDeviceEntityDao()
                    .insert(new DeviceEntity("Sunrise Tower 5F", "ZXCVBNMASDFGHJKL1111", "123456", "H0001", "D0001", " ", "1", "cu"));
        });
        t.start();
        t.join();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.ixbetro.smartcam");
        Activity_Login login = Robolectric.buildActivity(Activity_Login.class, launch).setup().get();
        ((EditText) login.findViewById(R.id.login_Acc)).setText(me[0]);
        ((EditText) login.findViewById(R.id.login_Password)).setText("pw123456");
        login.findViewById(R.id.btn_login).performClick();
        // Each next screen is built from the intent the previous one started, so the chain login,
        // device list, grid, settings follows the app's own navigation.
        DeviceList devices = Robolectric.buildActivity(DeviceList.class, Home.next(DeviceList.class)).setup().get();
        RecyclerView rv = devices.findViewById(R.id.recycler_view);
        Stage.waitFor(() -> Home.rows(rv).toString().contains("Sunrise Tower 5F"));
        Home.tap(rv, "Sunrise Tower 5F");
        Activity_main_wh grid = Robolectric.buildActivity(Activity_main_wh.class, Home.next(Activity_main_wh.class)).setup().get();
        // The device answers the version request the grid sends on connecting.
        Stage.waitFor(() -> PreferenceManager.getDefaultSharedPreferences(grid).contains("D0001DEVICE_VERSION_CODE"));
        GridView cells = grid.findViewById(R.id.gridview);
        // Position 8 must be the settings cell. The item view is taken from the adapter so that
        // performItemClick gets a real view.
        cells.performItemClick(cells.getAdapter().getView(8, null, cells), 8, 0);

        Activity_Setting s = Robolectric.buildActivity(Activity_Setting.class, Home.next(Activity_Setting.class)).setup().get();
        List<String> rows = Home.rows(list(s));
        // Rows come from Home.rows as "label|value", so each check fixes both the label and its
        // value.
        assertTrue(rows.toString(), rows.contains("APP使用版本|1.20240207001"));
        assertTrue(rows.toString(), rows.contains("設備/主機版本|1"));
        // Connected with a key other than the factory one: the key dialog under its SC tag.
        Home.tap(list(s), "設備金鑰設定");
        Stage.waitFor(() -> s.getSupportFragmentManager().findFragmentByTag("SCDeviceKeyChange") != null);
        // The device key is not written to the log on the way.
        assertTrue(ShadowLog.getLogsForTag("Activity_Setting").stream().noneMatch(l -> l.msg.contains(MyApplication.getCamera("").getPassword())));

        Home.tap(list(s), "設備成員資訊");
        HouseMember members = Robolectric.buildActivity(HouseMember.class, Home.next(HouseMember.class)).setup().get();
        RecyclerView mv = members.findViewById(R.id.recycler_view);
        // Index 1 of the account array is its name, the same string as the account, so the member
        // row must show it after "姓名:".
        Stage.waitFor(() -> Home.rows(mv).toString().contains("姓名:" + me[1] + "\n型號:"));
    }

    @Test
    public void rowsOpenCameraSettingsPrivacyThatReturnsToTheGridAndThePasswordDialog() {
        Home.select("token-x", "H0001", "D0001", "HomeTek");
        // Each tap uses a freshly built Activity_Setting; Home.next drops any other starts, so
        // only the expected screen is asserted.
        Home.tap(list(open()), "推播通知設定");
        assertNotNull(Home.next(CameraSettingActivity.class));
        Home.tap(list(open()), "隱私權政策");
        Intent toPrivacy = Home.next(privacy.class);
        // The same privacy intent is used twice, once leaving by the agree button and once by
        // back, and both must start Activity_main_wh.
        Robolectric.buildActivity(privacy.class, toPrivacy).setup().get().findViewById(R.id.btn_privacy_agree).performClick();
        assertNotNull(Home.next(Activity_main_wh.class));
        Robolectric.buildActivity(privacy.class, toPrivacy).setup().get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertNotNull(Home.next(Activity_main_wh.class));
        Activity_Setting s = open();
        Home.tap(list(s), "APP帳號密碼修改");
        Stage.waitFor(() -> s.getSupportFragmentManager().findFragmentByTag("PwChangeDialog") != null);
    }

    @Test
    public void theKeyRowWithoutAConnectionSendsTheUserToTheDeviceList() {
        Home.select("token-x", "H0001", "D0001", "HomeTek");
        // With this camera in place but no connection, the key row must show CircleDialog with its
        // connection text and not the key dialog.
        MyApplication.setCamera(new MyCamera("Sunrise Tower 5F", "ZXCVBNMASDFGHJKL1111", "admin", "123456", "D0001"));
        Activity_Setting s = open();
        Home.tap(list(s), "設備金鑰設定");
        Stage.waitFor(() -> s.getSupportFragmentManager().findFragmentByTag("CircleDialog") != null);
        DialogFragment d = (DialogFragment) s.getSupportFragmentManager().findFragmentByTag("CircleDialog");
        assertTrue(Home.texts(d.getDialog().getWindow().getDecorView()).contains("請確認與設備間是否連線正常。"));
        assertEquals(null, s.getSupportFragmentManager().findFragmentByTag("SCDeviceKeyChange"));
        // Clicking the dialog's "確定" button, found by its text, must send the user to DeviceList.
        Home.click(d.getDialog().getWindow().getDecorView(), "確定");
        assertNotNull(Home.next(DeviceList.class));
    }

    @Test
    public void aCentralMonitorHasNoMemberOrKeyRows() {
        Home.select("token-x", "TNH0002-0501", "D0002", "HomeTek_Center_Monitor");
        List<String> rows = Home.rows(list(open()));
        // Whole-row equality works here only because these rows have no value part, so each
        // appears as its bare label.
        assertFalse(rows.toString(), rows.contains("設備成員資訊") || rows.contains("設備金鑰設定"));
        assertTrue(rows.toString(), rows.contains("推播通知設定") && rows.contains("隱私權政策"));
    }
}
