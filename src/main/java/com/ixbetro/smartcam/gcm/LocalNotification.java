/*
 * Builds and posts one high-priority call-status notification whose text depends on the input type
 * string, using a custom sound from the app's raw resources.
 */
package com.ixbetro.smartcam.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;

import com.ixbetro.smartcam.R;
import com.ixbetro.smartcam.util.MyApplication;

import java.util.Calendar;

public class LocalNotification {
    public void createNotification(String inputType) {
        Context context = MyApplication.getContext();
        String title = "通話通知";
        String message = "";
        // Only "RTCMissCall" and "RTCTimeOut" set text; any other value leaves the message empty,
        // and a null inputType makes the string switch throw NullPointerException.
        switch (inputType) {
            case "RTCMissCall":
                message = "管理室未接來電";
                break;
            case "RTCTimeOut":
                message = "管理端撥號無響應";
                break;
        }
        // The sound is addressed through an android.resource URI built from the package name and
        // the raw resource id.
        Uri sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.messages);
        Notification.Builder notification = new Notification.Builder(context);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Calendar cal = Calendar.getInstance();
        // KITKAT_WATCH is API 20, so this branch runs on API 21 and up, where setColor,
        // setCategory and setVisibility exist.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH)
        {
            notification.setSmallIcon(R.drawable.disconnect)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),R.drawable.ic_launcher))
                    .setColor(Color.argb(0,255,0,0))
                    .setCategory(Notification.CATEGORY_MESSAGE)
                    .setVisibility(Notification.VISIBILITY_PUBLIC);
        }
        else{
            notification.setSmallIcon(R.drawable.ic_launcher);
        }
        notification.setContentTitle(title)
                .setContentText(message)
                .setPriority(Notification.PRIORITY_MAX)
                .setLights(255, 0, 0)
                .setSound(sound)
                .setAutoCancel(true)
                .setShowWhen(true)
                .setOnlyAlertOnce(true)
                .setWhen(cal.getTimeInMillis());
        // The fixed id 1 makes each new call notification replace the previous one; it is the same
        // id that NotificationCancel clears.
        manager.notify(1, notification.build());
    }
}
