// Stand-in for the TUTK IOTC SDK's AVFrame: one received video frame (the stand-in sends none).
package com.tutk.IOTC;

public class AVFrame {
    public byte[] frmData;
}
