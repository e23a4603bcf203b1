/*
 * Holds the names of preference files and keys shared by the camera screens, plus one integer key.
 * Nothing here is computed. Changing a value points readers and writers at different storage, so
 * data saved by earlier runs would no longer be found.
 */
package com.ixbetro.smartcam.camera;

public class Const {
    //登入
    public static final String Login_data = "Login";
    public static final String WebView_Cookies = "WebView_Cookies";

    //監視機存取
    public static final String Camera_data = "Cmaera";
    /**
     * These three equal the literal keys that CameraData reads and writes in the Camera_data file,
     * so they must stay "name", "uid" and "pwd" for both to reach the same entries.
     */
    public static final String Camera_KEY_NAME = "name";
    public static final String Camera_KEY_UID = "uid";
    public static final String Camera_KEY_PWD = "pwd";
    /**
     * MyHandler_setting stores the paired device ID under this key in the default shared
     * preferences, not in the Camera_data file.
     */
    public static final String Device_ID = "DEVICE_ID";

    public static final String EHOME_SETTING_1="EHOME_SETTING_1";
    public static final String EHOME_SETTING_2="EHOME_SETTING_2";
    public static final String EHOME_SETTING_3="EHOME_SETTING_3";
    public static final String EHOME_SETTING_4="EHOME_SETTING_4";
    public static final String EHOME_SETTING_5="EHOME_SETTING_5";
    public static final String EHOME_SETTING_6="EHOME_SETTING_6";

    //推播通知

    public static final int Notification_device_KEY = 0;

    //安全警示設定

    public static final String SAFE_ALERT_1="SAFE_ALERT_1";
    public static final String SAFE_ALERT_2="SAFE_ALERT_2";
    public static final String SAFE_ALERT_3="SAFE_ALERT_3";
    public static final String SAFE_ALERT_4="SAFE_ALERT_4";
    public static final String SAFE_ALERT_5="SAFE_ALERT_5";
    public static final String SAFE_ALERT_6="SAFE_ALERT_6";
    public static final String SAFE_ALERT_7="SAFE_ALERT_7";
    public static final String SAFE_ALERT_8="SAFE_ALERT_8";
}
