package com.ixbetro.smartcam.device;

import static com.ixbetro.smartcam.device.Flow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ixbetro.smartcam.R;
import com.ixbetro.smartcam.Stage;
import com.ixbetro.smartcam.acc.Activtiy_SMS_Re;
import com.ixbetro.smartcam.room.DeviceEntity;
import com.ixbetro.smartcam.util.Activity_Login;
import com.ixbetro.smartcam.util.MyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The device list of a logged-in account, with its rows in Room as the add screens leave them. */
@RunWith(RobolectricTestRunner.class)
public class DeviceListTest {
    private static final String UID = "ZXCVBNMASDFGHJKL1111";

    @Before
    public void setUp() throws Exception {
        reset();
    }

    static void row(String data, String uid, String hid, String did, String rights) {
        db(d -> {
            d.insert(new DeviceEntity(data, uid, "123456", hid, did, null, rights, "cu"));
            return null;
        });
    }

    private static View item(DeviceList list, int i) {
        RecyclerView rv = list.findViewById(R.id.recycler_view);
        Stage.waitFor(() -> rv.getChildCount() > i);
        return rv.getChildAt(i);
    }

    private static int icon(View item) {
        return shadowOf(item.findViewById(R.id.icon_listimage).getBackground()).getCreatedFromResId();
    }

    @Test
    public void rowsShowRightsAndKindIcon() throws Exception {
        row("Sunrise Tower 5F", UID, "H0001", "D0001", "1");
        row("雲保全-Harbour Court", "QWERTYUIOPASDFGH2222", "TNH0002-0501", "D0002", "0");
        row("安防主機-Gate", "X1", "H0009", "D0009", "1");
        DeviceList list = open(DeviceList.class, new Intent());
        shows(list, "授權鎖定");
        View home = item(list, 0), monitor = item(list, 1), safe = item(list, 2);
        assertTrue(find(home, "授權正常") != null && find(home, "星橋雲主機") != null);
        assertTrue(find(monitor, "授權鎖定") != null && find(monitor, "星橋雲保全") != null);
        assertTrue(find(safe, "Gate") != null && find(safe, "安防主機") != null);
        assertEquals(R.drawable.icon_home, icon(home));
        assertEquals(R.drawable.icon_defeneder, icon(monitor));
        assertEquals(R.drawable.icon_safe, icon(safe));
    }

    @Test
    public void deleteModeRemovesTheDeviceOnTheCloudAndHere() throws Exception {
        member("list-del", "H0001", "TET0001");
        row("Sunrise Tower 5F", UID, "H0001", "D0001", "1");
        DeviceList list = open(DeviceList.class, new Intent());
        list.findViewById(R.id.tv_delete).performClick();
        item(list, 0).performClick();
        click("是否確定刪除該設備", "確定");
        shows(list, "設備刪除成功");
        Stage.waitFor(() -> rows().isEmpty());
        shows(list, "目前尚無任何設備");
        // The cloud no longer lists the account as the device's member.
        assertTrue(post("/FxCloud/CloudRemoveHouseDevice2", "cToken", pref("USER_TOKEN"), "hid", "H0001", "did", "D0001", "type", "cu").contains("noData"));
    }

    @Test
    public void refreshReloadsRowsAndANewerVersionOffersTheStore() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.ixbetro.smartcam").versionCode = 54;
        DeviceList list = open(DeviceList.class, new Intent());
        click("\t目前有新版本可以更新，是否立即更新?", "更新");
        Intent store = next(list, null);
        assertEquals("market://details?id=com.ixbetro.smartcam", store.getDataString());
        row("Sunrise Tower 5F", UID, "H0001", "D0001", "1");
        list.findViewById(R.id.tv_function).performClick();
        pick("重整清單");
        shows(list, "Sunrise Tower 5F");
    }

    @Test
    public void logoutClearsTheDevicesAndOpensLogin() throws Exception {
        member("list-out", "H0001", "TET0001");
        row("Sunrise Tower 5F", UID, "H0001", "D0001", "1");
        DeviceList list = open(DeviceList.class, new Intent());
        list.findViewById(R.id.tv_function).performClick();
        pick("帳號登出");
        click("該功能會將此帳號登出，是否確定登出?", "確定");
        next(list, Activity_Login.class);
        assertTrue(rows().isEmpty());
        assertEquals("null", pref("USER_TOKEN"));
    }

    @Test
    public void verifyTurnsAwayExpiredUnverifiedAndNonResidentAccounts() throws Exception {
        row("Sunrise Tower 5F", UID, "H0001", "D0001", "1");
        DeviceList list = open(DeviceList.class, new Intent());
        pref("USER_TOKEN", "expired");
        item(list, 0).performClick();
        shows(list, "帳號時間戳記異常，請重新登入。");

        pref("USER_TOKEN", account("list-nohome"));
        item(list, 0).performClick();
        dialogWith("本帳號無該戶別/主機之使用權限\r\n如有疑問請聯繫範例科技");
        Stage.waitFor(() -> "0".equals(rows().get(0).getdRights()));

        String reg = post("/FxCloud/CloudRegisterForUser", "acc", "list-nosms", "pwd", "pw123456", "name", "n",
                "mail", "m@x.example", "num", "0911000999", "type", "android", "push", "");
        pref("USER_TOKEN", reg.replaceAll(".*\"token\":\"([0-9a-f]+)\".*", "$1"));
        item(list, 0).performClick();
        next(list, Activtiy_SMS_Re.class);
    }

    @Test
    public void emptyListAsksToAddAndAnUnknownDeviceFailsToConnect() throws Exception {
        member("list-fail", "H0001", "TET0001");
        DeviceList list = open(DeviceList.class, new Intent());
        shows(list, "目前尚無任何設備");
        item(list, 0).performClick();
        click("請先新增設備", "確定");
        next(list, DeviceInsertFromListActivity.class);

        row("Sunrise Tower 5F", "NOSUCHUID", "H0001", "D0001", "1");
        list = open(DeviceList.class, new Intent());
        item(list, 0).performClick();
        click("請確認主機及手機當前網路功能正常。", "確定");
        // Confirming posts 118: the application drops the camera.
        Stage.waitFor(() -> MyApplication.getCamera("") == null);
    }
}
