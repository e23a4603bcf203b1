// Stand-in for the TUTK IOTC SDK's st_LanSearchInfo: one device found by MyCamera.SearchLAN.
package com.tutk.IOTC;

public class st_LanSearchInfo {
    /** The device's uid, ASCII. */
    public byte[] UID;
}
