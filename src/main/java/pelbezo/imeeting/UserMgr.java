/*
 * Holds the classroom user table keyed by in-room user ID in join order, together with the
 * presenter, the host and the head count reported by the server. All of it is guarded by the
 * instance monitor. Most lookups pass IDs through self(), which maps 0 to MeetingMgr.myUserID(),
 * so 0 means the local user; isUserOnline and isMobileUser use the ID as given. Role checks fall
 * back to MeetingMgr's own role when the local user is not yet listed. Entries are updated in
 * place and returned by reference, so callers share the live UserInfoData objects.
 */
package pelbezo.imeeting;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 课堂用户表: 按课堂用户号保存每个用户的网站用户号, 昵称, 角色, 在线与音视频状态,
 * 以及主讲人和主持人. 由课堂服务器的用户通知更新.
 * 角色: 2 学生, 4 教师(管理者), 8 助教, 128 答疑老师.
 */
public class UserMgr {

    public static final short ROLE_ATTENDEE = 2;
    public static final short ROLE_MANAGER = 4;
    public static final short ROLE_ASSISTER = 8;
    public static final short ROLE_ANS_TEACHER = 128;

    public enum UserMediaState {
        STATE_UNKNOWN,
        /** 没有设备 */
        STATE_UNINSTALLED,
        /** 有设备, 未打开/不允许 */
        STATE_DISABLED,
        /** 正在使用 */
        STATE_ENABLED,
    }

    public static class UserInfoData {
        public int m_dwUserID;
        public long m_ullWebUserID;
        public String m_NickName = "";
        public short m_wRole = ROLE_ATTENDEE;
        public boolean m_bOnline = true;
        public boolean m_bMobile = false;
        public UserMediaState m_AudioState = UserMediaState.STATE_UNKNOWN;
        public UserMediaState m_VideoState = UserMediaState.STATE_UNKNOWN;
    }

    private static UserMgr s_Instance = null;

    /**
     * The LinkedHashMap keeps join order, so getAllUsers lists users in the order they were first
     * added. Re-adding an existing ID does not move it.
     */
    private final Map<Integer, UserInfoData> m_Users = new LinkedHashMap<Integer, UserInfoData>();
    private int m_dwPresenterUserID = 0;
    private int m_dwHostUserID = 0;
    /** 服务器报的课堂人数(含未列出的旁听者), 0 为没报 */
    private int m_nServerUserCount = 0;

    private UserMgr() {
    }

    public static synchronized UserMgr getInstance() {
        if (s_Instance == null) {
            s_Instance = new UserMgr();
        }
        return s_Instance;
    }

    /** 加入或更新一个用户 */
    public synchronized UserInfoData addUser(int dwUserID, long ullWebUserID, String strNickName, short wRole) {
        UserInfoData data = m_Users.get(dwUserID);
        if (data == null) {
            data = new UserInfoData();
            data.m_dwUserID = dwUserID;
            m_Users.put(dwUserID, data);
        }
        data.m_ullWebUserID = ullWebUserID;
        data.m_NickName = strNickName == null ? "" : strNickName;
        data.m_wRole = wRole;
        data.m_bOnline = true;
        // The first manager added becomes host only while no host is set. If users 7 and then 9
        // both join with role 4, the host stays 7.
        if ((wRole & ROLE_MANAGER) != 0 && m_dwHostUserID == 0) {
            m_dwHostUserID = dwUserID;
        }
        return data;
    }

    /** 用户离开课堂 */
    public synchronized void setUserOffline(int dwUserID) {
        UserInfoData data = m_Users.get(dwUserID);
        if (data != null) {
            data.m_bOnline = false;
        }
    }

    public synchronized void removeAllUsers() {
        m_Users.clear();
        m_dwPresenterUserID = 0;
        m_dwHostUserID = 0;
        // The host is reset to 0 here, so the next manager added after this becomes host.
        m_nServerUserCount = 0;
    }

    private static int self(int dwUserID) {
        // Maps the ID 0 to the local user's ID; any other ID passes through unchanged.
        return dwUserID == 0 ? MeetingMgr.myUserID() : dwUserID;
    }

    /** dwUserID 为 0 时为本人 */
    public synchronized UserInfoData getUserDataByID(int dwUserID) {
        return m_Users.get(self(dwUserID));
    }

    public synchronized List<UserInfoData> getAllUsers() {
        return new ArrayList<UserInfoData>(m_Users.values());
    }

    public synchronized short getUserRole(int dwUserID) {
        UserInfoData data = m_Users.get(self(dwUserID));
        if (data == null) {
            // An unknown local user falls back to MeetingMgr.myRole(), so role checks work before
            // the user's own entry arrives. Any other unknown ID returns 0, which means no role
            // bits.
            return dwUserID == 0 || dwUserID == MeetingMgr.myUserID() ? MeetingMgr.myRole() : 0;
        }
        return data.m_wRole;
    }

    /** 本人是否有该角色位 */
    public boolean userHaveRole(short wRole) {
        // This is a bit test, so role 12 (4|8) counts as both manager and assistant.
        return (getUserRole(0) & wRole) != 0;
    }

    public boolean isManager() {
        return userHaveRole(ROLE_MANAGER);
    }

    public boolean isManagerOrAssister() {
        return userHaveRole(ROLE_MANAGER) || userHaveRole(ROLE_ASSISTER);
    }

    public boolean isAttendee() {
        // Anyone without the manager or assistant bit counts as an attendee, including role 128
        // and role 0.
        return !isManagerOrAssister();
    }

    public boolean isAnsTeacher(int dwUserID) {
        // The comparison is exact, so 128 combined with any other bit returns false.
        return getUserRole(dwUserID) == ROLE_ANS_TEACHER;
    }

    public synchronized void setPresenterUserID(int dwUserID) {
        m_dwPresenterUserID = dwUserID;
    }

    public synchronized int getPresenterUserID() {
        return m_dwPresenterUserID;
    }

    public boolean isPresenter() {
        return isPresenter(MeetingMgr.myUserID());
    }

    public synchronized boolean isPresenter(int dwUserID) {
        // 0 never matches. With no presenter set, isPresenter(0) is false rather than true.
        return dwUserID != 0 && dwUserID == m_dwPresenterUserID;
    }

    public synchronized void setHostUserID(int dwUserID) {
        m_dwHostUserID = dwUserID;
    }

    public synchronized int getHostUserID() {
        return m_dwHostUserID;
    }

    public synchronized boolean isHost(int dwUserID) {
        return dwUserID != 0 && dwUserID == m_dwHostUserID;
    }

    public synchronized boolean isUserOnline(int dwUserID) {
        // The ID is used as given here; 0 is not mapped to the local user.
        UserInfoData data = m_Users.get(dwUserID);
        return data != null && data.m_bOnline;
    }

    public synchronized boolean isMobileUser(int dwUserID) {
        UserInfoData data = m_Users.get(dwUserID);
        return data != null && data.m_bMobile;
    }

    public synchronized void setAudioState(int dwUserID, UserMediaState state) {
        UserInfoData data = m_Users.get(self(dwUserID));
        if (data != null) {
            data.m_AudioState = state;
        }
    }

    public synchronized UserMediaState getAudioState(int dwUserID) {
        UserInfoData data = m_Users.get(self(dwUserID));
        return data == null ? UserMediaState.STATE_UNKNOWN : data.m_AudioState;
    }

    public synchronized void setVideoState(int dwUserID, UserMediaState state) {
        UserInfoData data = m_Users.get(self(dwUserID));
        if (data != null) {
            data.m_VideoState = state;
        }
    }

    public synchronized UserMediaState getVideoState(int dwUserID) {
        UserInfoData data = m_Users.get(self(dwUserID));
        return data == null ? UserMediaState.STATE_UNKNOWN : data.m_VideoState;
    }

    public synchronized void setServerUserCount(int nCount) {
        m_nServerUserCount = nCount;
    }

    /** 显示的课堂人数: 服务器报的人数, 没报时为在线人数 */
    public synchronized int getServerUserCountForShow() {
        // A positive server count wins. 0 or a negative count falls back to counting online
        // entries: 5 users with 2 offline show 3.
        if (m_nServerUserCount > 0) {
            return m_nServerUserCount;
        }
        int n = 0;
        for (UserInfoData data : m_Users.values()) {
            if (data.m_bOnline) n++;
        }
        return n;
    }

    public synchronized String getUserNickNameByUserID(int dwUserID) {
        UserInfoData data = m_Users.get(self(dwUserID));
        return data == null ? "" : data.m_NickName;
    }

    public synchronized int getUserIDByWebUserID(long ullWebUserID) {
        // A linear scan in join order; if two entries share a web ID, the first one wins. 0 is
        // returned when there is no match.
        for (UserInfoData data : m_Users.values()) {
            if (data.m_ullWebUserID == ullWebUserID) {
                return data.m_dwUserID;
            }
        }
        return 0;
    }

    public synchronized long getWebUserIDByUserID(int dwUserID) {
        UserInfoData data = m_Users.get(self(dwUserID));
        return data == null ? 0 : data.m_ullWebUserID;
    }

    public synchronized String getUserNickNameByWebUserID(long ullWebUserID) {
        int dwUserID = getUserIDByWebUserID(ullWebUserID);
        // 0 is checked first because getUserNickNameByUserID(0) would return the local user's own
        // nickname.
        return dwUserID == 0 ? "" : getUserNickNameByUserID(dwUserID);
    }

    public String getUserNickNameByWebID(long ullWebUserID) {
        return getUserNickNameByWebUserID(ullWebUserID);
    }
}
