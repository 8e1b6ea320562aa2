/*
 * Serializes one question record in a fixed field order; strings are written with IPDU.putString
 * and read back with IPDU.getString. It is not a PDU itself: AskQuestionPDU embeds it after its
 * operation byte.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;

/**
 * 一个学生提问: 问题号, 提问人(网站用户号, 名字), 内容, 同问人数, 解答状态(0 未解答, 1 解答中, 2 已解答),
 * 解答的老师, 解答结束时刻, 文字回复(状态 2 为有回复)及内容.
 */
public class AskQuestionInfo {
    public int m_dwQuesID;
    public long m_QuesWebID;
    public String m_szNickName = "";
    public String m_szQuestion = "";
    public int m_iAboutTimes;
    public byte m_bState;
    public String m_szTeacherName = "";
    public int m_uEndTime;
    public byte m_bTextState;
    public String m_szAnswer = "";

    /**
     * The field order here must match decode exactly. Adding a field means changing both methods,
     * because the bytes carry no field markers.
     */
    public void encode(ByteBuffer buf) {
        buf.putInt(m_dwQuesID);
        buf.putLong(m_QuesWebID);
        IPDU.putString(buf, m_szNickName);
        IPDU.putString(buf, m_szQuestion);
        buf.putInt(m_iAboutTimes);
        buf.put(m_bState);
        IPDU.putString(buf, m_szTeacherName);
        buf.putInt(m_uEndTime);
        buf.put(m_bTextState);
        IPDU.putString(buf, m_szAnswer);
    }

    public void decode(ByteBuffer buf) {
        m_dwQuesID = buf.getInt();
        m_QuesWebID = buf.getLong();
        m_szNickName = IPDU.getString(buf);
        m_szQuestion = IPDU.getString(buf);
        m_iAboutTimes = buf.getInt();
        m_bState = buf.get();
        m_szTeacherName = IPDU.getString(buf);
        m_uEndTime = buf.getInt();
        m_bTextState = buf.get();
        m_szAnswer = IPDU.getString(buf);
    }
}
