package com.ixbetro.smartcam.gcm;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

/**
 * Activity that clears the notification posted with id 0 as soon as it is created.
 */
public class NotificationCancel extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NotificationManager locationnotification = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);
        locationnotification.cancel(0);
        System.out.println("exce + NotificationCancel");
        this.onResume();
    }
}
