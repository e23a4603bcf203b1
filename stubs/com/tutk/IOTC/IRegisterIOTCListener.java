// Stand-in for the TUTK IOTC SDK's IRegisterIOTCListener: the callbacks a Camera (stand-in) makes,
// all on the stand-in's one background thread.
package com.tutk.IOTC;

import android.graphics.Bitmap;

public interface IRegisterIOTCListener {

    void receiveFrameData(Camera camera, int avChannel, Bitmap bmp);

    void receiveFrameDataForMediaCodec(Camera camera, int avChannel, byte[] buf, int length, int pFrmNo,
                                       byte[] pFrmTimeStamp, boolean isIframe, int codecId);

    void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int onlineNm,
                          int frameCount, int incompleteFrameCount);

    /** 2 connected, 8 failed (unknown uid). */
    void receiveSessionInfo(Camera camera, int resultCode);

    /** 2 connected, 5 wrong key. */
    void receiveChannelInfo(Camera camera, int avChannel, int resultCode);

    void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data);

    void receiveFrameData2(Camera camera, int avChannel, AVFrame avFrame);
}
