/*
 * Tests the camera settings screen on Robolectric with Rig, which resets state and connects a
 * camera before each test: push switches loaded from and saved to the backend, the visitor sound
 * and main picture kept in preferences, device key and account password changes, AP pairing,
 * privacy, device change and log-out. open builds the screen and waits until it has loaded; shown
 * reads the five push switches in SWITCHES order; backend calls a backend path with the session
 * token and house id put first; dialog presses a button and returns the fragment added under a
 * tag. Effects are checked on the simulated device's heard commands, the Room table, preferences
 * and backend answers.
 */
package com.ixbetro.smartcam.camera;

import static com.ixbetro.smartcam.camera.Rig.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixbetro.smartcam.R;
import com.ixbetro.smartcam.Setting.Activity_Setting;
import com.ixbetro.smartcam.Stage;
import com.ixbetro.smartcam.device.DeviceList;
import com.ixbetro.smartcam.util.Activity_Login;
import com.ixbetro.smartcam.util.MyApplication;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.P2PCam264.MyCamera;

import ch.ielse.view.SwitchView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class CameraSettingTest {
    /**
     * The five push switches, in the order shown() reports them and the expected arrays list them.
     */
    private static final int[] SWITCHES = {R.id.switch_notification_device_call, R.id.switch_notification_alarm_call,
            R.id.switch_notification_ehome_call, R.id.switch_notification_alarm_option_call, R.id.switch_notification_adpush_call};
    /**
     * The camera connected in setUp; tests compare it with MyApplication.getCamera("") to see
     * whether the app replaced or dropped it.
     */
    private MyCamera cam;

    @Before
    public void setUp() throws Exception {
        Rig.reset();
        cam = Rig.connect(false);
    }

    private static CameraSettingActivity open(Intent intent) {
        CameraSettingActivity a = Robolectric.buildActivity(CameraSettingActivity.class, intent).setup().get();
        // The visitor-sound switch turning on is taken as the sign the screen has loaded, so a
        // test that switches it off must open the screen this way first.
        Rig.await(() -> on(a, R.id.switch_notification_visit_sound));
        return a;
    }

    private static boolean on(CameraSettingActivity a, int id) {
        return ((SwitchView) a.findViewById(id)).isOpened();
    }

    private static boolean[] shown(CameraSettingActivity a) {
        boolean[] on = new boolean[SWITCHES.length];
        for (int i = 0; i < on.length; i++) on[i] = on(a, SWITCHES[i]);
        return on;
    }

    private static String backend(String path, String... kv) throws Exception {
        // Puts cToken and hid first: with ("bool","0","type","3") kv has 4 items and all has 8,
        // the first four being "cToken", Rig.last[2], "hid", Rig.CU_HID.
        String[] all = new String[kv.length + 4];
        System.arraycopy(new String[]{"cToken", Rig.last[2], "hid", Rig.CU_HID}, 0, all, 0, 4);
        System.arraycopy(kv, 0, all, 4, kv.length);
        return Rig.post(path, all);
    }

    private static DialogFragment dialog(CameraSettingActivity a, int button, String tag) {
        a.findViewById(button).performClick();
        // Idling the main looper lets the click's fragment transaction commit; the lookup returns
        // null if nothing was added under the tag.
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void pushSwitchesLoadFromAndSaveToTheBackend() throws Exception {
        // Sets one push type on the backend before the screen opens, so the screen loads it.
        backend("SwitchCloudNotification", "bool", "0", "type", "3");
        // Opening re-sends the stored choice of switch 4, here on as saved before.
        prefs().edit().putInt("0", 1).apply();
        // Reached through app settings, so the row is also checked to open CameraSettingActivity.
        Activity_Setting settings = Robolectric.buildActivity(Activity_Setting.class).setup().get();
        RecyclerView rows = settings.findViewById(R.id.recyclerview_setting);
        // A RecyclerView has no child views until measured and laid out, so it is given a 480 by
        // 1600 frame before its rows are searched by tag.
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 1600);
        for (int i = 0; i < rows.getChildCount(); i++)
            if ("推播通知設定".equals(rows.getChildAt(i).getTag())) rows.getChildAt(i).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(CameraSettingActivity.class.getName(), next.getComponent().getClassName());
        CameraSettingActivity a = open(next);
        // After loading only the third switch is off.
        Rig.await(() -> java.util.Arrays.equals(shown(a), new boolean[]{true, true, false, true, true}));
        a.findViewById(SWITCHES[0]).performClick();
        Rig.await(() -> !on(a, SWITCHES[0]));
        a.findViewById(SWITCHES[3]).performClick();
        // Each change is awaited before the next click, so the second save does not race the
        // first.
        Rig.await(() -> !on(a, SWITCHES[3]) && !on(a, SWITCHES[0]));
        String saved = backend("SelectCloudPushStatus");
        // The saved push status shows both switched-off types as "false"; the whole answer is the
        // failure message.
        assertTrue(saved, saved.contains("\"DeviceCallPush\":\"false\"") && saved.contains("\"OptionPush\":\"false\""));
        // Switching the fourth switch off stores 0 under key "0", the key set to 1 before opening.
        assertEquals(0, prefs().getInt("0", 1));
    }

    @Test
    public void visitorSoundAndMainPictureAreKept() {
        CameraSettingActivity a = open(new Intent());
        a.findViewById(R.id.switch_notification_visit_sound).performClick();
        // The switch writes its choice at once: "Silent" under VISIT_SOUND.
        assertEquals("Silent", prefs().getString("VISIT_SOUND", ""));
        assertFalse(on(a, R.id.switch_notification_visit_sound));
        ((Spinner) a.findViewById(R.id.PicSpinner)).setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        // The spinner position is stored as a string, "2" for position 2.
        assertEquals("2", prefs().getString("MAIN_PIC", ""));
        // A second screen built without an Intent must restore both choices from preferences.
        CameraSettingActivity again = Robolectric.buildActivity(CameraSettingActivity.class).setup().get();
        assertEquals(2, ((Spinner) again.findViewById(R.id.PicSpinner)).getSelectedItemPosition());
        // Waiting on the alarm switch lets the second screen finish loading before the sound
        // switch is read.
        Rig.await(() -> on(again, R.id.switch_notification_alarm_call));
        assertFalse(on(again, R.id.switch_notification_visit_sound));
    }

    @Test
    public void deviceKeyAndAccountPasswordChange() throws Exception {
        CameraSettingActivity a = open(new Intent());
        // Counts what the device has heard so far, so later checks look only at commands after
        // this point.
        int from = Rig.device(Rig.CU_UID).heard().size();
        DialogFragment key = dialog(a, R.id.btn_device_key_change, "SCDeviceKeyChange");
        ((EditText) key.getView().findViewById(R.id.et_PW_Old)).setText("123456");
        ((EditText) key.getView().findViewById(R.id.et_PW_New)).setText("24680135");
        key.getView().findViewById(R.id.btnPW_Setting).performClick();
        Rig.await(() -> Rig.shows(a, "金鑰修改成功"));
        // The key change reaches the device as "818" and the new key is written to the stored
        // device row.
        assertTrue(Rig.heard(Rig.CU_UID, from).contains("818"));
        assertEquals("24680135", Rig.room(dao -> dao.getAll().get(0).getcPW()));
        // The app reconnects with the new key and releases cam; the device keeps its key for the
        // other tests of this sandbox.
        Rig.await(() -> MyApplication.getCamera("") != cam && MyApplication.getCamera("").isChannelConnected(0));
        MyApplication.getCamera("").sendIOCtrl(0, 818, AVIOCTRLDEFs.SMsgAVIoctrlSetPasswdReq.parseContent("24680135", "123456"));

        Stage.waitForNoSnackbar(); // 金鑰修改成功
        DialogFragment pw = dialog(a, R.id.btn_acc_transaction, "PwChangeDialog");
        ((EditText) pw.getView().findViewById(R.id.input_old_pw)).setText("pw123456");
        ((EditText) pw.getView().findViewById(R.id.input_new_pw)).setText("pw654321");
        pw.getView().findViewById(R.id.btnPW_Setting).performClick();
        Stage.waitForAsTimeRuns(() -> Rig.shows(a, "密碼修改成功"));
        // The new password logs in: the Cloudlogin answer contains "suc".
        assertTrue(Rig.post("Cloudlogin", "userAcc", Rig.last[0], "userPwd", "pw654321", "dtype", "android").contains("suc"));
    }

    @Test
    public void pairApSettingToTheDeviceAndPrivacy() {
        CameraSettingActivity a = open(new Intent());
        int from = Rig.device(Rig.CU_UID).heard().size();
        a.findViewById(R.id.btn_pair).performClick();
        // Pairing shows a progress dialog; one second of looper time lets the pair command reach
        // the device.
        assertTrue(Rig.dialogShows(a, "主機配對中"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Rig.heard(Rig.CU_UID, from, "7002 05414944");

        // The phone is on HomeWiFi and sees two networks.
        WifiManager wifi = (WifiManager) a.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo on = ShadowWifiInfo.newInstance();
        shadowOf(on).setSSID("HomeWiFi");
        shadowOf(wifi).setConnectionInfo(on);
        // Guest is open ([ESS] only) and HomeWiFi is WPA2-PSK, giving one open and one secured
        // network.
        ScanResult guest = new ScanResult(), home = new ScanResult();
        guest.SSID = "Guest";
        guest.capabilities = "[ESS]";
        home.SSID = "HomeWiFi";
        home.capabilities = "[WPA2-PSK-CCMP][ESS]";
        shadowOf(wifi).setScanResults(Arrays.asList(guest, home));
        DialogFragment ap = dialog(a, R.id.btn_ap, "AP設定");
        ListView networks = ap.getView().findViewById(R.id.lv_ap_wifi);
        // The connected network comes first although the scan results list Guest first.
        assertEquals(Arrays.asList("HomeWiFi", "Guest"), Arrays.asList(networks.getAdapter().getItem(0), networks.getAdapter().getItem(1)));
        EditText ssid = ap.getView().findViewById(R.id.et_ap_ssid);
        ap.getView().findViewById(R.id.btn_ap_ok).performClick();
        // OK with an empty SSID sets an error on the field.
        assertNotNull(ssid.getError());
        // Tapping a listed network fills the SSID field with its name.
        Rig.tap(a, "Guest");
        assertEquals("Guest", ssid.getText().toString());
        ((EditText) ap.getView().findViewById(R.id.et_ap_pw)).setText("guest-pass");
        ap.getView().findViewById(R.id.btn_ap_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A complete form removes the dialog, shows a toast and sends the setting, after which the
        // device holds the new SSID and password.
        assertNull(a.getSupportFragmentManager().findFragmentByTag("AP設定"));
        assertEquals("AP設定已送出", ShadowToast.getTextOfLatestToast());
        Rig.await(() -> Arrays.equals(new String[]{"Guest", "guest-pass"}, Rig.device(Rig.CU_UID).wifi()));
        // "834" is heard exactly once since the count taken before pairing.
        assertEquals(1, Collections.frequency(Rig.heard(Rig.CU_UID, from), "834"));

        a.findViewById(R.id.btn_privacy).performClick();
        assertEquals(privacy.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Opening privacy also finishes the settings screen.
        assertTrue(a.isFinishing());
    }

    @Test
    public void changeDeviceDropsTheConnectionForTheList() {
        CameraSettingActivity a = open(new Intent());
        a.findViewById(R.id.btn_changeDevice).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DeviceList.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Change device starts the device list, clears the shared camera and disconnects the
        // session of the camera used before.
        Rig.await(() -> MyApplication.getCamera("") == null && !cam.isSessionConnected());
    }

    @Test
    public void logOutEndsTheSessionAndForgetsTheDevices() throws Exception {
        CameraSettingActivity a = open(new Intent());
        a.findViewById(R.id.btn_Logout).performClick();
        Rig.await(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(Activity_Login.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Log-out writes the string "null" as the token rather than removing the key.
        assertEquals("null", prefs().getString("USER_TOKEN", ""));
        // The old token is checked with the backend after log-out; the answer contains "texp".
        assertTrue(backend("CloudAppVerify2", "type", "cu").contains("texp"));
        Rig.await(() -> {
            try {
                return Rig.room(dao -> dao.getAll().isEmpty());
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
    }
}
