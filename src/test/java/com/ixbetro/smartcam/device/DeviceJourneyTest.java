package com.ixbetro.smartcam.device;

import static com.ixbetro.smartcam.device.Flow.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixbetro.smartcam.R;
import com.ixbetro.smartcam.Stage;
import com.ixbetro.smartcam.room.DeviceEntity;
import com.ixbetro.smartcam.util.Activity_Login;
import com.ixbetro.smartcam.util.Activity_main_wh;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** From the launcher: log in, add a device by its house and device codes, connect to it, main grid. */
@RunWith(RobolectricTestRunner.class)
public class DeviceJourneyTest {
    @Before
    public void setUp() throws Exception {
        reset();
    }

    @Test
    public void loginAddDeviceConnectOpensMainGrid() throws Exception {
        account("journey1");
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.ixbetro.smartcam");
        Activity login = open(Activity_Login.class, launch);
        ((EditText) login.findViewById(R.id.login_Acc)).setText("journey1");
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
        DeviceEntity row = rows().get(0);
        assertEquals("ZXCVBNMASDFGHJKL1111", row.getcUID());
        assertEquals("D0001", row.getdID());
        shows(list, "授權正常");

        RecyclerView rv = list.findViewById(R.id.recycler_view);
        rv.getChildAt(0).performClick();
        // The cloud does not know the device key: the first connection is refused, and the key typed in the dialog is kept.
        View dlg = dialogWith("雲主機連線金鑰錯誤\n主機拒絕連線，請輸入正確的金鑰。");
        ((EditText) dlg.findViewById(R.id.et_PW_New)).setText("123456");
        dlg.findViewById(R.id.btnPW_Setting).performClick();
        list = follow(list, DeviceList.class);
        Stage.waitFor(() -> "123456".equals(rows().get(0).getcPW()));
        shows(list, "授權正常");
        ((RecyclerView) list.findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        next(list, Activity_main_wh.class);
        assertEquals("H0001", pref("HOUSE_ID"));
    }
}
