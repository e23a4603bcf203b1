package com.ixbetro.smartcam.agreement;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * A preferences file of its own, apart from the default preferences (which keep the same keys in
 * plain text). Values are stored Base64-encoded; this is an encoding, not encryption.
 */
public class SharedPreferencesHelper {
    private static final String FILE_NAME = "encryp_prefs";
    private final SharedPreferences sp;

    public SharedPreferencesHelper(Context context) {
        sp = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public void putEncrypString(String key, String value) {
        String encoded = value == null ? null
                : Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        sp.edit().putString(key, encoded).apply();
    }
}
