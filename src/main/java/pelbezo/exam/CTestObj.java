/*
 * Network object for a classroom exercise that holds its status, questions, allowed answer changes
 * and one answer sheet per student, and reports changes to an ICTestEvent listener. Remote calls
 * arrive in onFunction, where the function code selects a status change or a new answer sheet. A
 * local sheet can be sent out with the same code through DocComm. The answer list is guarded by
 * the object's monitor, and the listener is called outside it.
 */
package pelbezo.exam;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import pelbezo.common.VPLog;
import pelbezo.docview.DocComm;
import pelbezo.netobj.NetObject;
import pelbezo.netobj.VPByteStream;
import pelbezo.netobj.VPByteStreamImpl;

/**
 * 课堂练习(服务器上的类名 CCTestObj): 状态(0 未开始, 1 进行中, 2 已结束), 题目, 允许改答案的次数, 各学生的答卷.
 * 远端调用: 1 设状态, 2 加一份答卷.
 */
public class CTestObj extends NetObject {
    public static final int FUNC_SET_STATUS = 1;
    public static final int FUNC_ADD_USERANSWER = 2;

    private byte m_bStatus = 0;
    public CCQuestion m_Question = new CCQuestion();
    private int m_iChangeAnsTimes = 0;
    private final List<CUserAnswer> m_UserAnswers = new ArrayList<CUserAnswer>();
    /**
     * Optional listener; while it is null, changes are applied without notice.
     */
    private ICTestEvent m_pEvent = null;

    public CTestObj() {
        super("CCTestObj");
    }

    public void setEventCallback(ICTestEvent event) {
        m_pEvent = event;
    }

    public byte getStatus() {
        return m_bStatus;
    }

    public CCQuestion getQuestion() {
        return m_Question;
    }

    /**
     * Synchronized so a lookup never runs while another thread replaces the list.
     */
    public synchronized CUserAnswer getUserAnswer(long ullWebUserID) {
        for (CUserAnswer ans : m_UserAnswers) {
            if (ans.m_WebUserID == ullWebUserID)
                return ans;
        }
        return null;
    }

    /** 该学生某题的答案; 没有时为 null */
    public COneQuestion getUserOneAnswer(long ullWebUserID, short questionId) {
        // Returns the student's entry for that question ID, the first match if IDs repeat.
        CUserAnswer ans = getUserAnswer(ullWebUserID);
        if (ans == null)
            return null;
        for (COneQuestion q : ans.m_ItemList) {
            if (q.questionId == questionId)
                return q;
        }
        return null;
    }

    /** 加一份答卷(同一学生的旧答卷被替换); bSendToNet 时经远端调用交给服务器 */
    public void addUserAnswer(CUserAnswer ans, boolean bSendToNet, int nReserved) {
        // Lookup, removal and add share one lock, so two sheets from the same student cannot both
        // stay in the list.
        synchronized (this) {
            CUserAnswer old = getUserAnswer(ans.m_WebUserID);
            if (old != null)
                m_UserAnswers.remove(old);
            m_UserAnswers.add(ans);
        }
        // The listener runs outside the lock and before any send, so it fires even when the send
        // fails.
        if (m_pEvent != null)
            m_pEvent.onCTestAddUserAnswer(ans);
        // Without a network client the sheet stays local only.
        if (!bSendToNet || getNetObjClient() == null)
            return;
        try {
            VPByteStreamImpl bs = new VPByteStreamImpl(new ByteArrayOutputStream());
            // The payload is the function code byte followed by the encoded sheet.
            bs.writeByte(FUNC_ADD_USERANSWER);
            ans.encode(bs);
            // 和文档的远端调用同一条路(用户数据通道的网络对象事件)
            DocComm.getInstance().sendDocFunction(getNetClassID(), bs.toByteArray());
        } catch (IOException e) {
            // A failed send is only logged, and the sheet stays in the local list.
            VPLog.logE("addUserAnswer send failed: %s", e.toString());
        }
    }

    @Override
    protected void onFunction(int nFunc, VPByteStream stream) throws IOException {
        switch (nFunc) {
            case FUNC_SET_STATUS:
                m_bStatus = stream.readByte();
                if (m_pEvent != null)
                    m_pEvent.onCTestSetStatus(m_bStatus);
                break;
            case FUNC_ADD_USERANSWER: {
                CUserAnswer ans = new CUserAnswer();
                ans.decode(stream);
                // Passing false keeps a sheet received from the network from being sent back out.
                addUserAnswer(ans, false, 0);
                break;
            }
            // Unknown codes are ignored without reading the stream.
            default:
                break;
        }
    }

    @Override
    public void decode(VPByteStream stream) throws IOException {
        // The order is status, question, change count, sheet count as a short, then the sheets,
        // and encode writes the same order.
        m_bStatus = stream.readByte();
        m_Question.decode(stream);
        m_iChangeAnsTimes = stream.readInt();
        int n = stream.readShort();
        // The list is rebuilt under the lock and replaces all earlier sheets; the listener is not
        // notified.
        synchronized (this) {
            m_UserAnswers.clear();
            for (int i = 0; i < n; i++) {
                CUserAnswer ans = new CUserAnswer();
                ans.decode(stream);
                m_UserAnswers.add(ans);
            }
        }
    }

    @Override
    public void encode(VPByteStream stream) throws IOException {
        stream.writeByte(m_bStatus);
        m_Question.encode(stream);
        stream.writeInt(m_iChangeAnsTimes);
        // The count and the sheets are written under the lock, so the count matches the sheets
        // that follow.
        synchronized (this) {
            stream.writeShort(m_UserAnswers.size());
            for (CUserAnswer ans : m_UserAnswers)
                ans.encode(stream);
        }
    }
}
