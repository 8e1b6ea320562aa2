/*
 * Constants shared by the chat SDK: broadcast action names, log and file names, file extensions,
 * image path suffixes, prompt texts and page sizes. They are compile-time constants, so Java
 * copies their values into the classes that use them, and those classes must be rebuilt after a
 * value changes.
 */
package com.selmelia.jyt.sdk.common;

public class Constants {

    // 通知栏ID
    public final static int         NOTIFICATION_WEIXIN_ID = 1314312973;
    public static final String      LOGOUT_ERROR           = "error.out";
    public static final String      LOGOUT_DEBUG           = "debug.out";
    // App内部广播
    public static final String      FINISH_ACTIVITY        = "com.net.quatenex.netstudy.netstudy_v5_mobile_appfinish.activity";

    public static final String      ORDER_FINISH_ACTIVITY  = "com.net.quatenex.netstudy.netstudy_v5_mobile_apporder.finish.activity";

    /**
     * Ten items per page; chat paging uses its own size of 20 in JYT_CHAT_PAGE_SIZE.
     */
    public static final int         PAGE_SIZE              = 10;

    public static final String      YUN_RESP_LOG           = "yunResp.log";

    public static final String      SOCKET_RESP_LOG        = "socketResp.log";

    public static final String      LOG_FILE               = "log.txt";

    public static final String      NEW_MSG                = "new_msg";
    public static final String      NEW_MSG_SOUND          = "new_msg_sound";
    public static final String      NEW_MSG_SHAKE          = "new_msg_shake";

    // 广播常量
    public final static String      GO_BACK_BROADCAST      = "com.net.quatenex.netstudy.netstudy_v5_mobile_appgo_back_broadcast";

    /**
     * The trailing colon is part of the value, so any text built from it follows directly after
     * the colon.
     */
    public static final String      CHAT_NOTICE            = "chat_notice:";

    public final static String      IMAGE_SMALL_POSTFIX    = "_small";

    /**
     * Intent key
     */
    public static final String      PUSH_INTENT_KEY        = "push";

    /**
     * Extensions are stored without a leading dot, so the dot has to be added when a file name is
     * built.
     */
    public static final String      VOICE_EXT              = "amr";

    public static final String      VOICE_MP3_EXT          = "mp3";

    public static final String      TEMP_IMAGE_EXT         = "tmp";

    public static final String      SHOT_IMAGE_EXT         = "jpg";

    /**
     * The size suffixes start with a slash; each has a _NO_TYPE twin without ".jpg" for building
     * paths with no extension.
     */
    public static final String      IMAGE_EXT_S            = "/s.jpg";

    public static final String      IMAGE_EXT_S_NO_TYPE    = "/s";

    public static final String      IMAGE_EXT_M            = "/m.jpg";

    public static final String      IMAGE_EXT_M_NO_TYPE    = "/m";

    public static final String      IMAGE_EXT_L            = "/l.jpg";

    public static final String      IMAGE_EXT_L_NO_TYPE    = "/l";

    public static final String      DOWNLOAD_IMAGE_EXT     = "jpg";

    public static final String      MORE_NUM               = "99+";

    /**
     * Starts and ends with a slash, so it can sit between a base and a file name without extra
     * separators.
     */
    public static final String      CLOUD_CHAT_UPLOAD      = "/upload/chat/";

    public static final String      COMMON_UPDATE_TIP      = "当前版本过低，请升级到最新版本";

    /**
     * Tip texts shown when camera, microphone or file read/write permission is missing.
     */
    public static final String      NO_TAKE_PHOTO_PERMISSION_TIP   = "没有相机权限，无法正常使用拍照";
    public static final String      NO_SCAN_PERMISSION_TIP         = "没有相机权限，无法正常使用扫一扫";
    public static final String      NO_VOICE_PERMISSION_TIP        = "没有麦克风权限，无法正常使用录音";
    public static final String      NO_ALBUM_PERMISSION_TIP        = "没有文件读写权限，无法正常使用相册";

    /**
     * Twenty items per chat page, twice PAGE_SIZE.
     */
    public final static int         JYT_CHAT_PAGE_SIZE     = 20;

    public static final String      UPDATE_SOCKET_CONNECT_STATUS = "com.net.quatenex.netstudy.netstudy_v5_mobile_appupdate_socket_connect_status";

    public static final String ACTION_CHAT_COMMON_TRANSACTION = "com.net.quatenex.netstudy.netstudy_v5_mobile_appaction_chat_common_transaction";

    public static final String ACTION_CHAT_SETTING_COMMON_TRANSACTION = "com.net.quatenex.netstudy.netstudy_v5_mobile_appaction_chat_setting_common_transaction";

    public static final String CHANNEL_ID = "msgNotice";
    public static final String CHANNEL_NAME = "消息通知";

    public static final String ACTION_NEW_WEIXIN_MESSAGE_CHAT = "com.net.quatenex.netstudy.netstudy_v5_mobile_appaction.new.weixin.message.chat";

    public static final String CHAT_CATEGORY_REFRESH = "com.net.quatenex.netstudy.netstudy_v5_mobile_appchat_category_refresh";

    /** 禁言群刷新 */
    public static final String ACTION_FORBIDDEN_GROUP_REFLASH = "com.net.quatenex.netstudy.netstudy_v5_mobile_appaction_forbidden_group_reflash";
}
