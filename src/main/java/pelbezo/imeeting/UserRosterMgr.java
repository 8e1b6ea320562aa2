/*
 * Stores the expected roster keyed by web user ID in insertion order, under the instance monitor.
 * Each add builds a fresh entry and turns null strings into "". getAllUser fills a set supplied by
 * the caller, and the static helpers read the class and school from an entry that may be null.
 */
package pelbezo.imeeting;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * 课堂花名册: 本课应到的学生(按网站用户号), 带班级和学校, 用于用户列表的显示和到课统计.
 */
public class UserRosterMgr {

    public static class UserRosterInfo {
        public long m_ullWebUserID;
        public String m_NickName = "";
        public String m_strClass = "";
        public String m_strSchool = "";
    }

    private static UserRosterMgr s_Instance = null;

    private final Map<Long, UserRosterInfo> m_Roster = new LinkedHashMap<Long, UserRosterInfo>();

    private UserRosterMgr() {
    }

    public static synchronized UserRosterMgr getInstance() {
        if (s_Instance == null) {
            s_Instance = new UserRosterMgr();
        }
        return s_Instance;
    }

    /**
     * Adding the same web ID again replaces the whole entry. The key keeps its original position
     * in iteration order.
     */
    public synchronized void addUser(long ullWebUserID, String strNickName, String strClass, String strSchool) {
        UserRosterInfo info = new UserRosterInfo();
        info.m_ullWebUserID = ullWebUserID;
        info.m_NickName = strNickName == null ? "" : strNickName;
        info.m_strClass = strClass == null ? "" : strClass;
        info.m_strSchool = strSchool == null ? "" : strSchool;
        m_Roster.put(ullWebUserID, info);
    }

    public synchronized void clear() {
        m_Roster.clear();
    }

    /** 把花名册里全部网站用户号加入 set */
    public synchronized void getAllUser(Set<Long> set) {
        // Adds to the caller's set instead of replacing it, so the IDs can be merged with others.
        // The set must not be null.
        set.addAll(m_Roster.keySet());
    }

    public synchronized UserRosterInfo getUserInfoByWebID(long ullWebUserID) {
        return m_Roster.get(ullWebUserID);
    }

    /**
     * A null entry gives "", so a user missing from the roster shows blank class and school.
     */
    public static String getStuClassByInfo(UserRosterInfo info) {
        return info == null ? "" : info.m_strClass;
    }

    public static String getStuSchoolByInfo(UserRosterInfo info) {
        return info == null ? "" : info.m_strSchool;
    }
}
