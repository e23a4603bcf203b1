/*
 * Holds the tag, the three message codes, a socket field and an open-alert string, the same as the
 * activity's, with no methods that use them.
 */
package com.ixbetro.smartcam.agreement;

import java.net.Socket;

public class Command {
    private static final String TAG = "agreement";
    private static final int SEND_OK=1;
    private static final int SEND_RECIEVE=2;
    private static final int SEND_FAILED=3;


    Socket socket=null;

    String alertOpenNow="";//已经被打开的报警输出
}
