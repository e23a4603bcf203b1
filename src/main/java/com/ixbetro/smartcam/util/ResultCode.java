/*
 * Holds the what codes that handlers such as MyHandler_main_grid_wh switch on, grouped by feature:
 * dialogs, account data, camera calls, switches, settings, voice, history, control events, safety
 * alarms and socket results. The constants are compile-time values, so a case label using one is
 * copied into the switching class, and a changed value needs those classes rebuilt.
 */
package com.ixbetro.smartcam.util;

public class ResultCode {
    /**
     * Codes declared short must stay at or below 0x7FFF, or the literal needs a cast to compile;
     * the largest short code here is 0xb6.
     */
    public final static short DELAY_DIALOG_OPEN = 0xb5;
    public final static short DELAY_DIALOG_CLOSE = 0xb6;

    public final static short ASK_DATA_GET_OK = 0xa3;
    public final static short ASK_DATA_GET_NG = 0xa4;
    public final static short ASK_DATA_GET_UPDATE_OK = 0xa5;
    public final static short ASK_DATA_GET_UPDATE_NG = 0xa6;
    public final static short BACK_TO_LIST = 0xac;
    public final static short CHANGE_KEY_PW_OK = 0xad;
    public final static short CHANGE_KEY_PW_NG = 0xae;

    public final static short CAMERA_CALL_FCM_DOOR_CALL = 0xaf;
    public final static short CAMERA_CALL_FCM_MANAGER_CALL = 0xb0;
    public final static short CAMERA_CALL_FCM_CM_MANAGER_CALL = 0xb1;
    public final static short CAMERA_CALL_FCM_CHANGE_DOOR_CALL = 0xb2;
    public final static short CAMERA_CALL_FCM_CHANGE_MANAGER_CALL = 0xb3;
    public final static short CAMERA_CALL_FCM_CHANGE_CM_MANAGER_CALL = 0xb4;

    /**
     * Codes declared byte must stay at or below 0x7F, since 0x80 is 128 and does not fit a signed
     * byte without a cast; the byte codes here run from 0x01 to 0x7b.
     */
    public final static byte CHANGE_SWITCH_3 = 0x1e;
    public final static byte CHANGE_SWITCH_4 = 0x1f;
    public final static byte CHANGE_SWITCH_5 = 0x20;
    public final static byte CHANGE_SWITCH_6 = 0x21;
    public final static byte CHANGE_SWITCH_SAVEPOWER = 0x22;
    public final static byte CHANGE_SWITCH_ALARM = 0x23;

    public final static short SETTING_ASK_UID = 0x87;
    public final static short SETTING_ASK_UID_OK = 0x88;
    public final static short SETTING_ASK_UID_NG = 0x89;
    public final static short SETTING_DEVICE_PAIR = 0x8a;

    /**
     * Voice codes occupy 0x65 to 0x6d and the camera codes start at 0x6e, so the two groups adjoin
     * with no spare value between them.
     */
    public final static byte VOICE_RECORD = 0x65;
    public final static byte VOICE_LEARN_OK = 0x66;
    public final static byte VOICE_LEARN_NG = 0x67;
    public final static byte VOICE_LISTEN_OK = 0x68;
    public final static byte VOICE_LISTEN_NG = 0x69;
    public final static byte VOICE_LISTEN_NULL = 0x6a;
    public final static byte VOICE_CHECK = 0x6b;
    public final static byte VOICE_CLEAR_OK = 0x6c;
    public final static byte VOICE_CLEAR_NG = 0x6d;

    public final static short SETTING_NOTIFICATION_OK = 0x83;
    public final static short SETTING_NOTIFICATION_NG = 0x84;
    public final static short HISTORY_ASK = 0x96;
    public final static short HISTORY_OK = 0x97;
    public final static short HISTORY_NG = 0x98;
    public final static short HISTORY_UPDATE_OK = 0x99;
    public final static short HISTORY_UPDATE_NG = 0x9a;
    public final static short HISTORY_NODATA = 0x9b;
    public final static short HISTORY_ERROR = 0x9c;
    public final static short HISTORY_NOMEMBER = 0x9d;


    public final static byte CALL_STATUS_ASK = 0x7b;
    public final static byte CALL_STATUS_Busy = 0x7a;
    public static final short MANAGER_CALL_ASK = 0x8c;
    public static final short MANAGER_CALL_BUSY = 0x8d;


    public final static short CONTROL_EVENT_DEVICE_LIST = 0xa0;
    public final static short CONTROL_EVENT_DEVICE_INSERT = 0xa1;
    public final static short CONTROL_EVENT_DEVICE_DELETE = 0xa2;


    public final static byte SAFE_ASK_ALARM = 0x14;
    public final static byte SAFE_CLEAR_ALARM = 0x15;
    public final static byte SAFE_SETTING = 0x16;
    public final static byte SAFE_ASK_DEVICE_LOCAL = 0x1b;
    public final static byte SAFE_STOP_ASK_DEVICE_LOCAL = 0x1c;
    public final static byte SAFE_START_ASK_DEVICE_LOCAL = 0x1d;
    public final static byte SAFE_ALARM_GREEN = 0x17;

    public final static byte CAMERA_GETDATA = 0x78;
    public final static byte CAMERA_STARTSPEAK = 0x6f;
    public final static byte CAMERA_STOPSPEAK = 0x6e;
    public final static byte CAMERA_EXIT = 0x70;
    public final static byte CAMERA_TIMEOUT = 0x71;
    public final static byte CAMERA_RECONNECTION = 0x77;
    public final static byte CAMERA_CALL_FCM = 0x73;
    public final static byte CAMERA_CALL_FCM_CHANGE = 0x74;
    public final static byte CAMERA_CONNECTION = 0x75;
    public final static byte CAMERA_DISCONNECTION = 0x76;
    public final static byte CAMERA_CHANGEDEVICE = 0x79;

    public final static byte CHANGE_PW_OK = 0x08;
    public final static byte CHANGE_PW_WRONG = 0x09;
    public final static byte CHANGE_PW_NG = 0x0A;
    /**
     * The four socket results take 0x0b to 0x0e in order, and MyHandler_main_grid_wh has a case
     * for each of them.
     */
    public final static byte SEND_OK = 0x0b;
    public final static byte SEND_RECIEVE = 0x0c;
    public final static byte SEND_FAILED = 0x0d;
    public final static byte SEND_TIMEOUT = 0x0e;
    /**
     * These login codes are package-private, unlike the public codes above. They are visible only
     * inside com.ixbetro.smartcam.util.
     */
    static final byte LOGIN_SUCCESS = 0x01;
    static final byte LOGIN_FAIL = 0x02;
    static final byte LOGIN_SPACE = 0x03;
    static final byte LOGIN_EXCETION = 0x04;
    static final byte UPDATE_COOKIES = 0x05;
    static final byte LOGIN_LOGGED = 0x06;
    public static final short CONTROL_EVENT_SMS_CODE = 0xaa;
    public static final short CONTROL_EVENT_SMS_RES = 0xab;
    /**
     * 0x00a4, 0x00a5 and 0x00a6 equal ASK_DATA_GET_NG, ASK_DATA_GET_UPDATE_OK and
     * ASK_DATA_GET_UPDATE_NG, so one switch cannot list a code and its twin as separate cases, and
     * a handler reading what alone cannot tell them apart.
     */
    public static final short CONTROL_EVENT_APP_OPENCODE_RES = 0x00a4;
    public static final short CONTROL_EVENT_APP_REGISTER_RES = 0x00a5;
    public static final short CONTROL_EVENT_APP_DEVICE_RES = 0x00a6;

}
