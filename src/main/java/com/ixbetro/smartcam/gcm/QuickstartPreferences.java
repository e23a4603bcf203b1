/*
 * Holds the SharedPreferences key strings shared by the push-registration classes. Each value
 * equals its constant's name, except the first two, which are camelCase. REGISTRATION_COMPLETE
 * also serves as a local broadcast action.
 */
package com.ixbetro.smartcam.gcm;

/**
 * Constants for SharedPreferences
 *
 */
public class QuickstartPreferences {

    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
    /**
     * RegistrationIntentService uses this string as the action of its local completion broadcast,
     * not as a preference key.
     */
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String DEVICE_TOKEN = "DEVICE_TOKEN";
    public static final String USER_ID = "USER_ID";
    public static final String HOUSE_ID = "HOUSE_ID";
    /**
     * MyInstanceIDListenerService uploads the push token only when the value stored under this key
     * is longer than six characters.
     */
    public static final String USER_TOKEN = "USER_TOKEN";
    public static final String DEVICE_LAMP = "DEVICE_LAMP";
    public static final String DEVICE_SELECT = "DEVICE_SELECT";
    public static final String RTC_FROM = "RTC_FROM";
    public static final String DEVICE_ID = "DEVICE_ID";
    public static final String VISIT_SOUND = "VISIT_SOUND";
    public static final String NETWORK_TYPE = "NETWORK_TYPE";
    public static final String NETWORK_DEVICE_IP = "NETWORK_DEVICE_IP";
    public static final String DEVICE_TYPE = "DEVICE_TYPE";
    public static final String DEVICE_EHOME = "DEVICE_EHOME";
    public static final String DEVICE_EHOME_STATUS = "DEVICE_EHOME_STATUS";
    public static final String DEVICE_VERSION_CODE = "DEVICE_VERSION_CODE";
    public static final String MAIN_PIC = "MAIN_PIC";

}
