/*
 * Loads the RTP2MP4 native library when the class initializes and exposes handle calls:
 * createHandle opens one for a path and frame size, addFrame passes frames with type, time and key
 * flag, and closeHandle closes it.
 */
package com.garlafen.util;

import android.util.Log;

public class RTP2MP4
{
    private static String TAG = RTP2MP4.class.getSimpleName();

    static {
        try
        {
            System.loadLibrary("RTP2MP4");
            Log.d(TAG, "RTP2MP4 初始化");
        }
        catch (UnsatisfiedLinkError e)
        {
            System.out.println("loadLibrary(H264Android)," + e.getMessage());
        }
    }

    public static native int addFrame(byte[] frame, int size, int datatype, int time, int key);

    /**
     * 創建句柄
     */
    public static native int createHandle(String path, int width, int height);

    /**
     * 關閉句柄
     */
    public static native int closeHandle();
}
