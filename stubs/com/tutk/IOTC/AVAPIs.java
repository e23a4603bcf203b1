// Stand-in for the TUTK IOTC SDK's AVAPIs: avSendIOCtrl hands an IOCtrl to the stand-in camera whose
// channel holds that avIndex (see Camera), in order with that camera's other work.
package com.tutk.IOTC;

import java.util.Arrays;

public class AVAPIs {

    /** Queues the first len bytes of buf for the camera on avIndex; returns 0 (an unused avIndex drops it). */
    public static int avSendIOCtrl(int avIndex, int ioType, byte[] buf, int len) {
        Camera.sendByAvIndex(avIndex, ioType, Arrays.copyOf(buf, Math.max(0, Math.min(len, buf.length))));
        return 0;
    }
}
