// Stand-in for the TUTK SDK's MyCamera (com.tutk.P2PCam264): a stand-in Camera with the name, uid,
// key and device id the app gives it. init() only opens the stand-in device's local port when asked
// (see com.tutk.IOTC.Device); SearchLAN lists the stand-in's devices.
package com.tutk.P2PCam264;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.Device;
import com.tutk.IOTC.st_LanSearchInfo;

import java.nio.charset.StandardCharsets;
import java.util.List;

public class MyCamera extends Camera {
    private String mName;
    private final String mPwd;
    private final String mDID;

    public MyCamera(String name, String uid, String account, String pwd, String dID) {
        mName = name;
        mPwd = pwd;
        mDID = dID;
    }

    public static void init() {
        Device.listenIfAsked();
    }

    public static st_LanSearchInfo[] SearchLAN() {
        List<Device> all = Device.all();
        st_LanSearchInfo[] found = new st_LanSearchInfo[all.size()];
        for (int i = 0; i < found.length; i++) {
            found[i] = new st_LanSearchInfo();
            found[i].UID = all.get(i).uid.getBytes(StandardCharsets.US_ASCII);
        }
        return found;
    }

    public String getdID() {
        return mDID;
    }

    public String getPassword() {
        return mPwd;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    @Override
    protected String frameLabel() {
        return mName != null && !mName.isEmpty() ? mName : super.frameLabel();
    }
}
