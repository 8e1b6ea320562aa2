package pelbezo.chat;

import pelbezo.common.VPUtils;

/**
 * 课堂聊天: 聊天图片, 语音消息, 敏感词表在本地的存放目录.
 * (收发聊天, 权限判断和聊天界面的接口尚待补全.)
 */
public class ChatMgr {

    /** 敏感词表下载到本地的文件名 */
    public static final String kChatFilterFileLocalName = "ChatFilter.txt";

    private static ChatMgr s_Instance = null;

    private ChatMgr() {
    }

    public static synchronized ChatMgr getInstance() {
        if (s_Instance == null) {
            s_Instance = new ChatMgr();
        }
        return s_Instance;
    }

    /** 拍照/选图待上传的临时图片目录 */
    public static String getChatImgDir() {
        return VPUtils.getVPLocalDir("Image");
    }

    /** 从网盘下载的聊天图片目录 */
    public static String getImgDir() {
        return VPUtils.getVPLocalDir("Image/ChatPicture");
    }

    /** 语音消息目录 */
    public static String getVmgDir() {
        return VPUtils.getVPLocalDir("VoiceMsg");
    }

    /** 敏感词表目录 */
    public static String getChatFilterDir() {
        return VPUtils.getVPLocalDir("ChatFilter");
    }
}
