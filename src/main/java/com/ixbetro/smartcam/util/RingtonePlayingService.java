/*
 * Plays one ringtone, whose URI arrives as the "ringtone-uri" string extra, while the service
 * runs, and stops it in onDestroy.
 */
package com.ixbetro.smartcam.util;

import android.app.Service;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.IBinder;

public class RingtonePlayingService extends Service {
    private Ringtone ringtone;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Uri uri = Uri.parse(intent.getExtras().getString("ringtone-uri"));

        // 取得系統通知
        ringtone = RingtoneManager.getRingtone(this, uri);
        // 播放
        ringtone.play();

        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // 停止播放
        ringtone.stop();
    }
}
