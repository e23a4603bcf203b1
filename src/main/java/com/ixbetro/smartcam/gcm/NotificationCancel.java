package com.ixbetro.smartcam.gcm;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

/**
 * Activity that clears the call notification (LocalNotification, id 1) as soon as it is created.
 */
public class NotificationCancel extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NotificationManager notificationManager = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(1);
        System.out.println("exce + NotificationCancel");
        finish();
    }
}
