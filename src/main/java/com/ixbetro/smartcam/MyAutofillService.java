/*
 * A Service that offers no binding: onBind always returns null.
 */
package com.ixbetro.smartcam;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class MyAutofillService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
