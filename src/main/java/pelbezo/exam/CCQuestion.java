/*
 * Holds an exercise's time window and its list of questions with their standard answers, and reads
 * or writes them in the order start time, end time, question list.
 */
package pelbezo.exam;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import pelbezo.netobj.VPByteStream;

/**
 * 练习的题目: 开始和结束时刻(服务器时间, 秒; 结束为 0 表示不限时), 各题及其标准答案.
 */
public class CCQuestion {
    public int m_dwStartTime;
    public int m_dwEndTime;
    public List<COneQuestion> m_ItemList = new ArrayList<COneQuestion>();

    /** 题号为 questionId 的题的标准答案; 没有这题时为 0 */
    public int getOneQuestionStdAnswer(short questionId) {
        // Linear search, where the first match wins if IDs repeat. A missing question and a stored
        // answer of 0 look the same to callers.
        for (COneQuestion q : m_ItemList) {
            if (q.questionId == questionId)
                return q.m_nAnswer;
        }
        return 0;
    }

    public void decode(VPByteStream stream) throws IOException {
        m_dwStartTime = stream.readInt();
        m_dwEndTime = stream.readInt();
        COneQuestion.decodeList(stream, m_ItemList);
    }

    public void encode(VPByteStream stream) throws IOException {
        stream.writeInt(m_dwStartTime);
        stream.writeInt(m_dwEndTime);
        COneQuestion.encodeList(stream, m_ItemList);
    }
}
