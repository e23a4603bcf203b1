/*
 * Robolectric tests of the add-device screens, built on the Flow and Stage helpers. On the list
 * path, DeviceInsertFromListActivity takes a house code, then a device code, and then the insert
 * tap. On the registration path, DeviceInsertActivity is opened with a DeviceBean naming the house
 * plus its opencode, so only the device code is scanned and its status icon is checked. Results
 * are read back from the Room rows and preferences. One test swaps the cloud's add endpoint for a
 * handler that drops the connection, and removes it again in finally.
 */
package com.ixbetro.smartcam.device;

import static com.ixbetro.smartcam.device.Flow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
import com.sun.net.httpserver.HttpExchange;
import com.ixbetro.smartcam.EngineerTest.engineerTest_AddDeviceActivity;
import com.ixbetro.smartcam.R;
import com.ixbetro.smartcam.Stage;
import com.ixbetro.smartcam.room.DeviceBean;
import com.ixbetro.smartcam.room.DeviceEntity;
import com.ixbetro.smartcam.util.Activity_main_wh;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Adding devices: from the list (house code, then device code), after registration, by LAN search, the engineer reset. */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceTest {
    @Before
    public void setUp() throws Exception {
        reset();
    }

    private static Activity addScreen() {
        // The "from" extra is "Acc" here and "FcAcc" on the registration path; the two screens are
        // entered with different values.
        return open(DeviceInsertFromListActivity.class, new Intent().putExtra("from", "Acc"));
    }

    private static void scanHouse(Activity add, String code, String shown) {
        add.findViewById(R.id.btn_house_qrcode).performClick();
        scan(add, code);
        // The community TextView shows either the house name or the refusal text, so the same wait
        // checks both good and bad codes; contentEquals compares the CharSequence without building
        // a String.
        Stage.waitFor(() -> shown.contentEquals(((TextView) add.findViewById(R.id.tv_community_info)).getText()));
    }

    /**
     * Unlike scanHouse this does not wait, since callers check the outcome in different places: a
     * dialog, the name field, or the insert.
     */
    private static void scanDevice(Activity add, String code) {
        add.findViewById(R.id.btn_device_qrcode).performClick();
        scan(add, code);
    }

    /** The add screen after registration, for the house the registration found with opencode. */
    private static Activity afterRegistration(String data, String hid, String opencode) throws InterruptedException {
        DeviceBean house = new DeviceBean();
        house.setcDATA(data);
        house.sethID(hid);
        Activity add = open(DeviceInsertActivity.class, new Intent()
                .putExtra("from", "FcAcc").putExtra("deviceBean", house).putExtra("opencode", opencode));
        // A fixed pause, then a waitFor whose condition is already true, gives the screen time to
        // run its start-up work before the first scan.
        Thread.sleep(300);
        Stage.waitFor(() -> true);
        return add;
    }

    private static void scanAfterRegistration(Activity add, String code, int icon) {
        add.findViewById(R.id.device_qrcode).performClick();
        scan(add, code);
        // The status icon is compared by the drawable resource it was created from: icon_ok for an
        // accepted code, icon_ng for a refused one.
        Stage.waitFor(() -> shadowOf(add.findViewById(R.id.iv_device_status).getBackground()).getCreatedFromResId() == icon);
    }

    private static void addFromList(String house, String shown, String device) throws InterruptedException {
        Activity add = addScreen();
        scanHouse(add, house, shown);
        scanDevice(add, device);
        add.findViewById(R.id.btn_Device_Insert).performClick();
        next(add, DeviceList.class);
    }

    @Test
    public void codesAreCheckedInTurnAndUnknownOnesRefused() throws Exception {
        pref("USER_TOKEN", account("add-bad", true));
        Activity add = addScreen();
        // Tapping insert before any scan is refused with the message asking for the codes in
        // order.
        add.findViewById(R.id.btn_Device_Insert).performClick();
        click("請照步驟依序掃描條碼", "確定");
        scanDevice(add, "TET0001");
        // A device code scanned before any house is not checked; the name field asks for the house
        // code first.
        assertEquals("請先掃描戶別開通碼", ((TextView) add.findViewById(R.id.tv_device_name)).getText().toString());
        scanHouse(add, "NOSUCH00", "開通碼無效");
        scanHouse(add, "A1B2C3D4", "Sunrise Tower 5F");
        // The progress shown while the code is checked carries the title it is given.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> find(d.getWindow().getDecorView(), "社區驗證...") != null
                && find(d.getWindow().getDecorView(), "提示") != null));
        // A device code of another region is refused before it reaches the cloud.
        scanDevice(add, "TNH0002");
        click("您的設備不屬於此區域，請聯繫您的設備供應商", "確定");
        // TET9999 passes the region check, so it is the cloud that refuses it on insert.
        scanDevice(add, "TET9999");
        add.findViewById(R.id.btn_Device_Insert).performClick();
        dialogWith("設備驗證碼錯誤，查無該設備");
        // None of the refused codes may leave a Room row.
        assertEquals(0, rows().size());
    }

    @Test
    public void centralMonitorCodeAddedTwiceKeepsOneRowAndTheOtherHouseAdds() throws Exception {
        pref("USER_TOKEN", account("add-cm", true));
        // Adding the same code twice must not duplicate the row.
        for (int i = 0; i < 2; i++) addFromList("M9N8B7V6", "Harbour Court", "CMTNH0002");
        assertEquals(1, rows().size());
        DeviceEntity row = rows().get(0);
        // The stored fields come from the cloud's answer, not from the scan: the name gains the
        // 雲保全- prefix, and the hID is TNH0002-0501 although CMTNH0002 was scanned.
        assertEquals("雲保全-Harbour Court", row.getcDATA());
        assertEquals("TNH0002-0501", row.gethID());
        assertEquals("1205", row.getdWeigent());
        assertEquals("QWERTYUIOPASDFGH2222", row.getcUID());

        // A second house with another code adds a second row, so the de-duplication goes by device
        // and not by account.
        addFromList("C7D8E9F0", "中央監控 Camera Court", "TNH0003");
        assertEquals(2, rows().size());
        assertEquals("HCM0003-0502", rows().get(1).gethID());
    }

    @Test
    public void afterRegistrationTheDeviceCodeAddsTheDevice() throws Exception {
        pref("USER_TOKEN", account("add-reg", true));
        Activity add = afterRegistration("Sunrise Tower 5F", "H0001", "A1B2C3D4");
        scanAfterRegistration(add, "TET0001", R.drawable.icon_ok);
        add.findViewById(R.id.btn_Device_Insert).performClick();
        next(add, DeviceList.class);
        assertEquals("D0001", rows().get(0).getdID());
    }

    @Test
    public void aTooShortCodeIsRefusedAndACentralMonitorCodeScannedAgainKeepsTheHouseName() throws Exception {
        pref("USER_TOKEN", account("add-short", true));
        Activity add = addScreen();
        scanHouse(add, "M9N8B7V6", "Harbour Court");
        // "CM" alone is refused with the same region message as a code from another area.
        scanDevice(add, "CM");
        click("您的設備不屬於此區域，請聯繫您的設備供應商", "確定");
        scanDevice(add, "CMTNH0002");
        add.findViewById(R.id.btn_Device_Insert).performClick();
        next(add, DeviceList.class);
        assertEquals("雲保全-Harbour Court", rows().get(0).getcDATA());

        // The bean names the house without the prefix, yet the stored name below still carries it.
        Activity reg = afterRegistration("Harbour Court", "TNH0002-0501", "M9N8B7V6");
        scanAfterRegistration(reg, "CM", R.drawable.icon_ng);
        scanAfterRegistration(reg, "CMTNH0002", R.drawable.icon_ok);
        reg.findViewById(R.id.btn_Device_Insert).performClick();
        next(reg, DeviceList.class);
        assertEquals("雲保全-Harbour Court", rows().get(0).getcDATA());
    }

    @Test
    public void aHouseScanReturningToTheRecreatedScreenIsChecked() throws Exception {
        // No extras and no account are set. Recreating between the tap and the scan result checks
        // that the result is delivered to the new instance, read again through c.get().
        ActivityController<DeviceInsertFromListActivity> c = Robolectric.buildActivity(DeviceInsertFromListActivity.class).setup();
        c.get().findViewById(R.id.btn_house_qrcode).performClick();
        c.recreate();
        Activity add = c.get();
        scan(add, "A1B2C3D4");
        Stage.waitFor(() -> "Sunrise Tower 5F".contentEquals(((TextView) add.findViewById(R.id.tv_community_info)).getText()));
    }

    @Test
    public void aConnectionLostWhileAddingIsReported() throws Exception {
        pref("USER_TOKEN", account("add-lost", true));
        Activity add = addScreen();
        scanHouse(add, "A1B2C3D4", "Sunrise Tower 5F");
        scanDevice(add, "TET0001");
        // The handler closes each exchange without a response, so every add request fails at the
        // connection; the finally block keeps it from outliving this test.
        Stage.BACKEND.server().createContext("/FxCloud/CloudAddHouseDevice2", HttpExchange::close);
        try {
            add.findViewById(R.id.btn_Device_Insert).performClick();
            shows(add, "設備新增失敗");
            Activity reg = afterRegistration("Sunrise Tower 5F", "H0001", "A1B2C3D4");
            scanAfterRegistration(reg, "TET0001", R.drawable.icon_ok);
            reg.findViewById(R.id.btn_Device_Insert).performClick();
            // On the registration path the same lost connection ends in the dialog quoting 開通碼無效.
            dialogWith("開通碼無效");
        } finally {
            Stage.BACKEND.server().removeContext("/FxCloud/CloudAddHouseDevice2");
        }
        // Neither failed attempt may leave a row.
        assertEquals(0, rows().size());
    }

    @Test
    public void lanSearchTestDeviceAndEngineerReset() throws Exception {
        Activity add = addScreen();
        // A long click on insert, not a plain click, opens the test-device screen.
        add.findViewById(R.id.btn_Device_Insert).performLongClick();
        Activity test = follow(add, DeviceInsertActivityForTest.class);
        test.findViewById(R.id.btn_test_Search).performClick();
        // The LAN search fills the uid field with the uid of the device it found.
        assertEquals("ZXCVBNMASDFGHJKL1111", ((TextInputEditText) test.findViewById(R.id.input_test_uid)).getText().toString());
        test.findViewById(R.id.btn_test_Insert).performClick();
        next(test, DeviceList.class);
        // The test device is stored under a fixed name and password rather than values from a
        // scan.
        assertEquals("設備檢測使用", rows().get(0).getcDATA());
        assertEquals("qq123456", rows().get(0).getcPW());

        Activity engineer = open(engineerTest_AddDeviceActivity.class, new Intent());
        engineer.findViewById(R.id.btn_engineer_01).performClick();
        next(engineer, Activity_main_wh.class);
        assertEquals(1, rows().size());
        // The engineer action leaves a single row and sets HOUSE_ID to 987654.
        assertEquals("987654", pref("HOUSE_ID"));
    }
}
