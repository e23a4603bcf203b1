// Stand-in for the TUTK IOTC SDK's MediaCodecMonitor: the same stand-in picture as Monitor.
package com.tutk.IOTC;

import android.content.Context;
import android.util.AttributeSet;

public class MediaCodecMonitor extends Monitor {

    public MediaCodecMonitor(Context context) {
        super(context);
    }

    public MediaCodecMonitor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
