/*
 * Loads the ADPCMAndroid native library when the class initializes and exposes its audio encoder:
 * Encode takes a PCM buffer and length and writes into out, and ResetEncoder resets the encoder.
 */
package com.garlafen.util;

import android.util.Log;

public class EncADPCM
{
    private static String TAG = EncADPCM.class.getSimpleName();

    static {
        try
        {
            System.loadLibrary("ADPCMAndroid");
            Log.d(TAG, "ADPCMAndroid 初始化");
        }
        catch (UnsatisfiedLinkError e)
        {
            System.out.println("loadLibrary(ADPCMAndroid)," + e.getMessage());
        }
    }

    /**
     * 音频编码
     */
    public static native int Encode(byte[] PCMBuffer, int length, byte[] out);

    /**
     * 重置音频编码器
     */
    public static native int ResetEncoder();
}
