package com.ixbetro.smartcam.device;

import static com.ixbetro.smartcam.device.Flow.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixbetro.smartcam.R;
import com.ixbetro.smartcam.Stage;
import com.ixbetro.smartcam.util.Activity_main_wh;
import com.ixbetro.smartcam.util.DeviceKeyChangeDialog;
import com.ixbetro.smartcam.util.MyApplication;
import com.tutk.P2PCam264.MyCamera;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The key dialog over a connected device, as the settings screens open it. */
@RunWith(RobolectricTestRunner.class)
public class DeviceKeyTest {
    private Activity_main_wh grid;

    @Before
    public void setUp() throws Exception {
        reset();
        MainGridTest.selected("Sunrise Tower 5F", "ZXCVBNMASDFGHJKL1111", "123456", "H0001", "D0001", null, "cu");
        grid = open(Activity_main_wh.class, new Intent());
        Stage.waitFor(() -> MyApplication.getCamera("") != null && MyApplication.getCamera("").isChannelConnected(0));
    }

    private View dialog(String tag, String first, String second) {
        new DeviceKeyChangeDialog().getInstance().show(grid.getSupportFragmentManager(), tag);
        Stage.waitFor(() -> grid.getSupportFragmentManager().findFragmentByTag(tag) != null);
        View v = grid.getSupportFragmentManager().findFragmentByTag(tag).getView();
        ((EditText) v.findViewById(R.id.et_PW_Old)).setText(first);
        ((EditText) v.findViewById(R.id.et_PW_New)).setText(second);
        v.findViewById(R.id.btnPW_Setting).performClick();
        return v;
    }

    /** Changes the key and waits until the app has reconnected with it, which the device only allows once it took the key. */
    private void change(String oldKey, String newKey) {
        MyCamera before = MyApplication.getCamera("");
        dialog("SCDeviceKeyChange", oldKey, newKey);
        Stage.waitFor(() -> MyApplication.getCamera("") != before && MyApplication.getCamera("").isChannelConnected(0));
        assertEquals(newKey, MyApplication.getCamera("").getPassword());
        assertEquals(newKey, rows().get(0).getcPW());
    }

    @Test
    public void newKeyGoesToTheDeviceAndRoomThenReconnects() {
        change("123456", "112233");
        change("112233", "123456");
    }

    @Test
    public void wrongOldKeyOrUnequalNewKeysAreRefused() {
        View v = dialog("SCDeviceKeyChange", "999999", "112233");
        assertEquals("舊金鑰輸入錯誤", ((TextView) v.findViewById(R.id.tv_davicekey_msg)).getText().toString());
        v = dialog("FCDeviceKeyChange", "112233", "445566");
        assertEquals("兩次輸入的金鑰不相符", ((TextView) v.findViewById(R.id.tv_davicekey_msg)).getText().toString());
        assertEquals("123456", rows().get(0).getcPW());
    }
}
