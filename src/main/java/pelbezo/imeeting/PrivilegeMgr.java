/*
 * Keeps a per-user privilege bit mask in a synchronized map and answers privilege checks for the
 * current user or for any user. Writes go through setUserPrivilege, which stores the mask and then
 * has SyncMgr notify the registered window listeners on the main thread. Reads return 0 for users
 * with no stored mask. A teacher or assistant role bit from UserMgr grants every privilege without
 * looking at the mask.
 */
package pelbezo.imeeting;

import java.util.HashMap;
import java.util.Map;

/**
 * 课堂里可由老师授予学生的权限位(如 64 添加文档, 128 在文档上标注). 教师和助教拥有全部权限;
 * 学生的权限按课堂用户号保存, 变化时通过 SyncMgr 通知各窗口.
 */
public class PrivilegeMgr {
    public static final int PRIV_ADD_DOC = 64;
    public static final int PRIV_NOTE_DOC = 128;

    private static PrivilegeMgr s_Instance = null;

    private final Map<Integer, Integer> m_UserPrivs = new HashMap<>();

    public static synchronized PrivilegeMgr getInstance() {
        if (s_Instance == null)
            s_Instance = new PrivilegeMgr();
        return s_Instance;
    }

    /** 老师授予/收回某用户的权限位 */
    public void setUserPrivilege(int dwUserID, int nPrivBits) {
        // The whole mask is replaced, not OR-ed. Granting 128 to a user who holds 64 leaves only
        // 128, so callers pass the full combined mask, for example 192 for both bits.
        synchronized (m_UserPrivs) {
            m_UserPrivs.put(dwUserID, nPrivBits);
        }
        // The notification is sent after the lock is released, so listeners that read the mask
        // back do not wait on this call.
        SyncMgr.getInstance().fireOnUserPrivilegeChange(dwUserID);
    }

    public int getUserPrivilege(int dwUserID) {
        synchronized (m_UserPrivs) {
            Integer v = m_UserPrivs.get(dwUserID);
            return v == null ? 0 : v;
        }
    }

    public void clear() {
        synchronized (m_UserPrivs) {
            m_UserPrivs.clear();
        }
    }

    /** 本人是否有该权限 */
    public boolean hasTheChangeablePriv(int nPriv) {
        return hasTheChangeablePriv(MeetingMgr.myUserID(), nPriv);
    }

    public boolean hasTheChangeablePriv(int dwUserID, int nPriv) {
        short wRole = UserMgr.getInstance().getUserRole(dwUserID);
        if ((wRole & (UserMgr.ROLE_MANAGER | UserMgr.ROLE_ASSISTER)) != 0)
            return true;
        // Every bit in nPriv must be set. With a stored mask of 64, asking for 192 gives 64 !=
        // 192, so the result is false.
        return (getUserPrivilege(dwUserID) & nPriv) == nPriv;
    }

    /** 能否把自己的文档视图(翻页, 切换文档)同步给大家: 教师, 助教, 主讲人 */
    public boolean hasPrivilegeToSync() {
        return UserMgr.getInstance().isManagerOrAssister() || UserMgr.getInstance().isPresenter();
    }

    /**
     * The manager bit is tested before the assistant bit. The answer-teacher name only matches a
     * role of exactly 128, so a role of 128|2 falls through to the student name.
     */
    public String getRoleName(short wRole) {
        if ((wRole & UserMgr.ROLE_MANAGER) != 0)
            return "老师";
        if ((wRole & UserMgr.ROLE_ASSISTER) != 0)
            return "助教";
        if (wRole == UserMgr.ROLE_ANS_TEACHER)
            return "答疑老师";
        return "学生";
    }
}
