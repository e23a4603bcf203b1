package com.ixbetro.smartcam.util;

/**
 * Server URLs
 */

public class HttpUriCollection {

    static final String LOGIN_VALIDATE="https://app-backend.example/FxCloud/Cloudlogin";

    /**
     * 主機驗證
     */
    public static final String DEVICE_VERIFY = "https://app-backend.example/FxCloud/CloudAppVerify";
    public static final String DEVICE_VERIFY2 = "https://app-backend.example/FxCloud/CloudAppVerify2";

    /**
     * 設備加入與刪除
     */
    public static final String DEVICE_ADD = "https://app-backend.example/FxCloud/CloudAddHouseDevice";
    public static final String DEVICE_DELETE = "https://app-backend.example/FxCloud/CloudRemoveHouseDevice";
    public static final String DEVICE_ADD_2 = "https://app-backend.example/FxCloud/CloudAddHouseDevice2";
    public static final String DEVICE_DELETE_2 = "https://app-backend.example/FxCloud/CloudRemoveHouseDevice2";


    //APP端版本查詢
    public static final String APP_ASK_NEW_VERSION = "https://app-backend.example/AppSystem/VersionCheck";
    public static String VideoCallbyClient = "http://video-host.example:8899/Fxcs/VideoCallbyClient";
    public static final String SAFE_SELECT_DEVICE_IP = "http://video-host.example:8899/Fxcs/AppSelectDevice";


    public static final String SAFE_SELECT_WARNING = "https://app-backend.example/FxCloud/AppSelectWarning";

    public static final String SAFE_CLEAN_WARNING = "https://app-backend.example/FxCloud/AppCleanWarning";

    public static final String PW_CHANGE = "https://app-backend.example/FxCloud/CloudUpdatePwd";


    public static final String NOTIFICATION_HISTORY = "https://app-backend.example/FxCloud/SelectCloudPushRecord";
    public static final String NOTIFICATION_HISTORY_CM = "https://app-backend.example/FxCloud/SelectCMRecord";


    public static final String SETTING_SELECT_PUSH_STATUS = "https://app-backend.example/FxCloud/SelectCloudPushStatus";  //查詢推送
    public static final String SETTING_SWITCH_NOTIFICATION = "https://app-backend.example/FxCloud/SwitchCloudNotification";  //修改推送


    //聊天商城
    public static final String Chat_SEND_MESSAGE = "http://chat-host.example/ChatRoom/SendMessage.ashx";
    public static final String Chat_GET_ALLMESSAGE = "http://chat-host.example/ChatRoom/ChatRoom.ashx";
    public static final String Chat_UpDate_MESSAGE = "http://chat-host.example/ChatRoom/ChatRoom_UpdateMessage.ashx";


    //推播token更新
    public static final String FCM_TOKEN_UPDATA = "https://app-backend.example/FxCloud/CloudUpdatPushToken";

    public static final String LOGIN_CHECK_TOKEN = "https://app-backend.example/FxCircle/AppVerifyForLiveRights";

    /**
     * 登出
     */
    public static final String LOGIN_OUT = "https://app-backend.example/FxCloud/Cloudlogout";


    /**
     * 註冊
     */
    //忘記密碼重送簡訊
    public static final String FORGOT_PW_RESEND = "https://app-backend.example/FxCloud/ForgetPwdSmsReSend";

    public static final String REGISTER_APP_ACC = "https://app-backend.example/FxCloud/CloudRegisterForUser";


    public static final String REGISTER_APP_SMS_CODE = "https://app-backend.example/FxCloud/AppOpenQRcodeSms";
    public static final String REGISTER_APP_OPEN_QRCODE = "https://app-backend.example/FxCloud/AppOpenQRcodeSms";
    //重送簡訊
    public static final String REGISTER_APP_SMS_REQUEST = "https://app-backend.example/FxCloud/RegisterSmsReSend";


    // Forgot PW
    public static final String FORGOT_PW_URI = "https://app-backend.example/FxCloud/CloudForgetPwd";


    /**
     * 人員區
     */
    public static final String HOUSEMEMBER_GET_LIST = "https://app-backend.example/FxCloud/DeviceMembersData";

    public static final String ENGINEER_TEST_ADD_DEVICE = "";
    public static final String ENGINEER_TEST_USE_CHECK = "";




}
