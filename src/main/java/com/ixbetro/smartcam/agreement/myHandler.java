/*
 * Decodes status frames from the device socket into an eight-slot status array and raises a local
 * notification when a slot is set. handleMessage checks the frame header, clears the matching
 * heartbeat flag in MySocketThread and hands the array to CheckStatus, which picks the first
 * nonzero slot and calls Notification. Notification builds either a call notice that opens the
 * camera grid or an alarm notice that opens the safety screen. The stop and start messages only
 * flip the static heartbeat flags shared with MySocketThread.
 */
package com.ixbetro.smartcam.agreement;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ixbetro.smartcam.R;
import com.ixbetro.smartcam.camera.CameraActivity_gridview;
import com.ixbetro.smartcam.safe.SafeActivity;
import com.ixbetro.smartcam.util.MyApplication;
import com.ixbetro.smartcam.util.ResultCode;

import java.util.Arrays;

/**
 * Turns socket frames into heartbeat flags and local notifications. SAFE_ASK_DEVICE_LOCAL carries the
 * received bytes in obj, while SAFE_STOP_ASK_DEVICE_LOCAL and SAFE_START_ASK_DEVICE_LOCAL only change heartbeat flags.
 */
class myHandler extends Handler
{
    // 處理Socket回傳的訊息
    public void handleMessage(Message msg) {
        // 第6個位元組的狀態位元遮罩
        byte andChar[] = {0x01, 0x02, 0x04, 0x08, 0x10, 0x20};
        // 第5個位元組的狀態位元遮罩
        byte InPutandChar[] = {0x40, (byte) 0x80};
        switch (msg.what) {
            case ResultCode.SAFE_ASK_DEVICE_LOCAL:
                byte[] rec_msg = (byte[]) msg.obj;
                Log.d("MySocketThread", "回傳-->" + Arrays.toString(rec_msg));
                // The length check guards the reads of indexes 5 and 6 below; a frame shorter than
                // seven bytes, or with any other three-byte header, is logged and dropped without
                // touching any flag.
                if (rec_msg.length >= 7 && rec_msg[0] == 0x53 && rec_msg[1] == 0x53 && rec_msg[2] == 0x3A) {
                    MySocketThread.heartBeat_alarm = false;
                    // Slots 0 to 5 keep the masked value of byte 6 and slots 6 and 7 the masked
                    // value of byte 5, so a slot holds the bit's weight rather than 1; for example
                    // byte 6 = 0x05 gives slots 0 and 2 the values 1 and 4. Both operands widen to
                    // int with sign extension, so when bit 7 of byte 5 is set slot 7 becomes -128,
                    // which still counts as nonzero.
                    int[] Status = {(andChar[0] & rec_msg[6]), (andChar[1] & rec_msg[6]), (andChar[2] & rec_msg[6]), (andChar[3] & rec_msg[6]), (andChar[4] & rec_msg[6]), (andChar[5] & rec_msg[6]), (InPutandChar[0] & rec_msg[5]), (InPutandChar[1] & rec_msg[5])};
                    Log.d("MySocketThread", "警報狀態" + Arrays.toString(Status));
                    CheckStatus("alarm", Status);
                } else if (rec_msg.length >= 7 && rec_msg[0] == 0x45 && rec_msg[1] == 0x53 && rec_msg[2] == 0x3A) {
                    MySocketThread.heartBeat_eHome = false;
                    int[] Status = {(andChar[0] & rec_msg[6]), (andChar[1] & rec_msg[6]), (andChar[2] & rec_msg[6]), (andChar[3] & rec_msg[6]), (andChar[4] & rec_msg[6]), (andChar[5] & rec_msg[6]), (InPutandChar[0] & rec_msg[5]), (InPutandChar[1] & rec_msg[5])};
                    Log.d("MySocketThread", "eHome狀態" + Arrays.toString(Status));
                    CheckStatus("eHome", Status);
                }
                break;
            // Marks polling as stopped and clears both per-device flags together, so both read
            // false after the stop.
            case ResultCode.SAFE_STOP_ASK_DEVICE_LOCAL:
                MySocketThread.heartBeatStatus = true;
                MySocketThread.heartBeat_eHome = false;
                MySocketThread.heartBeat_alarm = false;
                Log.d("MySocketThread", "無外網-輪詢計時器Cancel");
                break;
            // Only the shared status flag changes here; the two per-device flags keep whatever
            // value they had.
            case ResultCode.SAFE_START_ASK_DEVICE_LOCAL:
                MySocketThread.heartBeatStatus = false;
                break;
            default:
                break;
        }
    }

    /**
     * Scans the slots in order and notifies on the first nonzero one, returning right after, so a
     * frame raises at most one notification however many bits are set, and an all-zero frame
     * raises none. A type other than alarm or eHome does nothing.
     */
    private void CheckStatus(String type, int[] Status) {
        int num = 0;
        switch (type) {
            case "alarm":
                for (int s : Status) {
                    num++;
                    if (s != 0) {
                        Log.d("警報狀態", "第" + num + "個\t值" + s);
                        MySocketThread.heartBeat_alarm = false;
                        Notification(type, Status);
                        return;
                    }
                }
                break;
            case "eHome":
                for (int s : Status) {
                    if (s != 0) {
                        Log.d("eHome狀態", "第1個\t值" + s);
                        MySocketThread.heartBeat_eHome = false;
                        Notification(type, Status);
                        return;
                    }
                }
                break;
        }
    }

    /**
     * The whole status array goes into the extras under local_Device_Status whichever slot
     * triggered the call, so the opened screen can read every bit.
     */
    public void Notification(String type, int[] Status) {
        Bundle bundle = new Bundle();
        bundle.putIntArray("local_Device_Status", Status);
        String title = "";
        switch (type) {
            case "eHome":
                String call = "";
                // Slot 0 takes precedence over slot 1; when only other slots are set neither
                // branch runs, and call and title keep their initial values.
                if (Status[0] != 0) {
                    call = "DOORCALL";
                    title = "訪客通知";
                } else if (Status[1] != 0) {
                    call = "MANAGERCALL";
                    title = "管理室通知";
                }
                // 點擊Intent
                Intent ring_intent = new Intent(MyApplication.getContext(), CameraActivity_gridview.class);
                ring_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ring_intent.putExtras(bundle); //Bundle傳遞資料
                ring_intent.putExtra("HOME", call); // Local Notification
                ring_intent.putExtra("NET_TYPE", "local"); // Local Notification
                // Request code 0 with FLAG_CANCEL_CURRENT cancels any earlier pending intent that
                // matches this one and makes a new one, so the extras from the latest frame are
                // the ones delivered.
                PendingIntent pendingIntent = PendingIntent.getActivity(MyApplication.getContext(), 0, ring_intent, PendingIntent.FLAG_CANCEL_CURRENT);

                //音效
                Uri alertSound = Uri.parse("android.resource://" + MyApplication.getContext().getPackageName() + "/" + R.raw.call);
                //震動
                long[] pattern = {400, 600, 500, 400};

                // In the vibration pattern the first value is a delay and the rest alternate on
                // and off, so it waits 400 ms, vibrates 600 ms, pauses 500 ms and vibrates 400 ms.
                Notification.Builder RingNoti = new Notification.Builder(MyApplication.getContext());
                // setColor, setCategory and setVisibility exist only from Lollipop onward, so
                // older systems get just the small icon.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    RingNoti.setSmallIcon(R.drawable.ic_launcher)
                            .setLargeIcon(BitmapFactory.decodeResource(MyApplication.getContext().getResources(), R.drawable.ic_launcher))
                            .setColor(Color.argb(0, 0, 98, 191))
                            .setCategory(Notification.CATEGORY_CALL)
                            .setVisibility(Notification.VISIBILITY_PUBLIC);
                } else {
                    RingNoti.setSmallIcon(R.drawable.ic_launcher);
                }
                RingNoti.setContentTitle(title)
                        .setContentText("點擊接聽通話")
                        .setPriority(Notification.PRIORITY_MAX)
                        .setVibrate(pattern)
                        .setLights(255, 0, 0)
                        .setSound(alertSound)
                        .setAutoCancel(true);
                // The fixed id 10 means a newer call notification replaces one still showing
                // instead of stacking.
                RingNoti.setContentIntent(pendingIntent);
                ((NotificationManager) MyApplication.getContext().getSystemService(MyApplication.getContext().NOTIFICATION_SERVICE))
                        .notify(10, RingNoti.build());
                break;
            case "alarm":
                Intent safe_intent = new Intent(MyApplication.getContext(), SafeActivity.class);
                safe_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                safe_intent.putExtras(bundle); //Bundle傳遞資料
                safe_intent.putExtra("NET_TYPE", "local");
                PendingIntent alarm_pendingIntent = PendingIntent.getActivity(MyApplication.getContext(), 0, safe_intent, PendingIntent.FLAG_CANCEL_CURRENT);
                //音效
                Uri alarmSound = Uri.parse("android.resource://" + MyApplication.getContext().getPackageName() + "/" + R.raw.alarm);
                //震動
                long[] alarmPattern = {400, 600, 500, 400};

                Notification.Builder alarmNoti = new Notification.Builder(MyApplication.getContext());
                // background color
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    alarmNoti.setSmallIcon(R.drawable.ic_launcher)
                            .setLargeIcon(BitmapFactory.decodeResource(MyApplication.getContext().getResources(), R.drawable.ic_launcher))
                            .setColor(Color.argb(0, 0, 98, 191))
                            .setCategory(Notification.CATEGORY_CALL)
                            .setVisibility(Notification.VISIBILITY_PUBLIC);
                } else {
                    alarmNoti.setSmallIcon(R.drawable.ic_launcher);
                }
                // Posted under id 9, apart from the call's id 10, so an alarm and a call can show
                // at once while repeated alarms replace each other.
                alarmNoti.setContentTitle("警報通知")
                        .setContentText("點擊確認警報")
                        .setPriority(Notification.PRIORITY_MAX)
                        .setVibrate(alarmPattern)
                        .setLights(255, 0, 0)
                        .setSound(alarmSound)
                        .setContentIntent(alarm_pendingIntent)
                        .setAutoCancel(true);
                ((NotificationManager) MyApplication.getContext().getSystemService(MyApplication.getContext().NOTIFICATION_SERVICE))
                        .notify(9, alarmNoti.build());
                break;
        }

    }
}
