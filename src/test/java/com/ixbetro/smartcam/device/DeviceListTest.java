/*
 * Robolectric tests of DeviceList and the way to it from the launcher. One test runs the full
 * journey: log in, add a device by scanning, correct a key the device refuses, and open the main
 * grid. The others seed Room rows through row() and check rendering, delete mode, refresh with the
 * update offer, logout, the account checks on tapping a row, and a device that cannot connect.
 * item(i) waits for the RecyclerView to lay out child i before returning it, since rows load
 * asynchronously.
 */
package com.ixbetro.smartcam.device;

import static com.ixbetro.smartcam.device.Flow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixbetro.smartcam.R;
import com.ixbetro.smartcam.Stage;
import com.ixbetro.smartcam.acc.Activtiy_SMS_Re;
import com.ixbetro.smartcam.util.Activity_Login;
import com.ixbetro.smartcam.util.Activity_main_wh;
import com.ixbetro.smartcam.util.MyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** From the launcher to the main grid, and the device list's own jobs on a logged-in account. */
@RunWith(RobolectricTestRunner.class)
public class DeviceListTest {
    private static final String UID = "ZXCVBNMASDFGHJKL1111";

    @Before
    public void setUp() throws Exception {
        reset();
    }

    /**
     * getChildAt indexes attached children only, so i must be a position already on screen.
     */
    private static View item(DeviceList list, int i) {
        RecyclerView rv = list.findViewById(R.id.recycler_view);
        Stage.waitFor(() -> rv.getChildCount() > i);
        return rv.getChildAt(i);
    }

    @Test
    public void loginAddDeviceTypeItsKeyAndConnectOpensMainGrid() throws Exception {
        account("journey", true);
        // The package's launch intent resolves to Activity_Login, so the journey starts where the
        // launcher would.
        Activity login = open(Activity_Login.class, RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.ixbetro.smartcam"));
        ((EditText) login.findViewById(R.id.login_Acc)).setText("journey");
        ((EditText) login.findViewById(R.id.login_Password)).setText("pw123456");
        login.findViewById(R.id.btn_login).performClick();
        DeviceList list = follow(login, DeviceList.class);
        shows(list, "目前尚無任何設備");
        list.findViewById(R.id.tv_function).performClick();
        pick("新增設備");
        Activity add = follow(list, DeviceInsertFromListActivity.class);
        add.findViewById(R.id.btn_house_qrcode).performClick();
        scan(add, "A1B2C3D4");
        Stage.waitFor(() -> "Sunrise Tower 5F".contentEquals(((TextView) add.findViewById(R.id.tv_community_info)).getText()));
        add.findViewById(R.id.btn_device_qrcode).performClick();
        scan(add, "TET0001");
        add.findViewById(R.id.btn_Device_Insert).performClick();
        list = follow(add, DeviceList.class);
        // The row stores the uid, device id and house id that the cloud returned for the two
        // codes.
        assertEquals(UID + "|D0001|H0001", rows().get(0).getcUID() + "|" + rows().get(0).getdID() + "|" + rows().get(0).gethID());
        shows(list, "授權正常");

        // The cloud does not know the device key: the device refuses it, and the key typed in the dialog is kept.
        item(list, 0).performClick();
        // dialogWith returns the dialog's view, so the key field and button can be found in it.
        View dlg = dialogWith("雲主機連線金鑰錯誤\n主機拒絕連線，請輸入正確的金鑰。");
        ((EditText) dlg.findViewById(R.id.et_PW_New)).setText("123456");
        dlg.findViewById(R.id.btnPW_Setting).performClick();
        list = follow(list, DeviceList.class);
        // The key typed in the dialog replaces the stored one before the next connect.
        assertEquals("123456", rows().get(0).getcPW());
        shows(list, "授權正常");
        item(list, 0).performClick();
        next(list, Activity_main_wh.class);
        // A cu row connects as device type HomeTek, and its house and device ids go to prefs.
        assertEquals("H0001|D0001|HomeTek", pref("HOUSE_ID") + "|" + pref("DEVICE_ID") + "|" + pref("DEVICE_TYPE"));
    }

    @Test
    public void rowsShowRightsAndKindIcon() throws Exception {
        row("Sunrise Tower 5F", UID, "1", "H0001", "D0001", null, "1", "cu");
        // Rights "0" is drawn as 授權鎖定, and the cm kind gets the 星橋雲保全 label and the defender icon.
        row("雲保全-Harbour Court", "U2", "1", "TNH0002-0501", "D0002", "1205", "0", "cm");
        // For a 安防主機- name the row shows only "Gate", and the prefix becomes the kind label and
        // safe icon; the 雲保全- prefix above stays in the shown name.
        row("安防主機-Gate", "U3", "1", "H0009", "D0009", null, "1", "cu");
        DeviceList list = open(DeviceList.class, new Intent());
        // Waiting for the last row's label means all three rows are bound before they are checked.
        shows(list, "安防主機");
        String[][] want = {{"Sunrise Tower 5F", "授權正常", "星橋雲主機"}, {"雲保全-Harbour Court", "授權鎖定", "星橋雲保全"}, {"Gate", "授權正常", "安防主機"}};
        int[] icons = {R.drawable.icon_home, R.drawable.icon_defeneder, R.drawable.icon_safe};
        for (int i = 0; i < 3; i++) {
            View row = item(list, i);
            for (String text : want[i]) assertTrue(text, find(row, text) != null);
            // Each kind maps to its own icon resource, compared by the resource it was created
            // from.
            assertEquals(icons[i], shadowOf(row.findViewById(R.id.icon_listimage).getBackground()).getCreatedFromResId());
        }
    }

    @Test
    public void deleteModeRemovesTheDeviceOnTheCloudAndHere() throws Exception {
        member("list-del", "H0001", "TET0001");
        row("Sunrise Tower 5F", UID, "123456", "H0001", "D0001", null, "1", "cu");
        DeviceList list = open(DeviceList.class, new Intent());
        shows(list, "授權正常");
        list.findViewById(R.id.tv_delete).performClick();
        item(list, 0).performClick();
        click("是否確定刪除該設備", "確定");
        // 設備刪除成功 and the delete mode's 關閉刪除模式 are shown from two pool threads, so either may
        // replace the other before it is drawn; the list, Room and the cloud show the delete.
        shows(list, "目前尚無任何設備");
        assertTrue(rows().isEmpty());
        // Removing the device again from the cloud answers noData, which shows the list's delete
        // reached the cloud and not only Room.
        assertTrue(Stage.post("/FxCloud/CloudRemoveHouseDevice2", "cToken", pref("USER_TOKEN"), "hid", "H0001", "did", "D0001").contains("noData"));
    }

    @Test
    public void refreshReloadsRowsAndANewerVersionOffersTheStore() throws Exception {
        // Raising the installed versionCode to 54 is what makes the list offer an update as soon
        // as it opens.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.ixbetro.smartcam").versionCode = 54;
        DeviceList list = open(DeviceList.class, new Intent());
        click("\t目前有新版本可以更新，是否立即更新?", "更新");
        // Choosing to update starts a market intent for the app's own package.
        assertEquals("market://details?id=com.ixbetro.smartcam", next(list, null).getDataString());
        // A row inserted after the list has loaded appears only once the list is reloaded from its
        // menu.
        row("Sunrise Tower 5F", UID, "123456", "H0001", "D0001", null, "1", "cu");
        list.findViewById(R.id.tv_function).performClick();
        pick("重整清單");
        shows(list, "Sunrise Tower 5F");
    }

    @Test
    public void logoutClearsTheDevicesAndOpensLogin() throws Exception {
        member("list-out", "H0001", "TET0001");
        row("Sunrise Tower 5F", UID, "123456", "H0001", "D0001", null, "1", "cu");
        DeviceList list = open(DeviceList.class, new Intent());
        list.findViewById(R.id.tv_function).performClick();
        pick("帳號登出");
        click("該功能會將此帳號登出，是否確定登出?", "確定");
        next(list, Activity_Login.class);
        assertTrue(rows().isEmpty());
        // Logout stores the string "null" as the token instead of removing the key.
        assertEquals("null", pref("USER_TOKEN"));
    }

    @Test
    public void verifyTurnsAwayExpiredNonResidentAndUnverifiedAccounts() throws Exception {
        row("Sunrise Tower 5F", UID, "123456", "H0001", "D0001", null, "1", "cu");
        DeviceList list = open(DeviceList.class, new Intent());
        shows(list, "授權正常");
        pref("USER_TOKEN", "expired");
        // A tap first shows 帳戶驗證中..., before the answer.
        Stage.awaitAnswerAlone(() -> item(list, 0).performClick(), () -> find(list.getWindow().getDecorView(), "帳號時間戳記異常，請重新登入。") != null);
        pref("USER_TOKEN", account("list-nohome", true));
        item(list, 0).performClick();
        dialogWith("本帳號無該戶別/主機之使用權限\r\n如有疑問請聯繫範例科技");
        // The refused account also sets the row's rights to "0" in Room; that write is
        // asynchronous, hence the poll.
        Stage.waitFor(() -> "0".equals(rows().get(0).getdRights()));
        String token = account("list-nosms", false);
        pref("USER_TOKEN", token);
        item(list, 0).performClick();
        // An account created with false is not verified, so the tap moves to the SMS screen and
        // passes its token along.
        assertEquals(token, next(list, Activtiy_SMS_Re.class).getStringExtra("cToken"));
    }

    @Test
    public void emptyListAsksToAddAndAnUnknownDeviceFailsToConnect() throws Exception {
        member("list-fail", "H0001", "TET0001");
        DeviceList list = open(DeviceList.class, new Intent());
        shows(list, "目前尚無任何設備");
        // The empty list still lays out a child at position 0, and tapping it asks for a device to
        // be added.
        item(list, 0).performClick();
        click("請先新增設備", "確定");
        next(list, DeviceInsertFromListActivity.class);
        row("Sunrise Tower 5F", "NOSUCHUID", "123456", "H0001", "D0001", null, "1", "cu");
        // Reopening the list is what loads the row just inserted.
        list = open(DeviceList.class, new Intent());
        shows(list, "授權正常");
        item(list, 0).performClick();
        // NOSUCHUID is not a known device, so connecting fails and the network prompt is shown.
        click("請確認主機及手機當前網路功能正常。", "確定");
        // Confirming posts 118: the application drops the camera.
        Stage.waitFor(() -> MyApplication.getCamera("") == null);
    }
}
