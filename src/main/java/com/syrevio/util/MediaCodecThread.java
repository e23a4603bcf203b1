/*
 * Queues H.264 frames in a synchronized list and feeds them, one per 20 ms tick, to a
 * MediaCodecUtil on an inner decode thread. Frames reach the queue two ways: EventBus video events
 * delivered on the main thread, and this thread's run loop. That loop reads the public undecoded
 * buffer and queues it when a start code followed by an accepted header byte is found. The
 * constructor starts the decode thread and registers for events, so both are live before start()
 * is called. The volatile isFinish flag ends the read loop, and the decoder then drains what is
 * left before exiting.
 */
package com.syrevio.util;

import android.util.Log;

import com.ixbetro.smartcam.event.Event;
import com.tutk.P2PCam264.MyCamera;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MediaCodecThread extends Thread {
    /**
     * Written and read on several threads; volatile so a stop set on one thread is seen by the
     * other loops' conditions.
     */
    private volatile boolean isFinish = false;
    private static String TAG = MediaCodecThread.class.getSimpleName();
    private MediaCodecUtil util; //解碼
    private final MyCamera camera;
    /**
     * Shared by the main thread (onEvent), the read loop and DecodeThread; the synchronized
     * wrapper makes each single add, get or remove atomic, and taking from index 0 keeps arrival
     * order.
     */
    private List<byte[]> frameList;
    private static final int FRAME_MAX_LEN = 300 * 1024;//一個最大禎空間
    private static final int FRAME_MIN_LEN = 20;//一個最小禎長度
    private static final int MAX_FRAME_SIZE = 30;//最大禎數量
    private static final int PRE_FRAME_TIME = 1000 / 50;//20ms一禎
    public byte[] undecoded; //未解碼的byte
    private String path;

    public MediaCodecThread(MediaCodecUtil mediaCodecUtil, MyCamera camera) {
        this.util = mediaCodecUtil;
        this.camera = camera;
        frameList = Collections.synchronizedList(new ArrayList<>());
        new DecodeThread().start();
        EventBus.getDefault().register(this);  //註冊事件
        Log.e(TAG, "MediaCodecThread start");
    }

    /**
     * 在一組byte数组中，根据传进来的起点和结束查找h264头部
     *
     * @param src   原数据
     * @param start 开始点
     * @param end   结束点
     * @return 头部所在的位置，找不到时返回-1
     */
    private int findHead(byte[] src, int start, int end) {
        int i;
        // Stops at end - 4 because isHead reads up to offset + 4; for a 10-byte buffer (end 9) the
        // last offset tried is 5, whose header byte is index 9.
        for (i = start; i <= end - 4; i++) {
            if (isHead(src, i)) break;
        }
        // A loop that never breaks leaves i past end - 4, as does a start already beyond it, so
        // both map to -1.
        if (i > end - 4) i = -1;
        Log.e(TAG, "findHead i=" + i);
        return i;
    }

    /**
     * 判断是否是頭類型
     */
    private boolean isHead(byte[] data, int offset) {
        boolean result = false;
        // 00 00 00 01 x
        if (data[offset] == 0x00 && data[offset + 1] == 0x00
                && data[offset + 2] == 0x00 && data[offset + 3] == 0x01
                && isVideoFrameHeadType(data[offset + 4])) {
            result = true;
        }
        // 00 00 01 x
        if (data[offset] == 0x00 && data[offset + 1] == 0x00
                && data[offset + 2] == 0x01 && isVideoFrameHeadType(data[offset + 3])) {
            result = true;
        }
        Log.e(TAG, "isHead =" + result);
        return result;
    }

    @Override
    public void run() {
        super.run();
        int total = 0;
        try {
            byte[] buffer;
            while (!isFinish) {
                Log.e(TAG, "讀取byte[]-->" + Arrays.toString(undecoded));
                // A null or empty undecoded buffer sets isFinish and ends the read loop. The
                // decode thread keeps going until the queue is empty.
                if ((buffer = undecoded) != null && buffer.length > 0) {
                    total+= buffer.length;
                    // Running byte count across iterations; when it reaches 300 KiB that buffer is
                    // skipped and the count restarts, so with 100 KiB buffers every third one is
                    // dropped.
                    if (total >= FRAME_MAX_LEN) {
                       total= 0;
                        continue;
                    }
                    int head = findHead(buffer, 0, buffer.length - 1);
                    if (head >= 0 && isHead(buffer, head)) {
                        addFrame(buffer);
                    }

                } else {
                    isFinish = true;
                }

            }
        } catch (Exception e) {
            stopThread();
            e.printStackTrace();
        }

    }


    private void onFrame(byte[] buf, int offset, int length) {
        Log.e(TAG, "onFrame--> " + Arrays.toString(buf));
        // A decoder exception stops the pipeline via stopThread instead of propagating, so the
        // decode loop afterwards only drains frames already queued.
        if (util != null){
            try {
                util.onFrame(buf, offset, length);
            } catch (Exception e) {
                try {
                    stopThread();
                    e.printStackTrace();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        } else {
            Log.e(TAG, "mediaCodecUtil is NULL");
        }
    }

    /**
     * 睡眠
     */
    private void sleepThread(long start, long end) {
        // Pads each decode iteration to 20 ms: one taking 5 ms sleeps 15 ms, one taking 20 ms or
        // more does not sleep.
        long time = PRE_FRAME_TIME - (end - start);
        if (time > 0) {
            try {
                Thread.sleep(time);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 將未解碼的幀添加到緩衝區
     */
    private void addFrame(byte[] frame) throws InterruptedException {
        frameList.add(frame);
        // The frame is added first; past 30 queued frames the calling thread then pauses 2 s so
        // the decoder can catch up.
        if (frameList.size() > MAX_FRAME_SIZE) {
            Thread.sleep(2000);
        }
    }

    /**
     * 停止緩衝
     */
    public void stopThread() {
        // Interrupts neither thread: the read loop exits at its next check and the decoder only
        // after the queue is empty.
        isFinish = true;
        //取消事件
        EventBus.getDefault().unregister(this);
    }


    /**
     * 接收事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Event.VideoEvent videoEvent) {
        // Runs on the main thread and queues the body without the queue-size pause that addFrame
        // applies.
        frameList.add(videoEvent.body);
    }

    /**
     * 判斷是否是視頻幀
     */
    private boolean isVideoFrameHeadType(byte head) {
        // Only these five byte values after a start code count as a head; any other byte means no
        // head at that offset.
        return head == 0x65 || head == 0x61 || head == 0x41
                || head == 0x67 || head == 0x68;
    }

    /**
     * 解碼线程
     */
    private class DecodeThread extends Thread {
        @Override
        public void run() {
            super.run();
            // Continues after isFinish is set until the queue is empty, so frames queued before a
            // stop are still decoded.
            while (!isFinish || frameList.size() > 0) {
                long startTime = System.currentTimeMillis();
                if (frameList != null && frameList.size() > 0) {


                    try {
                        /**
                         *   從偏移 0 開始輸出整幀
                         */
                        onFrame(frameList.get(0), 0, frameList.get(0).length);
                    } catch (Exception e) {
                        stopThread();
                        e.printStackTrace();
                    }

                    Log.d(TAG, "DecodeThread-> onFrame");
                    // Removed after onFrame returns whether decoding succeeded or not, so a
                    // failing frame is not retried.
                    frameList.remove(0);
                }
                long endTime = System.currentTimeMillis();
                sleepThread(startTime, endTime);
            }
        }
    }
}
