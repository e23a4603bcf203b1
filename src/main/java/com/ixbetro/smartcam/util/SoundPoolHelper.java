package com.ixbetro.smartcam.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.RingtoneManager;
import android.media.SoundPool;
import android.net.Uri;
import android.util.Log;

/**
 * Loads short sounds into a SoundPool: the system's default sound of the chosen ringtone type and
 * the app's own raw sounds. Each setter returns this for chaining.
 */
public class SoundPoolHelper {
    private static final String TAG = "SoundPoolHelper";
    private final SoundPool soundPool;
    private int ringtoneType = RingtoneManager.TYPE_NOTIFICATION;

    public SoundPoolHelper(int maxStream, int streamType) {
        soundPool = new SoundPool(maxStream, streamType, 0);
    }

    public SoundPoolHelper setRingtoneType(int ringtoneType) {
        this.ringtoneType = ringtoneType;
        return this;
    }

    /**
     * Loads the system's default sound of the ringtone type; a device without one loads nothing.
     */
    public SoundPoolHelper loadDefault(Context context) {
        Uri uri = RingtoneManager.getActualDefaultRingtoneUri(context, ringtoneType);
        if (uri == null)
            return this;
        try (AssetFileDescriptor afd = context.getContentResolver().openAssetFileDescriptor(uri, "r")) {
            if (afd != null)
                soundPool.load(afd, 1);
        } catch (Exception e) {
            Log.d(TAG, "loadDefault: " + e);
        }
        return this;
    }

    public SoundPoolHelper load(Context context, String name, int resId) {
        soundPool.load(context, resId, 1);
        return this;
    }
}
