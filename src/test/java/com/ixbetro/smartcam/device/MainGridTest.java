package com.ixbetro.smartcam.device;

import static com.ixbetro.smartcam.device.Flow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.ixbetro.smartcam.R;
import com.ixbetro.smartcam.Setting.Activity_Setting;
import com.ixbetro.smartcam.Stage;
import com.ixbetro.smartcam.camera.CameraActivity_gridview;
import com.ixbetro.smartcam.ehome.eHomeActivity_tabs;
import com.ixbetro.smartcam.history.HistoryActivity;
import com.ixbetro.smartcam.lamp.LampActivity;
import com.ixbetro.smartcam.room.DeviceEntity;
import com.ixbetro.smartcam.safe.SafeActivity;
import com.ixbetro.smartcam.util.Activity_main_wh;
import com.ixbetro.smartcam.util.MyApplication;
import com.tutk.P2PCam264.MyCamera;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The main grid as DeviceList leaves it: a device row in Room and the selection in the preferences. */
@RunWith(RobolectricTestRunner.class)
public class MainGridTest {
    @Before
    public void setUp() throws Exception {
        reset();
    }

    /** The row and preferences DeviceList writes for a device of this house before it opens the grid. */
    static void selected(String data, String uid, String key, String hid, String did, String wiegand, String type) {
        db(d -> {
            d.insert(new DeviceEntity(data, uid, key, hid, did, wiegand, "1", type));
            return null;
        });
        pref("HOUSE_ID", hid);
        pref("DEVICE_ID", did);
        pref("DEVICE_TYPE", data.contains("雲保全") ? "HomeTek_Center_Monitor" : "HomeTek");
    }

    private static int background(View v) {
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    private static void tap(Activity_main_wh grid, String label) {
        GridView g = grid.findViewById(R.id.gridview);
        for (int i = 0; i < g.getAdapter().getCount(); i++) {
            View cell = g.getAdapter().getView(i, null, g);
            if (label.equals(cell.getTag())) g.performItemClick(cell, i, i);
        }
    }

    @Test
    public void opensConnectedWithBannerAndEachCellOpensItsScreen() throws Exception {
        selected("Sunrise Tower 5F", "ZXCVBNMASDFGHJKL1111", "123456", "H0001", "D0001", null, "cu");
        Activity_main_wh grid = open(Activity_main_wh.class, new Intent());
        View status = grid.findViewById(R.id.main_device_status);
        Stage.waitFor(() -> status.getBackground() != null && background(status) == R.drawable.main_on);
        shows(grid, "Sunrise Tower 5F");
        // On connecting the grid asks the device its version ("05766572"); the reply is kept per device.
        Stage.waitFor(() -> "1".equals(pref("D0001DEVICE_VERSION_CODE")));
        assertTrue(((android.view.ViewGroup) grid.findViewById(R.id.banner)).getChildAt(0) instanceof ImageView);

        Object[][] cells = {{"安防保全", SafeActivity.class}, {"通知紀錄", HistoryActivity.class},
                {"影視對講", CameraActivity_gridview.class}, {"設定", Activity_Setting.class},
                {"eHome", eHomeActivity_tabs.class}, {"居家控制", LampActivity.class}};
        for (Object[] cell : cells) {
            Activity_main_wh g = open(Activity_main_wh.class, new Intent());
            tap(g, (String) cell[0]);
            next(g, (Class<?>) cell[1]);
        }
        tap(grid, "語音控制");
        Stage.waitFor(() -> grid.getSupportFragmentManager().findFragmentByTag("語音控制") != null);
    }

    @Test
    public void centralMonitorGridOpensCentralControl() throws Exception {
        selected("雲保全-Harbour Court", "QWERTYUIOPASDFGH2222", "654321", "TNH0002-0501", "D0002", "1205", "cm");
        Activity_main_wh grid = open(Activity_main_wh.class, new Intent());
        tap(grid, "中央控制");
        Stage.waitFor(() -> grid.getSupportFragmentManager().findFragmentByTag("中央監控eHome控制") != null);
    }

    @Test
    public void linkStatusReconnectsADroppedLink() throws Exception {
        selected("Sunrise Tower 5F", "ZXCVBNMASDFGHJKL1111", "123456", "H0001", "D0001", null, "cu");
        Activity_main_wh grid = open(Activity_main_wh.class, new Intent());
        Stage.waitFor(() -> MyApplication.getCamera("") != null && MyApplication.getCamera("").isChannelConnected(0));
        MyCamera dropped = MyApplication.getCamera("");
        dropped.disconnect();
        Stage.waitFor(() -> !dropped.isSessionConnected());
        grid.findViewById(R.id.Link_Status).performClick();
        Stage.waitFor(() -> MyApplication.getCamera("") != null && MyApplication.getCamera("") != dropped
                && MyApplication.getCamera("").isChannelConnected(0));
        View status = grid.findViewById(R.id.main_device_status);
        Stage.waitFor(() -> background(status) == R.drawable.main_on);
    }
}
