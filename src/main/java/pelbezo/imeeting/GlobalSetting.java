/*
 * Holds per-class settings in one lazily created singleton whose public fields other code writes
 * directly. myInit resets the class fields to blank values and the mode to remote education. The
 * two mode checks compare m_nMeetingMode with the mode constants.
 */
package pelbezo.imeeting;

/**
 * 一节课内的全局设置: 课堂名称, 课堂模式, 文档/礼物/短信服务地址等.
 * 进入课堂(或点播)前由 myInit 清空, 再由登录结果和课堂服务器的信息填入.
 */
public class GlobalSetting {

    /** 课堂模式: 普通大课 */
    public static final int MEETING_MODE_NORMAL = 0;
    /** 课堂模式: 远程教育(教师可发起随堂测验) */
    public static final int MEETING_MODE_REMOTE_EDUCATION = 1;
    /** 课堂模式: 一对一辅导 */
    public static final int MEETING_MODE_ONE_TO_ONE = 2;

    private static GlobalSetting s_Instance = null;

    /**
     * MainActivity uses this as the title bar text when its Intent gives no meeting name.
     */
    public String m_strMeetingName = "";
    public String m_strDocURL = "";
    public String m_strGiftURL = "";
    public String m_strGiftToken = "";
    public String m_strSMSTempletURL = "";
    /** 课程评价页的地址(课程设置) */
    public String m_strEvaluateURL = "";
    /** 代理分配方式, 登录课堂服务器时作为 PAT 上报 */
    public int m_nProxyAllocType = 0;
    /**
     * Defaults to remote education, the same value that myInit restores.
     */
    public int m_nMeetingMode = MEETING_MODE_REMOTE_EDUCATION;

    /** SD 卡上有调试用的 Login.txt / urllogin.txt */
    public boolean m_bHasLoginDotTXTFile = false;
    public boolean m_bHasUrlLoginDotTXTFile = false;

    private GlobalSetting() {
    }

    public static synchronized GlobalSetting getInstance() {
        if (s_Instance == null) {
            s_Instance = new GlobalSetting();
        }
        return s_Instance;
    }

    /**
     * The two debug-file flags keep their values across a reset.
     */
    public void myInit() {
        m_strMeetingName = "";
        m_strDocURL = "";
        m_strGiftURL = "";
        m_strGiftToken = "";
        m_strSMSTempletURL = "";
        m_strEvaluateURL = "";
        m_nProxyAllocType = 0;
        m_nMeetingMode = MEETING_MODE_REMOTE_EDUCATION;
    }

    /**
     * Only an exact match with the one-to-one constant counts; any unknown mode value makes both
     * checks false.
     */
    public boolean isOneToOneMode() {
        return m_nMeetingMode == MEETING_MODE_ONE_TO_ONE;
    }

    public boolean isRemoteEducationMode() {
        return m_nMeetingMode == MEETING_MODE_REMOTE_EDUCATION;
    }
}
