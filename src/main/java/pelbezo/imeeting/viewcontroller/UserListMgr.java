/*
 * Keeps one shared list of online student ids and polls the user table once a second on the main
 * looper. The list is updated in place. startTimer refreshes at once and schedules m_Tick. Each
 * tick calls onTimer, which refreshes and, only on a change, tells the list view controller and
 * the teacher activity to redraw; the view controller's own timer hook runs on every tick.
 * stopTimer cancels the loop and clears the list and the remembered presenter and host, so the
 * first refresh after a restart reports a change whenever a student is online.
 */
package pelbezo.imeeting.viewcontroller;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import pelbezo.imeeting.UserListTeacherActivity;
import pelbezo.imeeting.UserMgr;

/**
 * 学员列表的数据: 在线的学生(不含主讲人和主持人, 他们由列表页单独放在最前), 按进入顺序.
 * 定时(每秒)检查用户表, 有变化时通知学员列表页(列表, 主讲人和主持人两行, 人数)和教师的学员列表窗口(列表, 标题)刷新,
 * 每次都驱动学员列表页的计时器(麦克风闪烁).
 */
public class UserListMgr {
    private static UserListMgr s_Instance = null;
    private static final long TIMER_MS = 1000;

    private final List<Integer> m_UserList = new ArrayList<Integer>();
    private UserListViewController m_VC = null;
    private UserListTeacherActivity m_Act = null;
    private final Handler m_Handler = new Handler(Looper.getMainLooper());
    private boolean m_bTimerRunning = false;
    private int m_dwLastPresenter = 0;
    private int m_dwLastHost = 0;

    private final Runnable m_Tick = new Runnable() {
        @Override
        public void run() {
            // A tick is re-posted only after onTimer and only while the flag is set, so clearing
            // the flag ends the loop.
            if (!m_bTimerRunning)
                return;
            onTimer();
            m_Handler.postDelayed(this, TIMER_MS);
        }
    };

    public static synchronized UserListMgr getInstance() {
        if (s_Instance == null)
            s_Instance = new UserListMgr();
        return s_Instance;
    }

    public void setVC(UserListViewController vc) {
        m_VC = vc;
    }

    public void setAct(UserListTeacherActivity act) {
        m_Act = act;
    }

    /** 重新取在线学生; 学生, 主讲人或主持人有变化返回 true */
    public boolean refreshUserList() {
        int presenter = UserMgr.getInstance().getPresenterUserID();
        int host = UserMgr.getInstance().getHostUserID();
        List<Integer> list = new ArrayList<Integer>();
        for (UserMgr.UserInfoData u : UserMgr.getInstance().getAllUsers()) {
            if (!u.m_bOnline || u.m_dwUserID == presenter || u.m_dwUserID == host)
                continue;
            list.add(u.m_dwUserID);
        }
        // The new list is built outside the lock and compared with the held list element by
        // element in order, so a reorder alone counts as a change. Presenter and host ids are
        // compared too, because the list page shows them in separate rows.
        synchronized (m_UserList) {
            if (list.equals(m_UserList) && presenter == m_dwLastPresenter && host == m_dwLastHost)
                return false;
            m_dwLastPresenter = presenter;
            m_dwLastHost = host;
            m_UserList.clear();
            m_UserList.addAll(list);
            return true;
        }
    }

    /** 在线学生的课堂用户号(同一个表, 刷新时原地更新) */
    public List<Integer> getUserListArray() {
        return m_UserList;
    }

    /** 开始(或重新开始)计时 */
    public void startTimer() {
        // Removing first keeps a restart from leaving two ticks queued, which would poll twice a
        // second.
        m_Handler.removeCallbacks(m_Tick);
        m_bTimerRunning = true;
        refreshUserList();
        m_Handler.postDelayed(m_Tick, TIMER_MS);
    }

    /** 离开课堂: 停止计时, 清掉上一堂课的学生和主讲人, 主持人 */
    public void stopTimer() {
        m_bTimerRunning = false;
        m_Handler.removeCallbacks(m_Tick);
        synchronized (m_UserList) {
            m_UserList.clear();
            m_dwLastPresenter = 0;
            m_dwLastHost = 0;
        }
    }

    private void onTimer() {
        boolean bChanged = refreshUserList();
        if (m_VC != null) {
            if (bChanged) {
                m_VC.notifyDataSetChanged(true);
                m_VC.setTopBlock();
                m_VC.updateOnlineCount();
            }
            m_VC.onTimer();
        }
        if (m_Act != null && bChanged) {
            m_Act.notifyDataSetChanged(true);
            m_Act.updateTitle();
        }
    }
}
