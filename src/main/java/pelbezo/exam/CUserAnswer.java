/*
 * Holds one student's answer sheet and serializes it as a long user ID, a nickname string, an int
 * time and the shared question-list format.
 */
package pelbezo.exam;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import pelbezo.netobj.VPByteStream;

/**
 * 一个学生的答卷: 网站用户号, 名字, 交卷时刻(服务器时间), 各题的答案.
 */
public class CUserAnswer {
    public long m_WebUserID;
    public String m_wsNickName = "";
    public int m_dwAnswerTime;
    public List<COneQuestion> m_ItemList = new ArrayList<COneQuestion>();

    public void decode(VPByteStream stream) throws IOException {
        m_WebUserID = stream.readLong();
        m_wsNickName = stream.readVPString();
        m_dwAnswerTime = stream.readInt();
        // decodeList clears m_ItemList first, so decoding into a reused object drops its earlier
        // answers.
        COneQuestion.decodeList(stream, m_ItemList);
    }

    public void encode(VPByteStream stream) throws IOException {
        stream.writeLong(m_WebUserID);
        stream.writeVPString(m_wsNickName);
        stream.writeInt(m_dwAnswerTime);
        COneQuestion.encodeList(stream, m_ItemList);
    }
}
