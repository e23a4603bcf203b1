/*
 * Persists one camera's name, uid and password in a private preferences file and reads them back
 * into a static map. saveData writes through the settings handle that onCreate sets, so onCreate
 * must run first; readData opens the file itself on each call.
 */
package com.ixbetro.smartcam.camera;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class CameraData extends Activity {
    private String name, uid, pwd;
    private SharedPreferences settings;
    /**
     * Static and shared by every instance: each readData call overwrites the same three keys and
     * returns this one map, so a caller holding it sees later reads.
     */
    public static Map<String, String> camera_map = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = getSharedPreferences(Const.Camera_data, MODE_PRIVATE);
    }

    // 讀取資料
    public Map<String, String> readData() {
        SharedPreferences sharePrefs = getSharedPreferences(Const.Camera_data,
                MODE_PRIVATE);
        // A key that was never saved reads back as the empty string, not null.
        camera_map.put("name", sharePrefs.getString("name", ""));
        camera_map.put("uid", sharePrefs.getString("uid", ""));
        camera_map.put("pwd", sharePrefs.getString("pwd", ""));
        return camera_map;
    }

    // 儲存資料
    public void saveData( String mname, String muid, String mpwd) {

        SharedPreferences.Editor editor = settings.edit();
        editor.putString("name", mname);
        editor.putString("uid", muid);
        editor.putString("pwd", mpwd);
        // apply returns at once and writes to disk in the background; later reads in this process
        // already see the new values.
        editor.apply();
    }
}
