/*
 * Process-wide singleton holding the question table by id, the ids this user marked as "same
 * question", and the submit flag. The table and marks are guarded by the instance lock; the flag
 * is not. sendQuesPdu builds an AskQuestionPDU from the user's web id and nickname and forwards it
 * through the current room.
 */
package pelbezo.chat;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import pelbezo.imeeting.IMainActivity;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.iMeetingApp;
import pelbezo.imeeting.viewcontroller.DocViewController;
import pelbezo.mtmgr.PDU.AskQuestionInfo;
import pelbezo.mtmgr.PDU.AskQuestionPDU;

/**
 * 课堂提问: 问题表(按问题号), 学生能否提问, 我同问过的问题; 提问的操作发给课堂服务器.
 */
public class AskQuestionMgr {
    private static AskQuestionMgr s_Instance = null;

    /**
     * LinkedHashMap keeps first-insertion order; re-adding an id replaces its info but keeps its
     * place.
     */
    private final Map<Integer, AskQuestionInfo> m_Questions = new LinkedHashMap<Integer, AskQuestionInfo>();
    /** 我点过"同问"的问题 */
    private final Set<Integer> m_AboutSet = new HashSet<Integer>();
    private boolean m_bAllowSubmitQuestion = true;

    public static synchronized AskQuestionMgr getInstance() {
        if (s_Instance == null)
            s_Instance = new AskQuestionMgr();
        return s_Instance;
    }

    public boolean isAllowSubmitQuestion() {
        return m_bAllowSubmitQuestion;
    }

    public void setAllowSubmitQuestion(boolean bAllow) {
        m_bAllowSubmitQuestion = bAllow;
    }

    public synchronized void addQuestion(AskQuestionInfo info) {
        m_Questions.put(info.m_dwQuesID, info);
    }

    public synchronized AskQuestionInfo getQsInfoByID(int nQuesID) {
        return m_Questions.get(nQuesID);
    }

    public AskQuestionInfo getAskQuestionInfo(int nQuesID) {
        return getQsInfoByID(nQuesID);
    }

    public synchronized int getTotalQuestionCount() {
        return m_Questions.size();
    }

    /** 我是否同问过 */
    public synchronized boolean getOneAskQsAboutStatus(int nQuesID) {
        return m_AboutSet.contains(nQuesID);
    }

    /** 同问记录: bRemove 时去掉(问题删了), bAdd 时记上 */
    public synchronized void dealAskQsAboutMap(int nQuesID, boolean bRemove, boolean bAdd) {
        // bRemove drops the question from the table as well as the mark; with both flags set, the
        // question is removed but its id stays marked.
        if (bRemove) {
            m_AboutSet.remove(nQuesID);
            m_Questions.remove(nQuesID);
        }
        if (bAdd)
            m_AboutSet.add(nQuesID);
    }

    /** 发一个提问操作(见 AskQuestionPDU) */
    public boolean sendQuesPdu(int nType, int nQuesID, String strText, byte bState) {
        // With no room, nothing is sent and false is returned.
        if (MeetingMgr.getInstance().m_Room == null)
            return false;
        AskQuestionPDU pdu = new AskQuestionPDU();
        pdu.bType = (byte) nType;
        pdu.Info.m_dwQuesID = nQuesID;
        pdu.Info.m_QuesWebID = MeetingMgr.myWebUserID();
        pdu.Info.m_szNickName = MeetingMgr.myNickName();
        // A null text is sent as an empty string.
        pdu.Info.m_szQuestion = strText == null ? "" : strText;
        pdu.Info.m_bState = bState;
        return MeetingMgr.getInstance().m_Room.forwardByCommand(pdu, 0, true);
    }

    /** 文档区(老师解答时在文档上显示正在解答的问题) */
    public DocViewController getDocViewController() {
        IMainActivity act = iMeetingApp.getInstance().getIMainActivity();
        // null when no main activity is registered.
        return act == null ? null : act.getDocViewController();
    }
}
