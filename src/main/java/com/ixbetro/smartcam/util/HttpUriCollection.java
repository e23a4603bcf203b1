/*
 * Collects the server endpoint addresses as static strings. Each one is a path added to one of
 * four base hosts, read from system properties once when the class loads. BACKEND serves login,
 * device checks and membership, warnings, notification records and settings, push tokens,
 * registration and password flows. VIDEO serves video calls and device lookup, CHAT serves the
 * chat room handlers, and BOARD serves the bulletin page. Because the bases are resolved when the
 * class is first initialised, the properties must be set before any constant here is first used.
 */
package com.ixbetro.smartcam.util;

/**
 * Server URLs
 */

public class HttpUriCollection {

    // One base per host, each from a Java system property; the defaults are the hosts named here before.
    static final String BACKEND = System.getProperty("smartcam.backend", "https://app-backend.example");
    /**
     * Video base; unlike the others it uses plain HTTP with an explicit port.
     */
    static final String VIDEO = System.getProperty("smartcam.video", "http://video-host.example:8899");
    static final String CHAT = System.getProperty("smartcam.chat", "https://chat-host.example");
    static final String BOARD = System.getProperty("smartcam.board", "http://board.example");

    /**
     * Package-private, unlike the public endpoints below, so only classes in this package can read
     * it.
     */
    static final String LOGIN_VALIDATE=BACKEND + "/FxCloud/Cloudlogin";

    /**
     * 主機驗證
     */
    public static final String DEVICE_VERIFY = BACKEND + "/FxCloud/CloudAppVerify";
    /**
     * Second verification endpoint, beside the first under the same service path.
     */
    public static final String DEVICE_VERIFY2 = BACKEND + "/FxCloud/CloudAppVerify2";

    /**
     * 設備加入與刪除
     */
    public static final String DEVICE_ADD = BACKEND + "/FxCloud/CloudAddHouseDevice";
    public static final String DEVICE_DELETE = BACKEND + "/FxCloud/CloudRemoveHouseDevice";
    public static final String DEVICE_ADD_2 = BACKEND + "/FxCloud/CloudAddHouseDevice2";
    public static final String DEVICE_DELETE_2 = BACKEND + "/FxCloud/CloudRemoveHouseDevice2";


    //APP端版本查詢
    public static final String APP_ASK_NEW_VERSION = BACKEND + "/AppSystem/VersionCheck";
    /**
     * Not final, so code elsewhere may reassign this address at runtime, unlike the other
     * endpoints.
     */
    public static String VideoCallbyClient = VIDEO + "/Fxcs/VideoCallbyClient";
    /**
     * Device lookup goes to the video host, not the backend.
     */
    public static final String SAFE_SELECT_DEVICE_IP = VIDEO + "/Fxcs/AppSelectDevice";


    /**
     * Fetches warning records; the next constant clears them.
     */
    public static final String SAFE_SELECT_WARNING = BACKEND + "/FxCloud/AppSelectWarning";

    public static final String SAFE_CLEAN_WARNING = BACKEND + "/FxCloud/AppCleanWarning";

    /**
     * Account password update, separate from the device key change done over the camera
     * connection.
     */
    public static final String PW_CHANGE = BACKEND + "/FxCloud/CloudUpdatePwd";


    public static final String NOTIFICATION_HISTORY = BACKEND + "/FxCloud/SelectCloudPushRecord";
    public static final String NOTIFICATION_HISTORY_CM = BACKEND + "/FxCloud/SelectCMRecord";


    public static final String SETTING_SELECT_PUSH_STATUS = BACKEND + "/FxCloud/SelectCloudPushStatus";  //查詢推送
    public static final String SETTING_SWITCH_NOTIFICATION = BACKEND + "/FxCloud/SwitchCloudNotification";  //修改推送


    //聊天商城
    public static final String Chat_SEND_MESSAGE = CHAT + "/ChatRoom/SendMessage.ashx";
    public static final String Chat_GET_ALLMESSAGE = CHAT + "/ChatRoom/ChatRoom.ashx";
    public static final String Chat_UpDate_MESSAGE = CHAT + "/ChatRoom/ChatRoom_UpdateMessage.ashx";


    //推播token更新
    public static final String FCM_TOKEN_UPDATA = BACKEND + "/FxCloud/CloudUpdatPushToken";
    /**
     * Same handler name as the token update above, but under the cloud path instead of FxCloud.
     */
    public static final String FCM_TOKEN_UPDATA_CLOUD = BACKEND + "/cloud/CloudUpdatPushToken";

    /**
     * Token check under the FxCircle service rather than FxCloud.
     */
    public static final String LOGIN_CHECK_TOKEN = BACKEND + "/FxCircle/AppVerifyForLiveRights";

    /**
     * 登出
     */
    public static final String LOGIN_OUT = BACKEND + "/FxCloud/Cloudlogout";


    /**
     * 註冊
     */
    //忘記密碼重送簡訊
    public static final String FORGOT_PW_RESEND = BACKEND + "/FxCloud/ForgetPwdSmsReSend";

    public static final String REGISTER_APP_ACC = BACKEND + "/FxCloud/CloudRegisterForUser";


    /**
     * Resolves to the same address as the next constant.
     */
    public static final String REGISTER_APP_SMS_CODE = BACKEND + "/FxCloud/AppOpenQRcodeSms";
    public static final String REGISTER_APP_OPEN_QRCODE = BACKEND + "/FxCloud/AppOpenQRcodeSms";
    //重送簡訊
    public static final String REGISTER_APP_SMS_REQUEST = BACKEND + "/FxCloud/RegisterSmsReSend";


    // Forgot PW
    public static final String FORGOT_PW_URI = BACKEND + "/FxCloud/CloudForgetPwd";


    /**
     * 人員區
     */
    public static final String HOUSEMEMBER_GET_LIST = BACKEND + "/FxCloud/DeviceMembersData";

    //公告欄
    public static final String BOARD_PAGE = BOARD + "/Client.aspx";

    public static final String ENGINEER_TEST_ADD_DEVICE = "";
    public static final String ENGINEER_TEST_USE_CHECK = "";




}
